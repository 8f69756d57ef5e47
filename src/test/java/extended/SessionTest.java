/*
 * Covers session handling. An expired access token must be refreshed without any message box when
 * a push arrives, and the stored tokens must change. Going offline must show the reconnection
 * dialog, and the missed update must arrive once the connection is back. A stored token the proxy
 * does not know must lead to login, after which pushes still reload the list.
 */
package extended;

import extended.expresscheck.data.AuthData;
import extended.expresscheck.dialog.LoginDialog;
import extended.expresscheck.dialog.PatronDialog;
import extended.expresscheck.dialog.ReconnectionDialog;
import extended.expresscheck.util.AuthUtil;
import extended.expresscheck.util.Ui;

import java.util.Map;

import org.junit.After;
import org.junit.Test;

import pos.MessageBox;
import pos.Screen;
import proxy.ProxyStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static pos.Driver.*;

/** J13 */
public class SessionTest {

    @Test
    public void expiredTokenIsRefreshedAndFatalStatusResent() throws Exception {
        start(true);
        PatronDialog patrons = waitTop(PatronDialog.class);
        view(patrons, "Ava Brooks");
        AuthData before = AuthUtil.readAuthData();
        proxy.command("expire");
        proxy.command("checkin 13");
        view(patrons, "(0 - 5)/8");
        // No MessageBox may appear, so the refresh must happen without the user seeing it.
        assertFalse(Screen.dialogs().stream().anyMatch(d -> d instanceof MessageBox));
        assertNotEquals(before, AuthUtil.readAuthData());
        Map<?, ?> tokens = (Map<?, ?>) field(proxy, ProxyStandIn.class, "accessTokens");
        // The new stored access token must be one the proxy maps to manager.
        assertEquals("manager", tokens.get(AuthUtil.readAuthData().getAccessToken()));

        proxy.command("offline");
        proxy.command("checkin 14");
        waitTop(ReconnectionDialog.class);
        proxy.command("online");
        // The checkin sent while offline must show up once the connection is back, raising the
        // total to 9.
        view(patrons, "(0 - 5)/9");
    }

    @Test
    public void unknownStoredTokenLeadsToLoginAfterWhichPushesStillReload() throws Exception {
        prepare(false);
        // Saves tokens the proxy never issued, so opening the extension must land on the login
        // screen.
        AuthUtil.saveAuthData(new AuthData("gone", "gone", "manager"));
        pressExtensionButton();
        LoginTest.logIn(waitTop(LoginDialog.class), "pass123");
        PatronDialog patrons = waitTop(PatronDialog.class);
        view(patrons, "(0 - 5)/7");
        proxy.command("checkin 13");
        view(patrons, "(0 - 5)/8");
        proxy.command("checkin 14");
        view(patrons, "(0 - 5)/9");
        proxy.command("checkout 13");
        view(patrons, "(0 - 5)/8");
    }

    /**
     * Runs after each test, so the next one starts with no dialog open.
     */
    @After
    public void closeAll() {
        Ui.close();
        waitFor(() -> Screen.dialogs().isEmpty());
    }
}
