package pos;

/**
 * Stand-in for the POS host (not the host's code): an extension names its version.
 */
public interface Vendor {
    String versionInfo();
}
