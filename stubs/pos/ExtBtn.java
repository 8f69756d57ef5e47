// Stand-in for the POS host, not the host's code.
package pos;

/**
 * An extension button, run when pressed.
 */
public abstract class ExtBtn {
    public abstract void xqt();
}
