/*
 * Covers the settings dialog behind master-account verification. A wrong password shows the
 * proxy's message. Edits to the tax rate, the rounding method and the plugin database host are
 * written to the settings file and shown again on reopen. Back without Save discards an edit, and
 * a venue update pushed through the proxy refreshes an open dialog.
 */
package extended;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import extended.expresscheck.dialog.PatronDialog;
import extended.expresscheck.dialog.SettingsDialog;
import extended.expresscheck.dialog.VerifyAccountDialog;

import org.junit.Test;

import pos.GenDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static pos.Driver.*;

/** J11 */
public class SettingsTest {

    static SettingsDialog open(GenDialog from, String password) throws Exception {
        view(from, "Checked In");
        press(from, 102, 27);
        VerifyAccountDialog verify = waitTop(VerifyAccountDialog.class);
        view(verify, "OK");
        view(verify, "manager");
        press(verify, 200, 125);
        type(password + "\n");
        press("OK");
        // Returns null for any other password, since only master1 opens the dialog; the caller
        // reads the error message instead.
        return password.equals("master1") ? waitTop(SettingsDialog.class) : null;
    }

    @Test
    public void masterAccountThenSavedSettings() throws Exception {
        start(true);
        PatronDialog patrons = waitTop(PatronDialog.class);
        open(patrons, "wrong");
        assertEquals("Wrong master account user name or password", message());
        closeMessage();

        SettingsDialog settings = open(patrons, "master1");
        for (String t : new String[] {"DEFAULT", "PERCENT", "MID_EVEN", "2.5", "8.5", "ExpressCheck", "Service Fee", "Reward"}) {
            view(settings, t);
        }
        press(settings, 360, 420);
        // Two backspaces come before 90 is typed; the saved pos_tax_rate is then expected to be
        // 9.0.
        type("\b\b90\n");
        press("MID_EVEN");
        press("DOWN");
        press("Plugin");
        view(settings, "localhost");
        press(settings, 360, 285);
        // Nine backspaces remove "localhost" before the new host is typed.
        type("\b\b\b\b\b\b\b\b\bdb.local\n");
        press("Save");
        waitTop(PatronDialog.class);

        JsonNode venue = mapper.readTree(SETTINGS).path("cloud_settings").path("venue_settings");
        assertEquals(9.0, venue.path("pos_tax_rate").asDouble(), 0);
        assertEquals("DOWN", venue.path("rounding_method").asText());
        // The plugin settings are a JSON string inside the settings JSON, so they are parsed a
        // second time.
        assertEquals("db.local", mapper.readTree(venue.path("pos_plugin_settings").asText()).path("DatabaseHost").asText());
        sqwat.Util.sleep(1000);
        SettingsDialog again = open(patrons, "master1");
        view(again, "9.0");
        view(again, "DOWN");
        press("Plugin");
        view(again, "db.local");

        press("Common");
        press(again, 360, 465);
        // The text typed here is followed by Back without Save, so the reopened dialog must not
        // show RewardX.
        type("X\n");
        press("Plugin");
        press("Back");
        waitTop(PatronDialog.class);
        SettingsDialog third = open(patrons, "master1");
        view(third, "Reward");
        assertFalse(texts(third).contains("RewardX"));
        waitFor(() -> field(third, SettingsDialog.class, "handler") != null);
        // Re-reads the saved file and changes only the reward tender name. The result is sent as a
        // venue update, and the open dialog must then show Loyalty.
        ObjectNode cloud = (ObjectNode) mapper.readTree(SETTINGS).path("cloud_settings");
        ((ObjectNode) cloud.path("venue_settings")).put("reward_tender_type_name", "Loyalty");
        ask("PROXY_UPDATE_VENUE_SETTINGS", cloud.toString());
        view(third, "Loyalty");
    }
}
