package extended;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import pos.ExtBtn;
import pos.MessageBox;
import pos.PosUtil;
import pos.Vendor;

/**
 * Button to display the Express Check dialog
 */
public class ExpChkButton extends ExtBtn implements Vendor {


    /**
     * Loads the dialog: the system class loader where it is a URLClassLoader, else a URLClassLoader
     * of the Express Check jars' own.
     */
    private static ClassLoader loader = ClassLoader.getSystemClassLoader();

     static {
        // Failures here are only printed, so a missing folder leaves the classes unloaded and the
        // failure shows up later in xqt.
        try {
            String expressCheckPath = PosUtil.makePath("ExpressCheck");
            System.out.println(expressCheckPath);
            final List<URL> urls = new ArrayList<>();

            // listFiles returns null when the libs folder is missing, which throws here before
            // expresscheck.jar is added.
            for (File lib : new File(expressCheckPath + File.separator + "libs").listFiles()) {
                urls.add(lib.toURI().toURL());
            }

            // add the path to our expresscheck.jar
            urls.add(new File(expressCheckPath + File.separator + "expresscheck.jar").toURI().toURL());

            if (loader instanceof URLClassLoader) {
                // addURL is protected, so reflection with setAccessible is used to append jars to the
                // running class path.
                Method method = URLClassLoader.class.getDeclaredMethod("addURL", new Class[]{URL.class});
                method.setAccessible(true);
                for (URL url : urls) {
                    method.invoke(loader, url);
                }
            } else {
                // On later Java releases the system class loader is not a URLClassLoader.
                loader = new URLClassLoader(urls.toArray(new URL[0]), loader);
            }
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
            // which the static block gives to the loader.
            final Class<?> cls = Class.forName("extended.expresscheck.dialog.MainDialog", true, loader);
            final Object dialog = cls.newInstance();
            // render is called before done on the same instance; both must be public no-argument
            // methods.
            final Method render = dialog.getClass().getMethod("render");
            render.invoke(dialog);
            final Method done = dialog.getClass().getMethod("done");
            done.invoke(dialog);
        } catch (final Exception e) {
            e.printStackTrace();
            new MessageBox(new String[] {"Express Check could not start"}, new String[] {"OK"}).done();
        }
    }
}
