// Stand-in for the POS host, not the host's code.
package pos;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;

/**
 * A dialog on the host's screen, from its
 * construction until finish. Its buttons are ids 0 to btntot - 1, hit-tested, painted and run
 * through the hooks below, in screen coordinates.
 */
public class GenDialog extends WorkArea {
    private final Rectangle area;
    private int btntot;
    private boolean closed;
    private boolean result;
    private SecondaryLoop loop;

    public GenDialog(Rectangle area) {
        this(area, 0);
    }

    public GenDialog(Rectangle area, int style) {
        this.area = area;
        Screen.add(this);
    }

    public Rectangle getArea() {
        return area;
    }

    public void setBtntot(int btntot) {
        this.btntot = btntot;
    }

    int getBtntot() {
        return btntot;
    }

    protected void wapaintBkg(Graphics g) {
    }

    protected void paintBtn(Graphics g, int id, int look) {
    }

    protected int outLook(int id, int arg) {
        return 0;
    }

    protected Rectangle getBtnRec(int id) {
        return null;
    }

    protected int getButton(int x, int y) {
        for (int id = 0; id < btntot; id++) {
            Rectangle r = getBtnRec(id);
            if (r != null && r.contains(x, y)) {
                return id;
            }
        }
        return -1;
    }

    protected void xqt(int id, int arg) {
    }

    /** A key typed on the host's keyboard while this dialog is on top. */
    void typed(char c) {
    }

    /**
     * Modal: returns once the dialog is finished, with the flag given to finish. On the event
     * thread the screen goes on painting and taking presses meanwhile.
     */
    public boolean done() {
        Screen.repaint();
        if (EventQueue.isDispatchThread()) {
            SecondaryLoop l = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            synchronized (this) {
                if (closed) return result;
                loop = l;
            }
            l.enter();
        } else {
            synchronized (this) {
                while (!closed) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return false;
                    }
                }
            }
        }
        synchronized (this) {
            return result;
        }
    }

    public void finish(boolean cleanly) {
        SecondaryLoop l;
        synchronized (this) {
            closed = true;
            result = cleanly;
            l = loop;
            notifyAll();
        }
        Screen.remove(this);
        if (l != null && !l.exit()) {
            // not entered yet: leave it as soon as it runs
            EventQueue.invokeLater(l::exit);
        }
    }
}
