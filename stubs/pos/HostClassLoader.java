// Stand-in for the POS host, not the host's code.
package pos;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * The host ran on Java 8, whose system class
 * loader is a URLClassLoader reading the host's extension folder (pos.home/ext). The start command
 * makes this the system class loader, so an extension can add its jars to it.
 */
public class HostClassLoader extends URLClassLoader {
    static {
        ClassLoader.registerAsParallelCapable();
    }

    public HostClassLoader(ClassLoader parent) throws MalformedURLException {
        super(new URL[] {new File(PosUtil.makePath("ext")).toURI().toURL()}, parent);
    }
}
