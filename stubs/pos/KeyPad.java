// Stand-in for the POS host, not the host's code.
package pos;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * What the host's keyboard and number pad share,
 * a line of text above rows of keys. A key's label is what it types, but for the named keys.
 */
abstract class KeyPad extends GenDialog {
    static final String OK = "OK";
    static final String CANCEL = "Cancel";
    static final String BACK = "Back";
    static final String CLEAR = "Clear";
    private static final int KEY_W = 66;
    private static final int KEY_H = 50;
    private static final Font FONT = new Font("SansSerif", Font.BOLD, 18);

    private final String[][] rows;

    KeyPad(Rectangle area, String[][] rows) {
        super(area);
        this.rows = rows;
        int n = 0;
        for (String[] row : rows) n += row.length;
        setBtntot(n);
    }

    abstract String display();

    abstract void key(String label);

    String label(int id) {
        for (String[] row : rows) {
            if (id < row.length) return row[id];
            id -= row.length;
        }
        return null;
    }

    @Override
    protected Rectangle getBtnRec(int id) {
        Rectangle a = getArea();
        for (int r = 0; r < rows.length; r++) {
            if (id < rows[r].length) {
                return new Rectangle(a.x + 10 + id * (KEY_W + 6), a.y + 70 + r * (KEY_H + 6), KEY_W, KEY_H);
            }
            id -= rows[r].length;
        }
        return null;
    }

    @Override
    protected void wapaintBkg(Graphics g) {
        Rectangle a = getArea();
        g.setColor(new Color(225, 225, 225));
        g.fillRect(a.x, a.y, a.width, a.height);
        g.setColor(Color.WHITE);
        g.fillRect(a.x + 10, a.y + 10, a.width - 20, 50);
        g.setColor(Color.BLACK);
        g.drawRect(a.x, a.y, a.width, a.height);
        g.setFont(FONT);
        g.drawString(display(), a.x + 20, a.y + 42);
    }

    @Override
    protected void paintBtn(Graphics g, int id, int look) {
        Rectangle r = getBtnRec(id);
        g.setColor(Color.WHITE);
        g.fillRoundRect(r.x, r.y, r.width, r.height, 8, 8);
        g.setColor(Color.BLACK);
        g.setFont(FONT);
        String label = label(id);
        g.drawString(label, r.x + (r.width - g.getFontMetrics().stringWidth(label)) / 2, r.y + 32);
    }

    @Override
    protected void xqt(int id, int arg) {
        key(label(id));
        waRepaint();
    }

    @Override
    void typed(char c) {
        if (c == '\n') key(OK);
        else if (c == '\b') key(BACK);
        else if (c == 27) key(CANCEL);
        else if (c >= ' ') key(String.valueOf(c));
        waRepaint();
    }
}
