/*
 * Starts with no stored tokens and checks the first screen: a login dialog over a main dialog
 * still showing Please wait, a proxy notification address on port 10987, and the notification
 * socket request named in the program's log.
 */
package extended;

import extended.expresscheck.dialog.LoginDialog;
import extended.expresscheck.dialog.MainDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import pos.GenDialog;
import pos.PosUtil;
import pos.Screen;
import proxy.ProxyStandIn;

import static org.junit.Assert.assertTrue;
import static pos.Driver.*;

/** J1 */
public class StartTest {

    @Test
    public void startRegistersWithTheProxyAndOpensLogin() throws Exception {
        start(false);
        waitTop(LoginDialog.class);
        GenDialog main = Screen.dialogs().stream().filter(d -> d instanceof MainDialog).findFirst().get();
        assertTrue(texts(main).contains("Please wait"));
        // The address is read from the proxy's private field by reflection.
        assertTrue(field(proxy, ProxyStandIn.class, "notificationAddress").toString().endsWith(":10987"));
        String log = new String(Files.readAllBytes(Paths.get(PosUtil.makePath("ExpressCheck/logs/expresscheck.log"))), "UTF-8");
        assertTrue(log.contains("PROXY_NOTIFICATION_SOCKET"));
    }
}
