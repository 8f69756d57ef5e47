// Stand-in for the POS host's library, not its code.
package sqwat;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A font with its colour.
 */
public class PosFont {
    private final Font font;
    private final Color color;

    public PosFont(String family, int style, int size, Color color) {
        this.font = new Font(family, style, size);
        this.color = color;
    }

    public FontMetrics getFM(Graphics g) {
        return g.getFontMetrics(font);
    }

    public void showString(Graphics g, String text, int x, int y) {
        if (text == null) return;
        g.setFont(font);
        g.setColor(color);
        g.drawString(text, x, y);
    }

    public void showCtrString(Graphics g, String text, int x, int y, int w, int h) {
        if (text == null) return;
        FontMetrics fm = getFM(g);
        showString(g, text, x + (w - fm.stringWidth(text)) / 2, y + (h + fm.getAscent() - fm.getDescent()) / 2);
    }
}
