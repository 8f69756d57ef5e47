/*
 * Mutable message bean whose setters return this. A request can therefore be built in one chain,
 * such as new Request(type).setBody(data).setToken(token).
 */
package extended.expresscheck.rest;

/**
 * One request line to the proxy: {"action", "body", "token"}.
 */
public class Request {
    private MessageType action;
    private Object body;
    private String token;

    public Request() {
    }

    public Request(MessageType action) {
        this.action = action;
    }

    public MessageType getAction() {
        return action;
    }

    public Request setAction(MessageType action) {
        this.action = action;
        return this;
    }

    public Object getBody() {
        return body;
    }

    public Request setBody(Object body) {
        this.body = body;
        return this;
    }

    public String getToken() {
        return token;
    }

    public Request setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public String toString() {
        // Leaves the token out of the text, so logging a request does not print it.
        return "Request{action=" + action + ", body=" + body + '}';
    }
}
