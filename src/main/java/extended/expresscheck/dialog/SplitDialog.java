/*
 * Modal notice that an order has been split, showing the order's ticket id and the name it was
 * assigned to, with a hint to re-assign the patron. It only reads the SplitData given to the
 * constructor, and its single OK button closes it.
 */
package extended.expresscheck.dialog;

import extended.expresscheck.data.SplitData;
import extended.expresscheck.ui.ButtonView;
import extended.expresscheck.ui.TextView;
import extended.expresscheck.ui.View;
import extended.expresscheck.util.Central;

import java.awt.Point;
import java.awt.Rectangle;

public class SplitDialog extends BaseDialog {
    private final SplitData data;

    /**
     * Package-private, so only classes in this package create it. The window is 420 by 180 at x
     * 140, y 190.
     */
    SplitDialog(SplitData data) {
        super(new Rectangle(140, 190, 420, 180));
        this.data = data;
    }

    @Override
    protected void onCreateView() {
        setBackgroundColor(Central.COLOR_ALABASTER);

        // Grey header strip spanning the full 420 px width, behind the title.
        View headerView = new View();
        headerView.setPos(new Point(0, 0));
        headerView.setW(420);
        headerView.setH(40);
        headerView.setColor(Central.COLOR_ALTO);
        addView(headerView);

        TextView titleView = new TextView();
        titleView.setPos(new Point(10, 10));
        titleView.setW(100);
        titleView.setH(15);
        titleView.setText("Order Split");
        titleView.setFont(Central.FONT_BLACK_MEDIUM);
        titleView.setFontGravity(TextView.Gravity.START);
        addView(titleView);

        TextView messageView = new TextView();
        messageView.setPos(new Point(30, 50));
        messageView.setW(350);
        messageView.setH(25);
        // The message is built from the ticket id and name held in the SplitData.
        messageView.setText("The order " + data.getTicketId() + " assigned to " + data.getName() + " was split");
        messageView.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
        messageView.setFontGravity(TextView.Gravity.START);
        addView(messageView);

        TextView hintView = new TextView();
        hintView.setPos(new Point(30, 80));
        hintView.setW(350);
        hintView.setH(25);
        hintView.setText("Please re-assign patron, if necessary.");
        hintView.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
        hintView.setFontGravity(TextView.Gravity.START);
        addView(hintView);

        ButtonView okButton = new ButtonView();
        okButton.setPos(new Point(10, 120));
        okButton.setW(415);
        okButton.setH(55);
        okButton.setColor(Central.COLOR_ALTO);
        okButton.setText("OK");
        // OK is the only control, and it closes the dialog with finish(true).
        okButton.setListener((btn, context) -> finish(true));
        addView(okButton);
    }
}
