/*
 * Records a split order as its ticket id plus the holder's display name; the two-argument
 * constructor fills both from a patron and a ticket.
 */
package extended.expresscheck.data;

/**
 * Which order was split and whose it was.
 */
public class SplitData {
    private String ticketId;
    private String name;

    public SplitData() {
    }

    public SplitData(PatronDto patron, TicketDto ticket) {
        // Joins the names with one space; a null part prints as the text null, so Ava with no last
        // name gives "Ava null".
        this.name = patron.getFirstName() + " " + patron.getLastName();
        this.ticketId = ticket.getTicketId();
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(final String ticketId) {
        this.ticketId = ticketId;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
