/*
 * Walks the patron screen through paging, push-driven reloads, the List view and closing.
 * Checkouts and checkins sent through the proxy must change the range and total text without any
 * press. A page that empties falls back to the first page.
 */
package extended;

import extended.expresscheck.dialog.PatronDialog;

import org.junit.Test;

import pos.Screen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pos.Driver.*;

/** J3 */
public class PatronScreenTest {

    @Test
    public void patronsPagesViewsReloadsAndClose() throws Exception {
        start(true);
        PatronDialog d = waitTop(PatronDialog.class);
        // y=280 separates the two names: Ava Brooks above, Luca Ito below.
        assertTrue(view(d, "Ava Brooks").getPos().y < 280);
        assertTrue(view(d, "Luca Ito").getPos().y > 280);
        assertTrue(texts(d).contains("Harbor Tavern"));
        assertTrue(texts(d).contains("(0 - 5)/7"));
        press(d, 417, 252);
        waitFor(() -> texts(d).contains("(5 - 7)/7") && texts(d).contains("Ella Hayes") && !texts(d).contains("Ava Brooks"));
        proxy.command("checkout 6");
        waitFor(() -> texts(d).contains("(5 - 6)/6"));
        proxy.command("checkout 7");
        // Checking out the last patron left on page two must bring back page one, with Ava Brooks
        // shown and Ella Hayes gone.
        waitFor(() -> texts(d).contains("Ava Brooks") && !texts(d).contains("Ella Hayes"));

        press("List");
        view(d, "Patron Name");
        waitFor(() -> texts(d).contains("(0 - 3)/5"));
        press(d, 417, 252);
        waitFor(() -> texts(d).contains("(3 - 5)/5"));
        proxy.command("checkin 13");
        waitFor(() -> texts(d).contains("(3 - 6)/6"));

        for (int id = 1; id <= 13; id++) {
            proxy.command("checkout " + id);
        }
        // Checking out ids 1 to 13 empties the list, so the List view must go, and pressing List
        // again must not bring it back.
        waitFor(() -> !texts(d).contains("Patron Name") && !texts(d).contains("Luca Ito"));
        press("List");
        sqwat.Util.sleep(500);
        assertFalse(texts(d).contains("Patron Name"));

        // After the press at 675,25, no dialog may remain.
        press(d, 675, 25);
        waitFor(() -> Screen.dialogs().isEmpty());
    }
}
