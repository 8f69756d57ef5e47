/*
 * Prompt for one patron offering two actions, un-assign or view profile, that hands the chosen one
 * back to the PatronDialog that created it. BaseDialog.render calls onCreateView, which adds the
 * views in order. Each action button first calls the parent with the stored patron and then closes
 * this dialog through finish(true), which clears its views and takes it off the shared backstack.
 */
package extended.expresscheck.dialog;

import extended.expresscheck.data.PatronDto;
import extended.expresscheck.ui.ButtonView;
import extended.expresscheck.ui.ImageView;
import extended.expresscheck.ui.TextView;
import extended.expresscheck.ui.View;
import extended.expresscheck.util.Central;

import java.awt.Point;
import java.awt.Rectangle;

public class ActionDialog extends BaseDialog {
  private final PatronDto patron;
  private final PatronDialog parent;

  /**
   * Package-private, so only classes in this package construct it; patron and parent are kept for
   * the button listeners.
   */
  ActionDialog(PatronDto patron, PatronDialog parent) {
    super(new Rectangle(140, 190, 415, 180));
    this.patron = patron;
    this.parent = parent;
  }

  @Override
  protected void onCreateView() {
    setBackgroundColor(Central.COLOR_ALABASTER);
    {
      // Toolbar
      View v1 = new View();
      // The toolbar strip spans the full 415 width and gets no listener here, so
      // BaseDialog.getButton never treats it as a hit.
      v1.setPos(new Point(0, 0));
      v1.setW(415);
      v1.setH(40);
      v1.setColor(Central.COLOR_ALTO);
      addView(v1);
    }
    {
      // Close Button
      ButtonView btn3 = new ButtonView();
      // The close button covers x 385 to 405 of the toolbar, and the close icon added below sits
      // inside it at 395 to 405.
      btn3.setPos(new Point(385, 0));
      btn3.setW(20);
      btn3.setH(40);
      btn3.setColor(Central.COLOR_ALTO);
      btn3.setListener((view, context) -> finish(true));
      addView(btn3);

      // Close Icon
      ImageView i1 = new ImageView();
      i1.setPos(new Point(395, 15));
      i1.setW(10);
      i1.setH(10);
      i1.setImage(Central.IMAGE_CLOSE);
      addView(i1);
    }

    {
      // Text1
      TextView tv2 = new TextView();
      tv2.setPos(new Point(30, 50));
      tv2.setW(350);
      tv2.setH(25);
      tv2.setText("Would you like to un-assign the patron from this");
      tv2.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
      tv2.setFontGravity(TextView.Gravity.START);
      addView(tv2);
    }

    {
      // Text2
      TextView tv3 = new TextView();
      tv3.setPos(new Point(30, 80));
      tv3.setW(350);
      tv3.setH(25);
      tv3.setText("ticket, or view the patron profile?");
      tv3.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
      tv3.setFontGravity(TextView.Gravity.START);
      addView(tv3);
    }
    {
      // Button1
      ButtonView btn1 = new ButtonView();
      btn1.setPos(new Point(5, 120));
      btn1.setW(200);
      btn1.setH(55);
      btn1.setRound(10);
      btn1.setColor(Central.COLOR_ALTO);
      btn1.setText("Un-assign");
      // The parent acts before finish(true) runs, because finish clears every view of this dialog
      // and removes it from the backstack.
      btn1.setListener((btn, context) -> {
        parent.unAssign(patron);
        finish(true);
      });
      addView(btn1);

    }
    {
      // Button2
      ButtonView btn2 = new ButtonView();
      btn2.setPos(new Point(210, 120));
      btn2.setW(200);
      btn2.setH(55);
      btn2.setRound(10);
      btn2.setColor(Central.COLOR_ALTO);
      btn2.setText("View Profile");
      btn2.setListener((btn, context) -> {
        parent.navigateToDetails(patron);
        finish(true);
      });
      addView(btn2);
    }
  }
}
