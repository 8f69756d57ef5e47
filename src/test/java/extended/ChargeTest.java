/*
 * Checks the charge and unassign actions reached from a patron profile. Cancelling a charge leaves
 * the patron's quickpay status ACTIVE. Confirming the charge records a transaction with the tip
 * and removes the patron from the list. Unassigning another patron drops that name and lowers the
 * total.
 */
package extended;

import com.fasterxml.jackson.databind.JsonNode;

import extended.expresscheck.dialog.ChargeDialog;
import extended.expresscheck.dialog.PatronDetailsDialog;
import extended.expresscheck.dialog.PatronDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static pos.Driver.*;

/** J7 */
public class ChargeTest {

    /**
     * Opens a profile by pressing the patron's tile, choosing View Profile and entering code 1234;
     * other tests reuse it.
     */
    static PatronDetailsDialog profile(PatronDialog patrons, String name) throws Exception {
        AssignTest.tile(patrons, name);
        press("View Profile");
        type("1234\n");
        return waitTop(PatronDetailsDialog.class);
    }

    @Test
    public void chargeWithTipAndUnassignFromTheProfile() throws Exception {
        start(true);
        PatronDialog patrons = waitTop(PatronDialog.class);
        PatronDetailsDialog luca = profile(patrons, "Luca Ito");
        press("Charge");
        view(waitTop(ChargeDialog.class), "18% tip to this patron's credit card?");
        press("Cancel");
        waitTop(PatronDetailsDialog.class);
        // The patron at index 7 of the proxy data must still be ACTIVE after Cancel.
        assertEquals("ACTIVE", proxy.getData().path("patrons").path(7).path("quickpay").path("status").asText());

        press("Charge");
        waitTop(ChargeDialog.class);
        press("OK");
        waitTop(PatronDialog.class);
        waitFor(() -> !texts(patrons).contains("Luca Ito"));
        JsonNode all = proxy.getData().path("transactions");
        JsonNode last = all.path(all.size() - 1);
        // Compares the newest transaction's server, patron, total and tip as one string; 270 is
        // 18% of 1500.
        assertEquals("Anna Luca Ito 1500 270", last.path("employee_name").asText() + " " + last.path("patron_name").asText()
                + " " + last.path("total").asInt() + " " + last.path("tip").asInt());

        profile(patrons, "Ruby Jensen");
        press("UnAssign");
        waitTop(PatronDialog.class);
        waitFor(() -> texts(patrons).contains("(0 - 5)/8") && !texts(patrons).contains("Ruby Jensen"));
    }
}
