/*
 * Opens settings with the master password and presses Deactivate. It then checks that the login
 * screen returns, that the .keystore file under ExpressCheck is gone, and that the proxy holds no
 * access tokens.
 */
package extended;

import extended.expresscheck.dialog.LoginDialog;
import extended.expresscheck.dialog.PatronDialog;

import java.io.File;
import java.util.Map;

import org.junit.Test;

import pos.PosUtil;
import proxy.ProxyStandIn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pos.Driver.*;

/** J12 */
public class DeactivateTest {

    @Test
    public void deactivateForgetsTheTokens() throws Exception {
        start(true);
        SettingsTest.open(waitTop(PatronDialog.class), "master1");
        press("Deactivate");
        waitTop(LoginDialog.class);
        assertFalse(new File(PosUtil.makePath("ExpressCheck/.keystore")).exists());
        assertTrue(((Map<?, ?>) field(proxy, ProxyStandIn.class, "accessTokens")).isEmpty());
    }
}
