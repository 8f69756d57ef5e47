/*
 * Sends proxy requests asynchronously and routes each reply to a caller Callback. Each send starts
 * a thread that calls ClientProvider.sendRequest and passes the reply straight to a one-shot
 * Handler that is never registered with MessageManager. Handler.dispatch then decodes 2xx bodies
 * on another thread with either the Class or the TypeReference, whichever is non-null. Error
 * replies first reach onFail and may then trigger a token refresh and resend, or a delayed resend.
 * The semaphore lets only one token refresh run at a time.
 */
package extended.expresscheck.rest;

import com.fasterxml.jackson.core.type.TypeReference;

import extended.expresscheck.data.AuthData;
import extended.expresscheck.data.TokenResponse;
import extended.expresscheck.util.AuthUtil;
import extended.expresscheck.util.Central;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Semaphore;

import org.slf4j.Logger;

import sqwat.Util;

import static extended.expresscheck.rest.ClientProvider.mapper;
import static extended.expresscheck.rest.MessageType.PROXY_REFRESH;

public class RequestClient {

    private final static Logger log = Central.getLogger(RequestClient.class.getCanonicalName());

    private final ClientProvider clientProvider = ClientProvider.getInstance();

    /**
     * Delay before resending a request answered with status 999
     */
    public static final int RESEND_INTERVAL = 10 * 1000;

    /**
     * One permit, held by the thread running refreshToken until its callback either resends or
     * fails.
     */
    private final Semaphore semaphore = new Semaphore(1);
    private static RequestClient instance = null;

    private RequestClient() {}

    public synchronized static RequestClient getInstance(){
        if(instance == null) {
             return instance = new RequestClient();
        }
        return instance;
    }

    public <T> void sendRequest(Request request, Callback<T> callback, TypeReference<T> ref) {
        sendRequest(request, callback, null, ref);
    }

    public <T> void sendRequest(Request request, Callback<T> callback, Class<T> klass) {
        sendRequest(request, callback, klass, null);
    }

    private <T> void sendRequest(Request request, Callback<T> callback, Class<T> klass, TypeReference<T> ref) {
        try{
            Handler handler = new Handler(){
                @Override
                public boolean handleWhen(Response resp) {
                    // A reply whose type differs from the request's action is not handled, so
                    // neither callback method runs.
                    return request.getAction() ==  resp.getType();
                }

                @Override
                public boolean isOneShoot() {
                    return true;
                }

                @Override
                public void onSuccess(Response resp) {
                    Object body = resp.getBody();
                    T data;
                    if(klass == null){
                        data = mapper.convertValue(body, ref);
                    } else {
                        data = mapper.convertValue(body, klass);
                    }
                    callback.onSuccess(data);

                }

                @Override
                public void onError(ErrorBody errorBody, Response resp) {
                    log.info("Received the response with an error body: {}", errorBody);

                    callback.onFail(errorBody, resp);

                    // onFail has already run, so a caller may see onFail and later onSuccess from
                    // the retry. PROXY_REFRESH is excluded so that a failing refresh does not
                    // start another refresh.
                    if(errorBody.getCode() == Central.ERROR_CODE_REFRESH && request.getAction() != PROXY_REFRESH){
                        refresh(request, callback, klass, ref);

                    } else if(resp.getStatus() == Central.ERROR_CODE_FATAL_ERROR){
                        // Sleeps 10 s on the dispatch thread, then resends; this repeats for as
                        // long as the proxy keeps answering with that status.
                        Util.sleep(RESEND_INTERVAL);
                        sendRequest(request, callback, klass, ref);
                    }
                }
            };

            new Thread(() -> {
                Response resp = null;
                try {
                    resp = clientProvider.sendRequest(request);
                } catch (IOException e) {
                    log.error("error sending request {}", request, e);
                    // A connection or I/O failure is reported with a null Response, and no retry
                    // follows.
                    callback.onFail(new ErrorBody(e), null);
                    return;
                }
                handler.handle(resp);
            }).start();

        } catch (Exception e) {
            callback.onFail(new ErrorBody(e), null);
        }
    }

    private <T> void refresh(Request request, Callback<T> callback, Class<T> klass, TypeReference<T> ref ){

        // Read before taking the semaphore, so a later change shows that another thread's refresh
        // succeeded in between.
        AuthData beforeData = AuthUtil.readAuthData();
        if(!semaphore.tryAcquire()){
            // acquire waiting for refresh
            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                log.warn("The request waiting for an refreshToken is aborted");
                return;
            }

            AuthData data = AuthUtil.readAuthData();
            // Unchanged data means the other refresh failed, so this one gives up; the caller
            // already got onFail.
            if(Objects.equals(beforeData, data)){
                semaphore.release();
                return;
            }

            // try again with new token
            request.setToken(data.getAccessToken());
            sendRequest(request, callback, klass, ref);
            semaphore.release();
            return;
        }

        refreshToken(new Callback<TokenResponse>() {
            @Override
            public void onSuccess(TokenResponse body) {
                try {
                    // Keeps the previous last-login value; only the two tokens are replaced.
                    AuthData newData = new AuthData(body.getAccessToken(), body.getRefreshToken(),
                            AuthUtil.getLastLogin());
                    AuthUtil.saveAuthData(newData);
                    request.setToken(body.getAccessToken());
                    sendRequest(request, callback, klass, ref);
                    semaphore.release();
                } catch (IOException e) {
                    // Routes a save failure through onFail so that the permit is still released.
                    onFail(new ErrorBody(e), null);
                }
            }

            @Override
            public void onFail(ErrorBody body, Response resp) {
                semaphore.release();
                log.warn("Unable to refresh token: {}", body);
                callback.onFail(body, resp);
            }
        });
    }

    private void refreshToken(Callback<TokenResponse> callback){

        AuthData data = AuthUtil.readAuthData();
        // No stored auth data means there is no refresh token to send, so this fails immediately
        // without sending a request.
        if(data == null){
            // invalid local data file
            callback.onFail(new ErrorBody("Refresh token error"), null);
            return;
        }

        Map<String, String> body = new HashMap<>();
        body.put("refresh_token", data.getRefreshToken());
        body.put("grant_type", "refresh_token");

        // Built without an access token; the refresh token and grant_type travel in the body.
        Request req = new Request(PROXY_REFRESH).setBody(body);
        sendRequest(req, callback, TokenResponse.class);
    }

}
