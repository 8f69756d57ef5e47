package extended.expresscheck.rest;

import extended.expresscheck.util.Central;

import org.slf4j.Logger;

import static extended.expresscheck.rest.ClientProvider.mapper;

public abstract class Handler {

    private final static Logger log = Central.getLogger(Handler.class.getName());

    /**
     * Returns true as soon as the handler accepts resp. The callback runs later on its own thread,
     * so it may not have finished yet.
     */
    final boolean handle(Response resp){
        if(!handleWhen(resp)){
            return false;
        }

        dispatch(resp);
        log.info("Handled message type: {}", resp.getType());
        return true;
    }

    private void dispatch(Response resp) {
        new Thread(() -> {
            // Any status outside 200–299 goes to onError, with the body read as ErrorBody. For
            // example, 404 / 100 = 4 is an error, while 250 / 100 = 2 is a success.
            if(resp.getStatus() / 100 != 2) {
                onError(mapper.convertValue(resp.getBody(), ErrorBody.class), resp);
                return;
            }

            onSuccess(resp);
        }).start();
    }
    /**
     * Whether message handler is able to handle the response
     * @param resp which can be handled
     * @return true if handled response
     */
    public boolean handleWhen(Response resp){
        return true;
    }

    /**
     * Whether to remove the handler after executing the method
     */
    public boolean isOneShoot(){
        return false;

    }

    public void onSuccess(Response resp){

    }

    /**
     * Called when messager has an error
     * @param errorBody error read from the response body
     * @param resp response with a non-2xx status
     */
    public void onError(ErrorBody errorBody, Response resp){

    }
}
