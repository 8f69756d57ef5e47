/*
 * Runs one long scenario on the ticket screen. It pages through and narrows the open tickets as
 * new ones arrive, splits an order and assigns one part, and checks that a later push leaves the
 * split list alone. It finally assigns a ticket that the proxy no longer holds and reads the
 * resulting error. The helpers press at offsets from views found by their text.
 */
package extended;

import com.fasterxml.jackson.databind.node.ArrayNode;

import extended.expresscheck.dialog.AssignSuccessDialog;
import extended.expresscheck.dialog.PatronDialog;
import extended.expresscheck.dialog.SplitDialog;
import extended.expresscheck.dialog.TicketDialog;
import extended.expresscheck.ui.ProgressBar;
import extended.expresscheck.ui.TextView;

import org.junit.Test;

import pos.GenDialog;

import static org.junit.Assert.assertEquals;
import static pos.Driver.*;

/** J4 */
public class AssignTest {

    /**
     * Presses 45 pixels right of the named text view's x and 50 pixels above its y.
     */
    static void tile(GenDialog d, String name) {
        TextView v = view(d, name);
        press(d, v.getPos().x + 45, v.getPos().y - 50);
    }

    /**
     * Presses at x=120, 17 pixels below the top of the label that shows the given table text.
     */
    static void row(GenDialog d, String table) {
        press(d, 120, view(d, table).getPos().y + 17);
    }

    /**
     * Counts rows by how many texts read exactly "Tap to", one such label per visible row.
     */
    static long rows(GenDialog d) {
        return texts(d).stream().filter("Tap to"::equals).count();
    }

    @Test
    public void pagesSplitAssignAndReadError() throws Exception {
        prepare(true);
        // With these three, the list must total 13 below; each further ticket command raises the
        // total by one, as the later wait for 14 shows.
        for (int i = 0; i < 3; i++) {
            proxy.command("ticket 30 Anna 1000");
        }
        pushed();
        pressExtensionButton();
        PatronDialog patrons = waitTop(PatronDialog.class);
        tile(patrons, "Ava Brooks");
        TicketDialog tickets = waitTop(TicketDialog.class);
        // Also waits until the dialog's handler field is set, so the push that follows is not sent
        // before it.
        waitFor(() -> texts(tickets).contains("(0 - 7)/13") && field(tickets, TicketDialog.class, "handler") != null);
        proxy.command("ticket 30 Anna 1000");
        waitFor(() -> texts(tickets).contains("(0 - 7)/14") && rows(tickets) == 7);
        press(tickets, 417, 482);
        // After the press, the range text must read (7 - 14)/14, with seven rows that include 30.
        waitFor(() -> texts(tickets).contains("(7 - 14)/14") && rows(tickets) == 7 && texts(tickets).contains("30"));
        press(tickets, 400, 122);
        // Types 2 and Enter; the wait then expects four rows, one of them 23.
        type("2\n");
        waitFor(() -> rows(tickets) == 4 && texts(tickets).contains("23"));
        press(tickets, 547, 122);
        waitFor(() -> texts(tickets).contains("(0 - 7)/14") && rows(tickets) == 7);

        row(tickets, "13");
        SplitDialog split = waitTop(SplitDialog.class);
        view(split, "The order 1:13:5004 assigned to Ava Brooks was split");
        press("OK");
        // Pressing table 13 must first show the split confirmation; after OK, the parts 13-1 and
        // 13-2 must be the only two rows.
        waitFor(() -> rows(tickets) == 2 && texts(tickets).contains("13-1") && texts(tickets).contains("13-2"));
        ProgressBar bar = (ProgressBar) views(tickets).stream().filter(v -> v instanceof ProgressBar).findFirst().get();
        // Waits for the progress bar to stop before the next push, so the row count below is not
        // read during a load.
        waitFor(() -> !(Boolean) field(bar, ProgressBar.class, "show"));
        proxy.command("ticket 31 Anna 1000");
        pushed();
        sqwat.Util.sleep(1000);
        // After a fixed one-second pause the count must still be 2: the new ticket must not show
        // up in this list.
        assertEquals(2, rows(tickets));

        row(tickets, "13-1");
        view(waitTop(AssignSuccessDialog.class), "PERFECT!");
        press("Ok");
        waitTop(PatronDialog.class);
        // After the assignment the patron screen must show the ticket, and the Ava Brooks label
        // must sit below y=280.
        waitFor(() -> texts(patrons).contains("Ticket #1:13:5004:1") && view(patrons, "Ava Brooks").getPos().y > 280);

        tile(patrons, "Liam Carter");
        TicketDialog second = waitTop(TicketDialog.class);
        view(second, "15");
        ArrayNode all = (ArrayNode) proxy.getData().path("tickets");
        for (int i = 0; i < all.size(); i++) {
            // Removes ticket 1:15:5006 from the proxy data after it is shown, so assigning it must
            // fail with the message checked below.
            if (all.get(i).path("TicketId").asText().equals("1:15:5006")) all.remove(i);
        }
        row(second, "15");
        assertEquals("The ticket 1:15:5006 cannot be assigned", message());
        closeMessage();
        waitTop(PatronDialog.class);
    }
}
