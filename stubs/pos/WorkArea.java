// Stand-in for the POS host, not the host's code.
package pos;

/**
 * A part of the host's screen.
 */
public class WorkArea {
    public void waRepaint() {
        Screen.repaint();
    }
}
