/*
 * Maps a ticket's JSON, whose keys are capitalised, onto camel-case fields through Jackson's
 * JsonProperty names; the free flag has no such name and is bound under its own.
 */
package extended.expresscheck.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TicketDto {

    /**
     * Boxed Long, so a ticket with no CreateTime reads null rather than 0.
     */
    @JsonProperty("CreateTime")
    private Long createTime;
    @JsonProperty("TableName")
    private String tableName;
    /**
     * The JSON key UserName fills posEmployeeName, and UserId below fills posEmployeeId, so the
     * Java names and the wire names differ.
     */
    @JsonProperty("UserName")
    private String posEmployeeName;
    @JsonProperty("TicketId")
    private String ticketId;
    @JsonProperty("UserId")
    private String posEmployeeId;
    @JsonProperty("DisplayTicketId")
    private String displayTicketId;

    /**
     * No JsonProperty here, so Jackson takes the bean name free from isFree and setFree; it reads
     * false when the key is absent.
     */
    private boolean free;

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPosEmployeeName() {
        return posEmployeeName;
    }

    public void setPosEmployeeName(String posEmployeeName) {
        this.posEmployeeName = posEmployeeName;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getPosEmployeeId() {
        return posEmployeeId;
    }

    public void setPosEmployeeId(String posEmployeeId) {
        this.posEmployeeId = posEmployeeId;
    }

    public String getDisplayTicketId() {
        return displayTicketId;
    }

    public void setDisplayTicketId(String displayTicketId) {
        this.displayTicketId = displayTicketId;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }
}
