/*
 * Logged in, opens the patron list, unassigns Luca Ito's order from its row, and expects the list
 * to drop that patron while the proxy's check list still holds order 1:10:5001.
 */
package extended;

import extended.expresscheck.dialog.PatronDialog;
import extended.expresscheck.dialog.WaitDialog;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static pos.Driver.*;

/** J5 */
public class UnassignTest {

    @Test
    public void unassignFromTheListFreesTheTicket() throws Exception {
        start(true);
        PatronDialog d = waitTop(PatronDialog.class);
        view(d, "Luca Ito");
        press("List");
        waitFor(() -> texts(d).stream().filter("Patron Name"::equals).count() == 2);
        // With the proxy's single push thread blocked, the wait dialog stays on top until the
        // latch is counted down.
        CountDownLatch update = holdPushes();
        press(d, 615, view(d, "Luca Ito").getPos().y + 17);
        waitTop(WaitDialog.class);
        update.countDown();
        waitTop(PatronDialog.class);
        waitFor(() -> texts(d).contains("(0 - 3)/8") && !texts(d).contains("Luca Ito"));
        assertTrue(ask("PROXY_GET_CHECK_LIST", "{}").toString().contains("1:10:5001"));
    }
}
