/*
 * Logs in twice from a fresh start. A wrong password must show the proxy's error text. The right
 * password must then open the patron screen, store the login on disk, and have the stored access
 * token known to the proxy as user manager.
 */
package extended;

import extended.expresscheck.dialog.LoginDialog;
import extended.expresscheck.dialog.PatronDialog;
import extended.expresscheck.ui.ProgressBar;
import extended.expresscheck.util.AuthUtil;

import java.util.Map;

import org.junit.Test;

import proxy.ProxyStandIn;

import static org.junit.Assert.assertEquals;
import static pos.Driver.*;

/** J2 */
public class LoginTest {

    /** Types manager and the password into the login screen, then presses Login. */
    static void logIn(LoginDialog login, String password) throws Exception {
        view(login, "Login");
        // Each press is followed by text ending in Enter.
        press(login, 300, 110);
        type("manager\n");
        press(login, 300, 170);
        type(password + "\n");
        press("Login");
    }

    @Test
    public void wrongPasswordShowsTheProxysErrorThenLoginStoresTokens() throws Exception {
        start(false);
        LoginDialog login = waitTop(LoginDialog.class);
        logIn(login, "wrong");
        assertEquals("Wrong user name or password", message());
        closeMessage();
        ProgressBar bar = (ProgressBar) views(login).stream().filter(v -> v instanceof ProgressBar).findFirst().get();
        // Waits for the progress bar to stop, so the second attempt does not overlap the first.
        waitFor(() -> !(Boolean) field(bar, ProgressBar.class, "show"));

        press(login, 300, 170);
        // Five backspaces remove "wrong" before the right password is typed.
        type("\b\b\b\b\bpass123\n");
        press("Login");
        waitTop(PatronDialog.class);
        assertEquals("manager", AuthUtil.readAuthData().getLogin());
        Map<?, ?> tokens = (Map<?, ?>) field(proxy, ProxyStandIn.class, "accessTokens");
        assertEquals("manager", tokens.get(AuthUtil.readAuthData().getAccessToken()));
    }
}
