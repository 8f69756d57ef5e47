package extended.expresscheck.rest;

/**
 * One reply or notification line from the proxy. A 2xx status is a success; any other carries an
 * ErrorBody.
 */
public class Response {
    private MessageType type;
    private int status;
    /**
     * Object because its shape depends on type and status.
     */
    private Object body;

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }
}
