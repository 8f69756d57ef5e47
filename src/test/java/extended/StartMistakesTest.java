/*
 * Presses the extension button three times, each after a fresh prepare and with one fault in
 * place: no settings file, the notification port already bound, and no proxy running. The first
 * two must end in an error message and an empty screen; the third must end in the reconnection
 * dialog.
 */
package extended;

import extended.expresscheck.dialog.MainDialog;
import extended.expresscheck.dialog.ReconnectionDialog;

import java.net.ServerSocket;

import org.junit.Test;

import pos.GenDialog;
import pos.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pos.Driver.*;

/** J1's mistakes: no settings file, the notification port taken, then no proxy. */
public class StartMistakesTest {

    @Test
    public void missingSettingsThenMissingProxy() throws Exception {
        prepare(false);
        SETTINGS.delete();
        pressExtensionButton();
        assertEquals("Property file not found", message());
        closeMessage();
        waitFor(() -> Screen.dialogs().isEmpty());

        prepare(false);
        // Holding port 10987 open here makes the program's own bind fail, and closing it at the
        // end of the block frees the port for the third case.
        try (ServerSocket taken = new ServerSocket(10987)) {
            pressExtensionButton();
            assertTrue(message().startsWith("Address already in use"));
            closeMessage();
            waitFor(() -> Screen.dialogs().isEmpty());
        }

        prepare(false);
        proxy.stop();
        pressExtensionButton();
        waitTop(ReconnectionDialog.class);
        GenDialog main = Screen.dialogs().stream().filter(d -> d instanceof MainDialog).findFirst().get();
        waitFor(() -> texts(main).contains("Reconnection"));
    }
}
