/*
 * Holds a numeric code plus error and description text. The constructors build one from nothing,
 * from a bare message or from an exception; in each case code stays 0 until setCode is called.
 */
package extended.expresscheck.rest;

/**
 * Error body of a non-2xx response; code 2007 means the access token must be refreshed.
 */
public class ErrorBody {
    private int code;
    private String error;
    private String description;

    public ErrorBody() {
    }

    public ErrorBody(String error) {
        this.error = error;
    }

    /**
     * Copies only getMessage(), which may be null; the exception type and stack trace are not
     * kept.
     */
    public ErrorBody(Exception e) {
        this.error = e.getMessage();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "ErrorBody{code=" + code + ", error='" + error + "', description='" + description + "'}";
    }
}
