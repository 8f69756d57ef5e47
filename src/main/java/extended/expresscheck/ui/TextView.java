/*
 * A view that draws one line of text in a PosFont. The text is centred vertically and placed
 * horizontally by fontGravity, and margin is applied only for START and END.
 */
package extended.expresscheck.ui;

import extended.expresscheck.util.Central;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

import sqwat.PosFont;

public class TextView extends View {

	private String text;
	private PosFont font = Central.FONT_BLACK_SMALL;
	private Gravity fontGravity = Gravity.CENTER;
	private int margin;

	@Override
	public void paint(Graphics g, Point pos) {
		super.paint(g, pos);
		// With no graphics or no text, only the base view is painted.
		if (g == null || text == null) {
			return;
		}
		
		FontMetrics fm = font.getFM(g);
		int x = 0;
		// The baseline is the middle of the view plus half the font size; with H = 35 and a size
		// of 14, y = pos.y + 17 + 7.
		int y = pos.y + getH() / 2 + fm.getFont().getSize() / 2;

		// CENTER ignores margin: with W = 280 and text 100 px wide, x = pos.x + 90. END gives x =
		// pos.x + W - text width - margin.
		switch (fontGravity) {
		case START:
			x = pos.x + margin;
			break;
		case CENTER:
			x = pos.x + getW() / 2 - fm.stringWidth(text) / 2;
			break;
		case END:
			x = pos.x + getW() - fm.stringWidth(text) - margin;
			break;
		}

		font.showString(g, text, x, y);
	}

	public int getMargin() {
		return margin;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public PosFont getFont() {
		return font;
	}

	public void setFont(PosFont font) {
		this.font = font;
	}

	public Gravity getFontGravity() {
		return fontGravity;
	}

	public void setFontGravity(Gravity fontGravity) {
		this.fontGravity = fontGravity;
	}

	public enum Gravity {
		START, CENTER, END;
	}
}
