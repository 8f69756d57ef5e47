/*
 * Mutable bean holding a date range and a server name as plain strings. The dates are not parsed
 * or compared here, so a range whose start falls after its end is kept unchanged.
 */
package extended.expresscheck.data;

/**
 * Transactions of one server between two dates (yyyy-MM-dd), both included.
 */
public class TransactionRequest {
    /**
     * Kept as text, so the caller must format it before setting.
     */
    private String fromDate;
    private String toDate;
    private String employeeName;

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(final String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(final String toDate) {
        this.toDate = toDate;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(final String employeeName) {
        this.employeeName = employeeName;
    }
}
