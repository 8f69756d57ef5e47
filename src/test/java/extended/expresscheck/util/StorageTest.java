/*
 * Tests AuthUtil's saving, reading and removing of login tokens, checking the .keystore file
 * itself. Also tests SettingsUtil.updateVenueSettings on the file at Driver.SETTINGS, once as
 * shipped and once with two sections removed.
 */
package extended.expresscheck.util;

import com.fasterxml.jackson.databind.node.ObjectNode;

import extended.expresscheck.data.AuthData;
import extended.expresscheck.data.VenueDto;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

import pos.Driver;
import pos.PosUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class StorageTest {

    @Test
    public void authDataIsStoredReadAndRemoved() throws Exception {
        File keystore = new File(PosUtil.makePath("ExpressCheck/.keystore"));
        // Removing first gives a known start whatever earlier tests stored; with nothing stored,
        // reading gives null.
        AuthUtil.removeAuthData();
        assertNull(AuthUtil.readAuthData());
        assertEquals("", AuthUtil.getLastLogin());

        AuthUtil.saveAuthData(new AuthData("access", "refresh", "manager"));
        // A new AuthData with the same values must compare equal, and its third value comes back
        // as the last login.
        assertEquals(new AuthData("access", "refresh", "manager"), AuthUtil.readAuthData());
        assertEquals("manager", AuthUtil.getLastLogin());

        AuthUtil.removeAuthData();
        // Removal deletes the keystore file itself, not just what it holds.
        assertFalse(keystore.exists());
        assertNull(AuthUtil.readAuthData());
    }

    @Test
    public void venueSettingsLoad() throws Exception {
        Files.copy(new File("src/main/home/ExpressCheck/config/venue_settings.json").toPath(), Driver.SETTINGS.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        VenueDto venue = SettingsUtil.updateVenueSettings();
        assertEquals("Harbor Tavern", venue.getName());
        assertEquals("18", venue.getPatronChargeTipPercentage());
        // In the file pos_plugin_settings is a JSON string, as Driver.prepare parses it, and the
        // venue gives it back as a node.
        assertEquals("127.0.0.1", venue.getVenueSettings().getPosPluginSettingsNode().get("ProxyIP").asText());
        assertEquals(PosUtil.makePath("ExpressCheck" + File.separator + "photos"), SettingsUtil.getLocalPhotoPath());
    }

    @Test
    public void settingsWithoutPluginOrLocalSectionsLoadAndCopy() throws Exception {
        ObjectNode settings = (ObjectNode) Driver.mapper.readTree(new File("src/main/home/ExpressCheck/config/venue_settings.json"));
        settings.remove("local_settings");
        ((ObjectNode) settings.path("cloud_settings").path("venue_settings")).remove("pos_plugin_settings");
        Driver.mapper.writeValue(Driver.SETTINGS, settings);
        VenueDto venue = SettingsUtil.updateVenueSettings();
        assertEquals("Harbor Tavern", venue.getName());
        // With pos_plugin_settings gone the node is null, and the VenueDto copy constructor
        // carries that null through.
        assertNull(new VenueDto(venue).getVenueSettings().getPosPluginSettingsNode());
    }
}
