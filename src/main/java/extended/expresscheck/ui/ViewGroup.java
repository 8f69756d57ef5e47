package extended.expresscheck.ui;

import extended.expresscheck.dialog.BaseDialog;

import java.awt.Point;

/**
 * Base for a group of views drawn on one dialog. Every view added through the group is stamped
 * with the group's tag, so the whole group can later be removed together by tag.
 */
public abstract class ViewGroup {

    private Point pos = new Point(0,0);
    private final BaseDialog context;

    private String tag;

    public ViewGroup(BaseDialog context) {
        this.context = context;
    }

    /*
    Create. Create an object.
     */
    public abstract void create();

    /*
    Update the view.
     */
    public abstract void updateView();

    /*
    Get a dialog context. Context is used to add views and redraw the views.
     */
    public BaseDialog getContext() { return context; }

    /*
    Add a view to the current dialog
     */
    protected void addView(View view) {
        // The tag is read at add time, so setTag must be called before views are added; views
        // added earlier keep the old tag, which may be null.
        view.addTag(tag);
        context.addView(view);
    }

    /*
    Repaint the dialog.
     */
    protected void repaint() {
        context.waRepaint();
    }

    /*
    Remove views from the dialog. In particular, the views belonging to the given tag.
     */
    protected void removeViewsByTag(String tag) {
        context.removeViewsByTag(tag);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public Point getPos() {
        return pos;
    }

    public void setPos(Point pos) {
        this.pos = pos;
    }
}
