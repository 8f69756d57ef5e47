package extended.expresscheck.data;

/**
 * A server of the venue, as listed in the reports.
 */
public class Employee {
    /**
     * Left null until set; no constructor fills it.
     */
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }
}
