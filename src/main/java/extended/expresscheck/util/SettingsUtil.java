/*
 * Loads venue settings from a JSON file in the config folder and caches two results in static
 * fields: the cloud_settings object mapped to a VenueDto, and the photo path taken from
 * local_settings. updateVenueSettings refreshes both caches. The getters only return what the last
 * refresh stored, so they give null until a refresh has succeeded.
 */
package extended.expresscheck.util;

import com.fasterxml.jackson.databind.JsonNode;

import extended.expresscheck.data.VenueDto;
import extended.expresscheck.rest.ClientProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;

import org.slf4j.Logger;

import pos.PosUtil;

public class SettingsUtil {

    private static final Logger log = Central.getLogger(SettingsUtil.class.getCanonicalName());

    private static final File VENUE_SETTINGS_FILE = new File(Central.CONFIG_PATH + File.separator + "venue_settings.json");

    private static final String KEY_JSON_SETTINGS = "cloud_settings";
    private static final String KEY_PLUGIN_SETTINGS = "local_settings";

    private static final String KEY_PHOTO_PATH = "photo_path";

    private static VenueDto venueEcSettingsDto = null;
    private static String localPhotoPath = null;

    /**
     * Read the file VENUE_SETTINGS_FILE and update all venue/local settings
     */
    public static VenueDto updateVenueSettings() {

        try {
            if (VENUE_SETTINGS_FILE.exists()) {

                // Lines are joined without separators and parsed as a single string.
                String content = String.join("", Files.readAllLines(VENUE_SETTINGS_FILE.toPath()));
                log.info("content = {}", content);
                JsonNode node = ClientProvider.mapper.readTree(content);

                venueEcSettingsDto = ClientProvider.mapper.treeToValue(node.get(KEY_JSON_SETTINGS), VenueDto.class);
                log.info("Updated venue settings cache. VenueSettings = {}", venueEcSettingsDto);

                // A missing local_settings or photo_path key leaves the photo path as it was.
                if (node.path(KEY_PLUGIN_SETTINGS).has(KEY_PHOTO_PATH)) {
                    String photoPath = node.get(KEY_PLUGIN_SETTINGS).get(KEY_PHOTO_PATH).asText();
                    log.info("photo path = {}", photoPath);
                    // Backslashes are turned into the platform separator before makePath, for
                    // example photos\guests becomes photos/guests on Unix. quoteReplacement stops
                    // a backslash separator from being read as an escape in the replacement text.
                    localPhotoPath = PosUtil.makePath(photoPath.replaceAll("\\\\", Matcher.quoteReplacement(File.separator)));
                    log.info("Updated local photo path {}", localPhotoPath);
                }
            }
        } catch (IOException e) {
            // Read or parse failures are only logged, and the method then returns whatever was
            // cached before, which may be null.
            log.error(e.getMessage(), e);
        }

        return venueEcSettingsDto;
    }

    public static VenueDto getVenueSettings() {
        return venueEcSettingsDto;
    }

    public static String getLocalPhotoPath() {
        return localPhotoPath;
    }
}
