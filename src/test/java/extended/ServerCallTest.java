/*
 * Checks the server-call alert on a patron name. A call pushed for patron 8 turns the name red.
 * Pressing Clear Alert in the action dialog restores black and clears server_call_requested at
 * patron index 7 of the proxy data.
 */
package extended;

import extended.expresscheck.dialog.ActionServerCallDialog;
import extended.expresscheck.dialog.PatronDialog;
import extended.expresscheck.util.Central;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static pos.Driver.*;

/** J8 */
public class ServerCallTest {

    @Test
    public void serverCallIsRedUntilCleared() throws Exception {
        start(true);
        PatronDialog patrons = waitTop(PatronDialog.class);
        // Fonts are compared by identity, so the label must use the exact shared Central constant.
        waitFor(() -> view(patrons, "Luca Ito").getFont() == Central.FONT_BLACK_REGULAR_MEDIUM);
        proxy.command("call 8");
        waitFor(() -> view(patrons, "Luca Ito").getFont() == Central.FONT_RED_REGULAR_MEDIUM);
        AssignTest.tile(patrons, "Luca Ito");
        waitTop(ActionServerCallDialog.class);
        press("Clear Alert");
        waitFor(() -> view(patrons, "Luca Ito").getFont() == Central.FONT_BLACK_REGULAR_MEDIUM);
        assertFalse(proxy.getData().path("patrons").path(7).path("quickpay").path("server_call_requested").asBoolean());
    }
}
