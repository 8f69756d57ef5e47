// Stand-in for the POS host, not the host's code.
package pos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The host's one 1024x768 screen with the extension
 * button. It paints every open dialog, oldest first, and gives a press to the topmost dialog
 * only; with no dialog open, the extension button loads extended.ExpChkButton by name through the
 * system class loader and runs it. main is the host's start.
 */
public final class Screen {
    public static final Rectangle EXTENSION_BUTTON = new Rectangle(794, 640, 210, 60);
    private static final List<GenDialog> dialogs = new CopyOnWriteArrayList<>();
    private static volatile String prompt = "";
    private static JPanel panel;

    public static void main(String[] args) {
        EventQueue.invokeLater(Screen::open);
    }

    public static void open() {
        panel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                paintScreen(g);
            }
        };
        panel.setPreferredSize(new Dimension(1024, 768));
        panel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                dispatch(e.getX(), e.getY());
            }
        });
        JFrame frame = new JFrame("POS");
        frame.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                GenDialog top = top();
                if (top != null) top.typed(e.getKeyChar());
            }
        });
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setContentPane(panel);
        frame.pack();
        frame.setVisible(true);
    }

    /** A press at (x, y), dispatched on the event thread as the mouse's are. */
    public static void press(int x, int y) {
        EventQueue.invokeLater(() -> dispatch(x, y));
    }

    public static List<GenDialog> dialogs() {
        return dialogs;
    }

    public static String prompt() {
        return prompt;
    }

    static void setPrompt(String text) {
        prompt = text;
        repaint();
    }

    static void add(GenDialog d) {
        dialogs.add(d);
        repaint();
    }

    static void remove(GenDialog d) {
        dialogs.remove(d);
        repaint();
    }

    static void repaint() {
        if (panel != null) panel.repaint();
    }

    private static GenDialog top() {
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    private static void dispatch(int x, int y) {
        try {
            GenDialog top = top();
            if (top == null) {
                if (EXTENSION_BUTTON.contains(x, y)) {
                    Class<?> c = ClassLoader.getSystemClassLoader().loadClass("extended.ExpChkButton");
                    ((ExtBtn) c.newInstance()).xqt();
                }
                return;
            }
            int id = top.getButton(x, y);
            if (id >= 0) top.xqt(id, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void paintScreen(Graphics g) {
        g.setColor(new Color(60, 70, 80));
        g.fillRect(0, 0, 1024, 768);
        g.setColor(new Color(200, 210, 220));
        g.fillRoundRect(EXTENSION_BUTTON.x, EXTENSION_BUTTON.y, EXTENSION_BUTTON.width, EXTENSION_BUTTON.height, 12, 12);
        g.setFont(new Font("SansSerif", Font.BOLD, 16));
        g.setColor(Color.BLACK);
        g.drawString("Express Check", EXTENSION_BUTTON.x + 45, EXTENSION_BUTTON.y + 36);
        g.setColor(Color.YELLOW);
        g.drawString(prompt, 20, 750);
        for (GenDialog d : dialogs) {
            // the dialogs change from other threads while they are painted: a clash skips the rest
            try {
                d.wapaintBkg(g);
                for (int id = 0; id < d.getBtntot(); id++) {
                    d.paintBtn(g, id, d.outLook(id, 0));
                }
            } catch (RuntimeException e) {
                repaint();
            }
        }
    }
}
