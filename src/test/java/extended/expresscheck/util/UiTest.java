/*
 * Tests Ui.processError on each kind of failed response, Ui.getPage's slicing of a list, and the
 * text shaping done by breakText and formatAmount. Calls that show a message box run on another
 * thread, so the test can read and close the box through Driver.
 */
package extended.expresscheck.util;

import extended.expresscheck.dialog.ExpChkReportDialog;
import extended.expresscheck.dialog.LoginDialog;
import extended.expresscheck.dialog.ReconnectionDialog;
import extended.expresscheck.rest.ClientProvider;
import extended.expresscheck.rest.ErrorBody;
import extended.expresscheck.rest.MessageType;
import extended.expresscheck.rest.Response;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;

import pos.Screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pos.Driver.*;

public class UiTest {

    private static Response response(int status, MessageType type) {
        Response resp = new Response();
        resp.setStatus(status);
        resp.setType(type);
        return resp;
    }

    private static ErrorBody error(int code, String error, String description) {
        ErrorBody body = new ErrorBody(error);
        body.setCode(code);
        body.setDescription(description);
        return body;
    }

    @Test
    public void processErrorBranches() throws Exception {
        // the refresh branch listens for notifications again
        ClientProvider.getInstance().initNotificationServer();
        // processError runs off the test thread so the test can read and close the box it shows;
        // the future then gives the result.
        CompletableFuture<Boolean> noResponse = CompletableFuture.supplyAsync(() -> Ui.processError(null, new ErrorBody("Connection refused")));
        assertEquals("Connection refused", message());
        closeMessage();
        assertTrue(noResponse.get());

        CompletableFuture<Boolean> other = CompletableFuture.supplyAsync(
                () -> Ui.processError(response(400, MessageType.PROXY_GET_PATRONS), error(2003, "Invalid code", "Wrong code")));
        assertEquals("Wrong code", message());
        closeMessage();
        assertTrue(other.get());

        // A 401 with code 2007 returns false and opens no dialog.
        assertFalse(Ui.processError(response(401, MessageType.PROXY_GET_PATRONS), error(2007, "Token expired", null)));
        assertTrue(Screen.dialogs().isEmpty());

        // Status 999 with code 0 returns false and brings up the reconnection dialog.
        assertFalse(Ui.processError(response(999, MessageType.PROXY_GET_PATRONS), error(0, "Proxy error", null)));
        waitTop(ReconnectionDialog.class);

        // A 401 on PROXY_REFRESH returns true and leaves a login dialog as the only one, with the
        // reconnection dialog gone.
        assertTrue(Ui.processError(response(401, MessageType.PROXY_REFRESH), error(2008, "Invalid refresh token", null)));
        waitFor(() -> Screen.dialogs().size() == 1);
        waitTop(LoginDialog.class);
    }

    @Test
    public void getPage() {
        List<Integer> list = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22);
        // Pages are counted from 0: with size 10, page 2 of 23 items holds 20 to 22 and page 1
        // holds 10 to 19.
        assertEquals(Arrays.asList(20, 21, 22), Ui.getPage(list, 10, 2));
        assertEquals(Arrays.asList(10, 11, 12, 13, 14, 15, 16, 17, 18, 19), Ui.getPage(list, 10, 1));
        // A page that starts at or past the end is empty: page 2 of 20 items and page 5 of 23.
        assertTrue(Ui.getPage(list.subList(0, 20), 10, 2).isEmpty());
        assertTrue(Ui.getPage(list, 10, 5).isEmpty());
        List<Integer> empty = Collections.emptyList();
        // An empty list comes back as the very same instance.
        assertSame(empty, Ui.getPage(empty, 10, 3));
    }

    @Test
    public void textShapes() {
        assertArrayEquals(new String[] {"Unknown error"}, Ui.breakText(null));
        assertArrayEquals(new String[] {"Invalid code"}, Ui.breakText("Invalid code"));
        assertArrayEquals(new String[] {"The ticket 1:15:5006 cannot be assigned because", "it is held by another patron"},
                Ui.breakText("The ticket 1:15:5006 cannot be assigned because it is held by another patron"));
        String word = "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz0123";
        // A word too long for a line is cut after 49 characters with a hyphen added, and the rest
        // goes to the next line.
        assertArrayEquals(new String[] {word.substring(0, 49) + "-", word.substring(49)}, Ui.breakText(word));

        // formatAmount takes cents and pads left to ten characters: 12345 gives 123.45 and 5 gives
        // 0.05, while 1234567890 needs eleven and is not cut.
        assertEquals("    123.45", ExpChkReportDialog.formatAmount(12345));
        assertEquals("      0.05", ExpChkReportDialog.formatAmount(5));
        assertEquals("12345678.90", ExpChkReportDialog.formatAmount(1234567890));
    }
}
