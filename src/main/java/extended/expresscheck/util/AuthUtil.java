/*
 * Stores one serialized AuthData object in a .keystore file under the ExpressCheck folder and
 * keeps a copy in a static field. Saving writes the file and then the cache. Reading loads the
 * file only while the cache is empty. Removing deletes both. All three lock on the shared File
 * object, so the cache and the file change together.
 */
package extended.expresscheck.util;

import extended.expresscheck.data.AuthData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.slf4j.Logger;

public final class AuthUtil {

    private static final Logger log = Central.getLogger(AuthUtil.class.getCanonicalName());

    private static final String AUTH_PATH = Central.EXPRESSCHECK_PATH + File.separator + ".keystore";
    private static final File authFile = new File(AUTH_PATH);

    /**
     * Null means either not loaded yet or not available, so readAuthData tries the file again on
     * every call while it stays null.
     */
    private static AuthData authData = null;

    /**
     * The cache is set only after the write succeeds, so a failed save keeps the previous value.
     */
    public static void saveAuthData(AuthData data) throws IOException {
        synchronized (authFile) {
            saveObject(data, authFile);
            authData = data;
        }
    }

    public static AuthData readAuthData() {
        synchronized (authFile) {
            if (authData == null) {
                authData = readObject(authFile);
            }
            return authData;
        }
    }

    /**
     * Returns an empty string when no auth data can be read.
     */
    public static String getLastLogin() {
        String login = "";
        AuthData data = readAuthData();
        if (data != null) {
            login = data.getLogin();
        }
        return login;
    }

    // Remove the auth data.
    public static void removeAuthData() {
        // Takes the lock used by save and read, and ignores the result of delete; the cache is
        // cleared even if the file stays.
        synchronized (authFile) {
            authFile.delete();
            authData = null;
        }
    }

    /**
     * writeUnshared writes the object as a new stream object, without back-references to earlier
     * writes.
     */
    private static void saveObject(Object o, File file) throws IOException {
        if (!file.exists()) {
            file.createNewFile();
        }

        try (ObjectOutputStream writer = new ObjectOutputStream(new FileOutputStream(file))) {
            writer.writeUnshared(o);
            writer.flush();
        }
    }

    private static <T> T readObject(File file) {
        if (file.exists()) {
            try (ObjectInputStream reader = new ObjectInputStream(new FileInputStream(file))) {
                T data = (T) reader.readUnshared();
                log.info("Reading a token data from the file.");
                return data;
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                return null;
            }
        } else {
            return null;
        }
    }
}
