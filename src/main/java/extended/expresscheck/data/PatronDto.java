/*
 * Describes one patron as an outer record of identity, photo links, server name and location, plus
 * a nested Quickpay record of order, table, status and payment fields. Both classes are plain
 * mutable beans: each setter stores its argument as given and no field is derived from another, so
 * amounts such as totalAmountDue, totalAmount, tip and quickpayTotal are never checked against
 * each other here. PatronsResponse holds a list of these, and Quickpay's status uses the
 * QuickpayStatus enum.
 */
package extended.expresscheck.data;

import java.math.BigDecimal;

/**
 * The outer class defines no toString, so printing a patron gives Object's default class-and-hash
 * text and does not show the nested Quickpay's fields.
 */
public class PatronDto {

    /**
     * Static nested, so a Quickpay can be made and filled without an outer PatronDto; the outer
     * object reaches it only through setQuickpay.
     */
    public static class Quickpay {
        private String id;
        /**
         * An enum constant, so toString shows its name, for example TOTALED, rather than its
         * numeric statusId.
         */
        private QuickpayStatus status;
        /**
         * Times are kept as strings with no parsing or format check, here and for
         * quickpayCheckinTime.
         */
        private String ticketCreationTime;
        private String orderId;
        private String displayOrderId;
        /**
         * Money values are BigDecimal with no scale or rounding applied here, so a value keeps
         * whatever scale it was set with, e.g. 12.50 stays at two places; null means never set.
         */
        private BigDecimal totalAmountDue;
        private BigDecimal totalAmount;
        private BigDecimal tip;
        private String approvalCode;
        private BigDecimal quickpayTotal;
        private String quickpayCheckinTime;
        private String tableId;
        private String orderString;
        private String tableName;
        /**
         * Primitive, so it reads false until set, unlike the object-typed fields, which read null.
         */
        private boolean serverCallRequested;

        public QuickpayStatus getStatus() {
            return status;
        }

        public void setStatus(final QuickpayStatus status) {
            this.status = status;
        }

        public String getTicketCreationTime() {
            return ticketCreationTime;
        }

        /**
         * The parameter is named differently from the field, but it is ticketCreationTime that
         * gets set.
         */
        public void setTicketCreationTime(final String createdDate) {
            ticketCreationTime = createdDate;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(final String orderId) {
            this.orderId = orderId;
        }

        public BigDecimal getTotalAmountDue() {
            return totalAmountDue;
        }

        public void setTotalAmountDue(final BigDecimal totalAmountDue) {
            this.totalAmountDue = totalAmountDue;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(final BigDecimal totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getId() {
            return id;
        }

        public void setId(final String id) {
            this.id = id;
        }

        public BigDecimal getTip() {
            return tip;
        }

        public void setTip(final BigDecimal tip) {
            this.tip = tip;
        }

        public String getApprovalCode() {
            return approvalCode;
        }

        public void setApprovalCode(final String approvalCode) {
            this.approvalCode = approvalCode;
        }

        public BigDecimal getQuickpayTotal() {
            return quickpayTotal;
        }

        public void setQuickpayTotal(final BigDecimal quickpayTotal) {
            this.quickpayTotal = quickpayTotal;
        }

        public String getQuickpayCheckinTime() {
            return quickpayCheckinTime;
        }

        public void setQuickpayCheckinTime(final String quickpayCheckinTime) {
            this.quickpayCheckinTime = quickpayCheckinTime;
        }

        public String getTableId() {
            return tableId;
        }

        public void setTableId(final String tableId) {
            this.tableId = tableId;
        }

        public String getOrderString() {
            return orderString;
        }

        public void setOrderString(final String orderString) {
            this.orderString = orderString;
        }

        public String getDisplayOrderId() {
            return displayOrderId;
        }

        public void setDisplayOrderId(final String displayOrderId) {
            this.displayOrderId = displayOrderId;
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public boolean isServerCallRequested() {
            return serverCallRequested;
        }

        public void setServerCallRequested(boolean serverCallRequested) {
            this.serverCallRequested = serverCallRequested;
        }

        @Override
        public String toString() {
            // Lists all fifteen fields; string fields other than id are quoted, while id, status,
            // the amounts and the flag are not, and a null prints as null.
            final StringBuilder sb = new StringBuilder("Quickpay{");
            sb.append("id=").append(id);
            sb.append(", status=").append(status);
            sb.append(", ticketCreationTime='").append(ticketCreationTime).append('\'');
            sb.append(", orderId='").append(orderId).append('\'');
            sb.append(", displayOrderId='").append(displayOrderId).append('\'');
            sb.append(", totalAmountDue=").append(totalAmountDue);
            sb.append(", totalAmount=").append(totalAmount);
            sb.append(", tip=").append(tip);
            sb.append(", approvalCode='").append(approvalCode).append('\'');
            sb.append(", quickpayTotal=").append(quickpayTotal);
            sb.append(", quickpayCheckinTime='").append(quickpayCheckinTime).append('\'');
            sb.append(", tableId='").append(tableId).append('\'');
            sb.append(", orderString='").append(orderString).append('\'');
            sb.append(", tableName='").append(tableName).append('\'');
            sb.append(", serverCallRequested=").append(serverCallRequested);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Null until setQuickpay is called; the getter returns this same object, so changes made
     * through it show on this patron.
     */
    private Quickpay quickpay;
    /**
     * Primitive doubles, so latitude and longitude read 0.0 when never set and an unset position
     * cannot be told from a real zero.
     */
    private double latitude;
    private double longitude;
    private String serverName;
    private String firstName;
    private String lastName;
    /**
     * Photo links are stored as plain strings; nothing in this class loads or checks them.
     */
    private String photoUrl;
    private String photoThumbUrl;
    /**
     * Kept apart from id below; the two are set separately and nothing ties one to the other.
     */
    private String posCustomerId;
    private String id;

    public Quickpay getQuickpay() {
        return quickpay;
    }

    public void setQuickpay(Quickpay quickpay) {
        this.quickpay = quickpay;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoThumbUrl() {
        return photoThumbUrl;
    }

    public void setPhotoThumbUrl(String photoThumbUrl) {
        this.photoThumbUrl = photoThumbUrl;
    }

    public String getPosCustomerId() {
        return posCustomerId;
    }

    public void setPosCustomerId(String posCustomerId) {
        this.posCustomerId = posCustomerId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
