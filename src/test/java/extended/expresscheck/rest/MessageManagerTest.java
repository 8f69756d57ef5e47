/*
 * Subscribes handlers through NotificationClient and MessageManager, feeds it two ticket updates
 * and one error response built by hand, and checks which handlers run and how many stay
 * registered. A one-shot ticket handler runs for the first update only and a lasting one for each,
 * while the error status reaches onError.
 */
package extended.expresscheck.rest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import pos.Driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MessageManagerTest {

    private static Response response(MessageType type, int status, Object body) {
        Response resp = new Response();
        resp.setType(type);
        resp.setStatus(status);
        resp.setBody(body);
        return resp;
    }

    @Test
    public void oneShotHandlersGoAfterTheirMessageErrorsGoToOnError() throws Exception {
        BlockingQueue<String> seen = new LinkedBlockingQueue<>();
        NotificationClient.subscribeForTicketsOneShoot(() -> seen.add("once"));
        NotificationClient.subscribeForTickets(() -> seen.add("always"));
        NotificationClient.subscribeForPatronUpdatesOneShoot(() -> seen.add("patrons"));
        MessageManager.addHandler(new Handler() {
            @Override
            public void onError(ErrorBody errorBody, Response resp) {
                seen.add("error " + errorBody.getCode());
            }
        });

        MessageManager.process(response(MessageType.PROXY_TICKET_UPDATES, 200, null));
        MessageManager.process(response(MessageType.PROXY_TICKET_UPDATES, 200, null));
        List<String> got = new ArrayList<>();
        // A timed poll followed by a sort lets the check pass whatever thread or order the
        // handlers run in.
        for (int i = 0; i < 3; i++) {
            got.add(seen.poll(5, TimeUnit.SECONDS));
        }
        Collections.sort(got);
        assertEquals(Arrays.asList("always", "always", "once"), got);
        // Three are left once the ticket one-shot has gone: the lasting ticket handler, the unused
        // patron one-shot and the error handler.
        assertEquals(3, ((List<?>) Driver.field(null, MessageManager.class, "handlers")).size());

        MessageManager.process(response(MessageType.PROXY_CLEAR_SERVER, 401, Driver.mapper.readTree("{\"code\":2007}")));
        assertEquals("error 2007", seen.poll(5, TimeUnit.SECONDS));
        // Nothing more may arrive, so the error reached neither the patron nor the ticket
        // handlers.
        assertNull(seen.poll(300, TimeUnit.MILLISECONDS));
    }
}
