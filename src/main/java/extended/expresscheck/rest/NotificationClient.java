/*
 * Turns pushed proxy messages into caller callbacks. Each method registers an anonymous Handler
 * with MessageManager that accepts only certain MessageTypes. ClientProvider's listener feeds
 * every pushed Response through MessageManager.process, and Handler.dispatch then runs the
 * callback on a new thread, only for 2xx statuses. Returned handlers can later be passed to
 * unsubscribe; the one-shot variants return nothing and remove themselves after their first
 * matching message.
 */
package extended.expresscheck.rest;

import extended.expresscheck.data.SplitData;

import java.util.function.Consumer;

import static extended.expresscheck.rest.ClientProvider.mapper;
import static extended.expresscheck.rest.MessageManager.addHandler;
import static extended.expresscheck.rest.MessageType.*;

public class NotificationClient {

    /**
     * Fires once on the next patron update, then the handler is removed.
     */
    public static void subscribeForPatronUpdatesOneShoot(Runnable callback){
        subscribeFor(PROXY_PATRON_UPDATES, true, callback);
    }

    public static Handler subscribeForSplit(Consumer<SplitData> callback) {
        Handler handler = new Handler(){

            @Override
            public boolean handleWhen(Response resp) {
                return resp.getType() == PROXY_PATRON_TICKET_SPLIT;
            }

            @Override
            public void onSuccess(Response resp) {
                // The untyped body is converted into SplitData on the dispatch thread before the
                // consumer sees it.
                SplitData data = mapper.convertValue(resp.getBody(), SplitData.class);
                callback.accept(data);
            }

        };
        addHandler(handler);
        return handler;
    }

    public static Handler subscribeForPatrons(Runnable callback) {
        Handler handler = new Handler(){

            @Override
            public boolean handleWhen(Response resp) {
                // Any of these five patron-affecting types triggers the same callback.
                return resp.getType() == PROXY_PATRON_CHECKIN
                        || resp.getType() == PROXY_PATRON_CHECKOUT
                        || resp.getType() == PROXY_CLEAR_SERVER
                        || resp.getType() == PROXY_SERVER_CALL
                        || resp.getType() == PROXY_PATRON_UPDATES;
            }

            @Override
            public void onSuccess(Response resp) {
                callback.run();
            }

        };
        addHandler(handler);
        return handler;
    }

    public static Handler subscribeForAssign(Consumer<Response> callback) {
        Handler handler = new Handler(){

            @Override
            public boolean handleWhen(Response resp) {
                // The consumer receives the raw Response, so it must inspect getType to tell which
                // outcome arrived.
                return resp.getType() == PROXY_TICKET_READ_ERROR_ON_ASSIGN
                        || resp.getType() == PROXY_ASSIGN_SUCCESS
                        || resp.getType() == PROXY_PATRON_TICKET_SPLIT
                        || resp.getType() == PROXY_TICKET_SPLIT_ON_ASSIGN
                        || resp.getType() == PROXY_TICKET_SPLIT_ERROR
                        || resp.getType() == PROXY_PATRON_UPDATES;
            }

            @Override
            public boolean isOneShoot() {
                return true;
            }

            @Override
            public void onSuccess(Response resp) {
                callback.accept(resp);
            }

        };
        addHandler(handler);
        return handler;
    }

    public static Handler subscribeForTickets(Runnable callback){
        return subscribeFor(PROXY_TICKET_UPDATES, callback);
    }

    public static Handler subscribeForSettings(Runnable callback){
        return subscribeFor(PROXY_VENUE_SETTINGS_UPDATE, callback);
    }

    public static void subscribeForTicketsOneShoot(Runnable callback){
        subscribeFor(PROXY_TICKET_UPDATES, true, callback);
    }

    public static Handler subscribeFor(MessageType type, Runnable callback){
        return subscribeFor(type, false, callback);
    }

    /**
     * Matches one exact type; with inOneShoot true the handler removes itself after its first
     * match.
     */
    public static Handler subscribeFor(MessageType type, boolean inOneShoot, Runnable callback){
        Handler handler = new Handler(){

            @Override
            public boolean handleWhen(Response resp) {
                return resp.getType() == type;
            }

            @Override
            public boolean isOneShoot() {
                return inOneShoot;
            }

            @Override
            public void onSuccess(Response resp) {
                callback.run();
            }

        };
        addHandler(handler);
        return handler;
    }

    public static void unsubscribe(Handler handler) {
        // A null handler is ignored; removing one that is no longer registered has no effect.
        if(handler != null){
            MessageManager.removeHandler(handler);
        }
    }
}
