/*
 * Base for the express-check dialogs. Subclasses fill a list of View objects in onCreateView, and
 * the overridden GenDialog hooks use that list for hit testing, clicks, painting and the
 * background. render rebuilds the list, running init before onCreateView. addView and
 * removeViewsByTag pass the list size to setBtntot, and the indexes used by getButton, xqt,
 * getBtnRec and paintBtn are positions in that list. Each instance joins the static backstack in
 * its constructor and leaves it in finish.
 */
package extended.expresscheck.dialog;

import extended.expresscheck.ui.View;
import extended.expresscheck.util.Central;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Stack;
import java.util.function.Consumer;

import org.slf4j.Logger;

import pos.GenDialog;
import pos.Vendor;

public abstract class BaseDialog extends GenDialog implements Vendor {
  @SuppressWarnings("unused")
  private final static Logger log = Central.getLogger(BaseDialog.class);
  public static final Stack<BaseDialog> backstack = new Stack<>();
  private final List<View> views = new ArrayList<>();
  private Color backgroundColor = Color.WHITE;
  protected volatile boolean finished = false;

  public BaseDialog(Rectangle rect) {
    super(rect, 2);
    backstack.add(this);
  }

  public BaseDialog() {
    super(new Rectangle(30, 40, 700, 550));
    backstack.add(this);
  }

  public BaseDialog render() {
    // Cleared first so that rendering twice does not stack a second copy of every view.
    views.clear();
    init();
    onCreateView();
    waRepaint();
    return this;
  }

  public Color getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(Color backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  @SuppressWarnings("unchecked")
  protected <T> void findViewById(int id, Consumer<T> callback) {
    // The first view with a matching id wins. The cast is unchecked, so a wrong T fails only when
    // the callback uses the view.
    Optional<T> view = views.stream()
        .filter(v -> v.getId() == id)
        .map(v -> (T) v)
        .findFirst();
    view.ifPresent(callback);
  }

  public synchronized void addView(View btn) {
    views.add(btn);
    setBtntot(views.size());
  }

  public synchronized void removeViewsByTag(String tag) {
    views.removeIf(v -> v.getTags().contains(tag));
    setBtntot(views.size());
  }

  protected abstract void onCreateView();

  protected void init() {
  }

  protected int getButton(int x, int y) {
    // Scans from the last added view down, so a later view drawn on top wins. Views that are GONE
    // or have no listener are skipped, and -1 means nothing was hit.
    for (int i = views.size() - 1; i >= 0; i--) {
      View b = views.get(i);
      if (isVisible(b) && getAbsoluteRect(b).contains(x, y) && b.getListener() != null) {
        return i;
      }
    }
    return -1;
  }
  
  private boolean isVisible(View v) {
    return v.getVisibility() != View.Visibility.GONE;
  }

  protected void xqt(int btnID, int i) {
    final View b = views.get(btnID);
    if (b.getListener() != null && isVisible(b)) {
      b.getListener().clicked(b, this);
    }
  }

  protected Rectangle getBtnRec(int buttonID) {
    if (views.size() <= buttonID) return null;
    View b = views.get(buttonID);
    return getAbsoluteRect(b);
  }

  protected void paintBtn(Graphics g, int buttonID, int look) {
    if (buttonID >= views.size()) return;
    View b = views.get(buttonID);
    if (isVisible(b)) {
      g.setColor(b.getColor());
      b.paint(g, getAbsolutePos(b));
    }
  }

  protected void wapaintBkg(Graphics g) {
    g.setColor(backgroundColor);
    g.fillRect(getArea().x, getArea().y, getArea().width, getArea().height);
  }

  public String versionInfo() {
    return "Express Check 1.6";
  }

  /**
   * Adds the dialog area's origin: a view at (30, 50) in an area at (140, 190) lands at (170,
   * 240).
   */
  private Point getAbsolutePos(View btn) {
    return new Point(btn.getPos().x + getArea().x, btn.getPos().y + getArea().y);
  }

  private Rectangle getAbsoluteRect(View btn) {
    final Point pos = getAbsolutePos(btn);
    return new Rectangle(pos.x, pos.y, btn.getW(), btn.getH());
  }

  @Override
  public void finish(boolean cleanly) {
    // Second and later calls return at once, so the views are cleared and the backstack entry is
    // removed only once.
    if (finished) return;
    views.clear();
    System.gc();
    finished = true;
    if (!backstack.isEmpty()) {
      backstack.remove(this);
    }
    super.finish(cleanly);
  }
}
