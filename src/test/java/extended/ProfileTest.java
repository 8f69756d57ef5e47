/*
 * Opens a patron profile with the right code and checks the shown fields. It then checks that Back
 * removes the dialog's message handler, that a wrong code shows Invalid code, and that Escape at
 * the code prompt leaves the patron screen on top.
 */
package extended;

import extended.expresscheck.dialog.PatronDetailsDialog;
import extended.expresscheck.dialog.PatronDialog;
import extended.expresscheck.rest.MessageManager;

import java.time.LocalDate;
import java.time.Period;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pos.Driver.*;

/** J6 */
public class ProfileTest {

    @Test
    public void profileNeedsTheCode() throws Exception {
        start(true);
        PatronDialog patrons = waitTop(PatronDialog.class);
        PatronDetailsDialog profile = ChargeTest.profile(patrons, "Luca Ito");
        view(profile, "Charge");
        // Waits for the dialog's handler to be set, so the texts are read after the profile has
        // loaded.
        waitFor(() -> field(profile, PatronDetailsDialog.class, "handler") != null);
        List<String> texts = texts(profile);
        // The age is computed from the birthday at run time, so the expected text stays right as
        // the years pass.
        String age = String.valueOf(Period.between(LocalDate.of(1984, 8, 10), LocalDate.now()).getYears());
        for (String t : new String[] {"Luca Ito", "8", "555-0108", "luca.ito@mail.example", "71", age, "30308", "UnAssign", "Ticket #1:10:5001"}) {
            assertTrue(t, texts.contains(t));
        }
        press("Back");

        waitTop(PatronDialog.class);
        // The handler taken from the closed profile must no longer be in MessageManager's handlers
        // list.
        assertFalse(((List<?>) field(null, MessageManager.class, "handlers")).contains(field(profile, PatronDetailsDialog.class, "handler")));
        AssignTest.tile(patrons, "Luca Ito");
        press("View Profile");
        type("9999\n");
        assertEquals("Invalid code", message());
        closeMessage();

        AssignTest.tile(patrons, "Luca Ito");
        press("View Profile");
        type("\u001b");
        sqwat.Util.sleep(1000);
        assertTrue(top() == patrons);
    }
}
