// Stand-in for the POS host, not the host's code.
package pos;

import java.io.File;

/**
 * Paths under the host's home folder, which the
 * start command gives as the system property pos.home.
 */
public class PosUtil {
    public static String makePath(String name) {
        return System.getProperty("pos.home", ".") + File.separator + name;
    }
}
