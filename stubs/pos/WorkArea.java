package pos;

/**
 * Stand-in for the POS host (not the host's code): a part of the host's screen.
 */
public class WorkArea {
    public void waRepaint() {
        Screen.repaint();
    }
}
