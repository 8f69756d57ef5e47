// Stand-in for the POS host's library, not its code.
package sqwat;

public class Util {
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
