/*
 * Confirmation panel shown after a ticket is assigned, with a heading, one message line and an Ok
 * button that only closes the dialog.
 */
package extended.expresscheck.dialog;

import extended.expresscheck.ui.ButtonView;
import extended.expresscheck.ui.TextView;
import extended.expresscheck.util.Central;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

public class AssignSuccessDialog extends BaseDialog {
  /**
   * Public, unlike the patron prompts, and takes no patron or parent because nothing is reported
   * back.
   */
  public AssignSuccessDialog() {
    super(new Rectangle(75, 125, 550, 230));
  }

  @Override
  protected void onCreateView() {
    setBackgroundColor(Central.COLOR_ALABASTER);
    {
      // Text1
      TextView tv1 = new TextView();
      tv1.setPos(new Point(30, 20));
      tv1.setW(95);
      tv1.setH(40);
      tv1.setText("PERFECT!");
      tv1.setFontGravity(TextView.Gravity.START);
      tv1.setFont(Central.FONT_DODGER_BLUE_LARGER);
      addView(tv1);
    }

    {
      // Text2
      TextView tv2 = new TextView();
      tv2.setPos(new Point(30, 100));
      tv2.setW(300);
      tv2.setH(25);
      tv2.setFont(Central.FONT_BLACK_REGULAR_BIG);
      tv2.setFontGravity(TextView.Gravity.START);
      tv2.setText("You have successfully assigned the ticket.");
      addView(tv2);
    }
    {
      // Button1
      ButtonView btn1 = new ButtonView();
      // The Ok button starts at x 10 and is 530 wide, so it ends at 540 and leaves 10 px on each
      // side of the 550-wide dialog.
      btn1.setPos(new Point(10, 180));
      btn1.setW(530);
      btn1.setH(40);
      btn1.setColor(new Color(221, 220, 221));
      btn1.setRound(10);
      btn1.setText("Ok");
      btn1.setListener((btn, context) -> finish(true));
      addView(btn1);
    }
  }
}
