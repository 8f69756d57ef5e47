/*
 * Pairs each quickpay status with a numeric id that skips 5 and so differs from ordinal(): CLOSED
 * has ordinal 4 but id 6.
 */
package extended.expresscheck.data;

public enum QuickpayStatus {

    CHECKED_IN(1),
    ACTIVE(2),
    TOTALED(3),
    PAID(4),
    CLOSED(6),
    MODIFIED(7),
    REDEEM_REWARD(8)
    ;

    int statusId;

    QuickpayStatus(int statusId) {
        this.statusId = statusId;
    }

    public int getStatusId() {
        return statusId;
    }
}
