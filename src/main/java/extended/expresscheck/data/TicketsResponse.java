package extended.expresscheck.data;

import java.util.List;

/**
 * The open tickets of the POS that no patron holds.
 */
public class TicketsResponse {
    /**
     * Stays null until set; there is no empty list by default.
     */
    private List<TicketDto> openTickets;

    public List<TicketDto> getOpenTickets() {
        return openTickets;
    }

    public void setOpenTickets(final List<TicketDto> openTickets) {
        this.openTickets = openTickets;
    }
}
