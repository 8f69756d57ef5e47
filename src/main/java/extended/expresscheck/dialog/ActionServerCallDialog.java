/*
 * Variant of the patron prompt for a patron who has asked for assistance: red alert text sits
 * above the un-assign or profile question, and three buttons clear the alert, view the profile or
 * un-assign. Each button calls the matching PatronDialog method with the stored patron and then
 * closes this dialog with finish(true). The close button only closes it.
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

public class ActionServerCallDialog extends BaseDialog {
  private final PatronDto patron;
  private final PatronDialog parent;

  ActionServerCallDialog(PatronDto patron, PatronDialog parent) {
    // Taller than the plain prompt (295 instead of 180) to fit four text lines and the button row
    // at y 230.
    super(new Rectangle(140, 190, 410, 295));
    this.patron = patron;
    this.parent = parent;
  }

  @Override
  protected void onCreateView() {
    setBackgroundColor(Central.COLOR_ALABASTER);
    {
      // Toolbar
      View v1 = new View();
      v1.setPos(new Point(0, 0));
      v1.setW(410);
      v1.setH(40);
      v1.setColor(Central.COLOR_ALTO);
      addView(v1);
    }
    {
      // Close Button
      ButtonView btn3 = new ButtonView();
      // The close button spans x 385 to 405 inside the 410-wide toolbar, leaving 5 px at the right
      // edge, and the icon at 395 lies within it.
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
      tv2.setText("This patron has requested assistance.");
      // The red font sets the two alert lines apart from the black question lines below them.
      tv2.setFont(Central.FONT_RED_REGULAR_MEDIUM);
      tv2.setFontGravity(TextView.Gravity.START);
      addView(tv2);
    }
    {
      // Text2
      TextView tv3 = new TextView();
      tv3.setPos(new Point(30, 80));
      tv3.setW(350);
      tv3.setH(25);
      tv3.setText("Tap \"Clear Alert\" to acknowledge the request.");
      tv3.setFont(Central.FONT_RED_REGULAR_MEDIUM);
      tv3.setFontGravity(TextView.Gravity.START);
      addView(tv3);
    }
    {
      // Text3
      TextView tv4 = new TextView();
      tv4.setPos(new Point(30, 125));
      tv4.setW(350);
      tv4.setH(25);
      tv4.setText("Would you like to un-assign the patron from this");
      tv4.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
      tv4.setFontGravity(TextView.Gravity.START);
      addView(tv4);
    }
    {
      // Text4
      TextView tv5 = new TextView();
      tv5.setPos(new Point(30, 155));
      tv5.setW(350);
      tv5.setH(25);
      tv5.setText("ticket, or view the patron profile?");
      tv5.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
      tv5.setFontGravity(TextView.Gravity.START);
      addView(tv5);
    }
    {
      // Button1
      ButtonView btn1 = new ButtonView();
      // The three 130-wide buttons start at x 5, 140 and 275 and end at 135, 270 and 405, leaving
      // 5 px gaps inside the 410 width.
      btn1.setPos(new Point(5, 230));
      btn1.setW(130);
      btn1.setH(55);
      btn1.setRound(10);
      btn1.setColor(Central.COLOR_ALTO);
      btn1.setText("Clear Alert");
      // Only clearServerCall is called here, not unAssign; the dialog then closes.
      btn1.setListener((btn, context) -> {
        parent.clearServerCall(patron);
        finish(true);
      });
      addView(btn1);

    }
    {
      // Button2
      ButtonView btn2 = new ButtonView();
      btn2.setPos(new Point(140, 230));
      btn2.setW(130);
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
    {
      // Button3
      ButtonView btn4 = new ButtonView();
      btn4.setPos(new Point(275, 230));
      btn4.setW(130);
      btn4.setH(55);
      btn4.setRound(10);
      btn4.setColor(Central.COLOR_ALTO);
      btn4.setText("Un-assign");
      // Same un-assign path as the plain prompt: the parent acts first, then finish(true) runs,
      // which does nothing if the dialog has already finished.
      btn4.setListener((btn, context) -> {
        parent.unAssign(patron);
        finish(true);
      });
      addView(btn4);
    }
  }
}
