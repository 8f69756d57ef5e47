/*
 * Describes one drawable element by position, size, fill color, border color and widths, corner
 * rounding, id, tags and visibility. It paints its fill and borders at a point the caller passes
 * in. Clicks are routed through the view itself: getListener hands back the view rather than the
 * stored listener, and clicked forwards to that stored listener.
 */
package extended.expresscheck.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import pos.WorkArea;

/**
 * Base of every view drawn on a dialog: a rectangle with an optional background, borders and a
 * click listener. The view is its own listener wrapper, so a subclass that overrides clicked runs
 * its part before the listener that was set.
 */
public class View implements OnClickListener {

	/**
	 * Starts at the origin. setPos stores the caller's own Point object, so changing that object
	 * later moves the view too.
	 */
	private Point pos = new Point(0, 0);
	private int w;
	private int h;
	private Color color;
	private Color borderColor;
	/**
	 * Border thicknesses in pixels: start is the left strip, end is the right strip, and vertical
	 * sets both the top and bottom strips.
	 */
	private int startBorderSize;
	private int endBorderSize;
	private int verticalBorderSize;
	/**
	 * Arc width and height for a rounded fill; 0 or less gives a plain rectangle. Borders are
	 * always drawn square.
	 */
	private int round;
	private int id;
	private final List<String> tags = new ArrayList<>();
	private Visibility visibility = Visibility.VISIBLE;
	private OnClickListener listener;

	/**
	 * Draws at the point passed in, not at the stored pos, so the caller decides where the view
	 * lands. The fill is skipped when color is null.
	 */
	public void paint(Graphics g, Point pos) {
		if (color != null) {
			g.setColor(color);
			if (round > 0) {
				g.fillRoundRect(pos.x, pos.y, w, h, round, round);
			} else {
				g.fillRect(pos.x, pos.y, w, h);
			}
		}
		// With no border color all four strips are skipped. Otherwise they are painted over the
		// fill, and a width of 0 draws nothing for that side. For example, w=100 with
		// endBorderSize=2 paints the right strip from x+98 to x+100.
		if (borderColor == null) {
			return;
		}
		g.setColor(borderColor);
		g.fillRect(pos.x, pos.y, startBorderSize, h);
		g.fillRect(pos.x + w - endBorderSize, pos.y, endBorderSize, h);
		g.fillRect(pos.x, pos.y, w, verticalBorderSize);
		g.fillRect(pos.x, pos.y + h - verticalBorderSize, w, verticalBorderSize);
	}

	@Override
	public void clicked(View btn, WorkArea context) {
		// Requires a listener to be set. getListener returns null when none is set, so callers can
		// skip such views before calling this.
		listener.clicked(btn, context);
	}

	public Point getPos() {
		return pos;
	}

	public void setPos(Point pos) {
		this.pos = pos;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public int getStartBorderSize() {
		return startBorderSize;
	}

	public void setStartBorderSize(int startBorderSize) {
		this.startBorderSize = startBorderSize;
	}

	public int getEndBorderSize() {
		return endBorderSize;
	}

	public void setEndBorderSize(int endBorderSize) {
		this.endBorderSize = endBorderSize;
	}

	public int getVerticalBorderSize() {
		return verticalBorderSize;
	}

	public void setVerticalBorderSize(int verticalBorderSize) {
		this.verticalBorderSize = verticalBorderSize;
	}

	public int getRound() {
		return round;
	}

	public void setRound(int round) {
		this.round = round;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns the live list, so changes made through it alter the view's tags.
	 */
	public List<String> getTags() {
		return tags;
	}

	public void addTag(String tag) {
		tags.add(tag);
	}

	public Visibility getVisibility() {
		return visibility;
	}

	public void setVisibility(Visibility visibility) {
		this.visibility = visibility;
	}

	/**
	 * Returns the view itself while a listener is set, so a click runs the view's clicked.
	 */
	public OnClickListener getListener() {
		return listener == null ? null : this;
	}

	public void setListener(OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * paint does not read this state, so hiding a GONE view depends on the caller checking it.
	 */
	public enum Visibility {
		VISIBLE, GONE;
	}
}
