/*
 * Holds the registered Handlers and offers each incoming Response to all of them.
 */
package extended.expresscheck.rest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageManager {

    private static final List<Handler> handlers = new CopyOnWriteArrayList<>();

    static void addHandler(Handler handler){
        handlers.add(handler);
    }

    static void removeHandler(Handler handler){
        handlers.remove(handler);
    }

    static void process(Response resp){
        // handle runs for every handler; only those that accepted the response and are one-shot
        // get removed.
        handlers.removeIf(h -> h.handle(resp) && h.isOneShoot());
    }
}
