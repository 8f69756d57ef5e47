/*
 * Receives one request's outcome: decoded body, or error and raw response.
 */
package extended.expresscheck.rest;

public interface Callback<T> {

    void onSuccess(T body);

    void onFail(ErrorBody errorBody, Response resp);
}
