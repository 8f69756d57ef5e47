/*
 * Holds a ticket id and a venue quickpay id as plain strings that stay null until set; there is no
 * toString, so printing one shows Object's default text.
 */
package extended.expresscheck.data;

/**
 * Request to charge a ticket
 */
public class ChargeTicketRequest {

    private String ticketId;

    private String venueQuickpayId;

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getVenueQuickpayId() {
        return venueQuickpayId;
    }

    public void setVenueQuickpayId(String venueQuickpayId) {
        this.venueQuickpayId = venueQuickpayId;
    }
}
