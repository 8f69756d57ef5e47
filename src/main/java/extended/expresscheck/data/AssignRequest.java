/*
 * Carries the fields for a request that pairs a patron with a ticket: patron id and names, a venue
 * quickpay id, and the ticket both as a TicketDto and as a bare id. Each field is set and read on
 * its own, with no checks or defaults, so any field not set stays null.
 */
package extended.expresscheck.data;

public class AssignRequest {
    private String patronId;
    private String patronFirstName;
    private String patronLastName;
    private String venueQuickpayId;
    /**
     * Kept apart from ticketId below; neither setter updates the other, so the object and the bare
     * id can disagree.
     */
    private TicketDto ticket;
    private String ticketId;

    public String getPatronId() {
        return patronId;
    }

    public void setPatronId(final String patronId) {
        this.patronId = patronId;
    }

    public String getPatronFirstName() {
        return patronFirstName;
    }

    public void setPatronFirstName(final String patronFirstName) {
        this.patronFirstName = patronFirstName;
    }

    public String getPatronLastName() {
        return patronLastName;
    }

    public void setPatronLastName(final String patronLastName) {
        this.patronLastName = patronLastName;
    }

    public String getVenueQuickpayId() {
        return venueQuickpayId;
    }

    public void setVenueQuickpayId(final String venueQuickpayId) {
        this.venueQuickpayId = venueQuickpayId;
    }

    public TicketDto getTicket() {
        return ticket;
    }

    public void setTicket(final TicketDto ticket) {
        this.ticket = ticket;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(final String ticketId) {
        this.ticketId = ticketId;
    }

    @Override
    public String toString() {
        // Names are wrapped in single quotes and ids are not; a null field prints as null, and the
        // ticket prints as Object's default class-and-hash text because TicketDto defines no
        // toString.
        final StringBuilder sb = new StringBuilder("AssignRequest{");
        sb.append("patronId=").append(patronId);
        sb.append(", patronFirstName='").append(patronFirstName).append('\'');
        sb.append(", patronLastName='").append(patronLastName).append('\'');
        sb.append(", venueQuickpayId=").append(venueQuickpayId);
        sb.append(", ticket=").append(ticket);
        sb.append(", ticketId=").append(ticketId);
        sb.append('}');
        return sb.toString();
    }
}
