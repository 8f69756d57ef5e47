/*
 * Holds a patron id, a ticket id, a quickpay id and a QuickpayStatus, each set on its own and null
 * until set.
 */
package extended.expresscheck.data;

public class UnAssignRequest {
    private String patronId;
    private String ticketId;
    private String quickpayId;
    /**
     * Holds an enum constant rather than a numeric id; calling getStatusId on it gives the number.
     */
    private QuickpayStatus status;

    public String getPatronId() {
        return patronId;
    }

    public void setPatronId(final String patronId) {
        this.patronId = patronId;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(final String ticketId) {
        this.ticketId = ticketId;
    }

    public QuickpayStatus getStatus() {
        return status;
    }

    public void setStatus(final QuickpayStatus status) {
        this.status = status;
    }

    public String getQuickpayId() {
        return quickpayId;
    }

    public void setQuickpayId(final String quickpayId) {
        this.quickpayId = quickpayId;
    }

    @Override
    public String toString() {
        // Only ticketId is quoted; status prints as the enum name, e.g. status=CLOSED, not as its
        // statusId 6.
        final StringBuilder sb = new StringBuilder("UnAssignRequest{");
        sb.append("patronId=").append(patronId);
        sb.append(", ticketId='").append(ticketId).append('\'');
        sb.append(", quickpayId=").append(quickpayId);
        sb.append(", status=").append(status);
        sb.append('}');
        return sb.toString();
    }
}
