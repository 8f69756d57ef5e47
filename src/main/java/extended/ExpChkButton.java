package extended;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import pos.ExtBtn;
import pos.PosUtil;
import pos.Vendor;

/**
 * Button to display the Express Check dialog
 */
public class ExpChkButton extends ExtBtn implements Vendor {


     static {
        // Failures here are only printed, so a missing folder or a class loader that is not a
        // URLClassLoader leaves the classes unloaded and the failure shows up later in xqt.
        try {
            String expressCheckPath = PosUtil.makePath("ExpressCheck");
            System.out.println(expressCheckPath);
            // The cast holds only where the system class loader is a URLClassLoader; on later Java
            // releases it is not, and a ClassCastException is thrown here.
            final URLClassLoader cl = (URLClassLoader) ClassLoader.getSystemClassLoader();
            // addURL is protected, so reflection with setAccessible is used to append jars to the
            // running class path.
            Method method = URLClassLoader.class.getDeclaredMethod("addURL", new Class[]{URL.class});
            method.setAccessible(true);

            // listFiles returns null when the libs folder is missing, which throws here before
            // expresscheck.jar is added.
            for (File lib : new File(expressCheckPath + File.separator + "libs").listFiles()) {
                method.invoke(cl, lib.toURI().toURL());
            }

            // add the path to our expresscheck.jar
            method.invoke(cl, new File(expressCheckPath + File.separator + "expresscheck.jar").toURI().toURL());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public String versionInfo() {
        return "Express Check 1.6";
    }

    @Override
    public void xqt() {
        System.out.println("ExpChkButton version: " + versionInfo());
        try {
            // The dialog is loaded by name so this class compiles without the Express Check jars,
            // which are added in the static block.
            final Class<?> cls = Class.forName("extended.expresscheck.dialog.MainDialog");
            final Object dialog = cls.newInstance();
            // render is called before done on the same instance; both must be public no-argument
            // methods.
            final Method render = dialog.getClass().getMethod("render");
            render.invoke(dialog);
            final Method done = dialog.getClass().getMethod("done");
            done.invoke(dialog);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
