// Stand-in for the POS host, not the host's code.
package pos;

/**
 * An extension names its version.
 */
public interface Vendor {
    String versionInfo();
}
