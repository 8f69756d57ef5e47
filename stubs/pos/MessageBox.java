// Stand-in for the POS host, not the host's code.
package pos;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A message with one button a label; any button
 * closes it.
 */
public class MessageBox extends GenDialog {
    private static final Font FONT = new Font("SansSerif", Font.PLAIN, 16);
    private final String[] lines;
    private final String[] buttons;

    public MessageBox(String[] lines, String[] buttons) {
        super(new Rectangle(212, 250, 600, 110 + 25 * lines.length));
        this.lines = lines;
        this.buttons = buttons;
        setBtntot(buttons.length);
    }

    @Override
    protected Rectangle getBtnRec(int id) {
        Rectangle a = getArea();
        int w = (a.width - 20) / buttons.length;
        return new Rectangle(a.x + 10 + id * w, a.y + a.height - 60, w - 10, 50);
    }

    @Override
    protected void wapaintBkg(Graphics g) {
        Rectangle a = getArea();
        g.setColor(new Color(245, 245, 245));
        g.fillRect(a.x, a.y, a.width, a.height);
        g.setColor(Color.BLACK);
        g.drawRect(a.x, a.y, a.width, a.height);
        g.setFont(FONT);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], a.x + 20, a.y + 35 + 25 * i);
        }
    }

    @Override
    protected void paintBtn(Graphics g, int id, int look) {
        Rectangle r = getBtnRec(id);
        g.setColor(new Color(210, 210, 210));
        g.fillRoundRect(r.x, r.y, r.width, r.height, 10, 10);
        g.setColor(Color.BLACK);
        g.setFont(FONT);
        g.drawString(buttons[id], r.x + (r.width - g.getFontMetrics().stringWidth(buttons[id])) / 2, r.y + 31);
    }

    @Override
    protected void xqt(int id, int arg) {
        finish(true);
    }

    @Override
    void typed(char c) {
        if (c == '\n') finish(true);
    }
}
