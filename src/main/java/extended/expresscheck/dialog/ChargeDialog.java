/*
 * Confirmation shown before charging a patron the total plus the venue's tip percentage, opened
 * with a PatronDetailsDialog as parent. OK calls parent.charge with the stored patron and then
 * closes through finish(true); Cancel only closes.
 */
package extended.expresscheck.dialog;

import extended.expresscheck.data.PatronDto;
import extended.expresscheck.ui.ButtonView;
import extended.expresscheck.ui.TextView;
import extended.expresscheck.ui.View;
import extended.expresscheck.util.Central;
import extended.expresscheck.util.SettingsUtil;

import java.awt.Point;
import java.awt.Rectangle;

public class ChargeDialog extends BaseDialog {
  private final PatronDto patron;
  private final PatronDetailsDialog parent;

  ChargeDialog(PatronDto patron, PatronDetailsDialog parent) {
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
      v1.setPos(new Point(0, 0));
      v1.setW(415);
      v1.setH(40);
      v1.setColor(Central.COLOR_ALTO);
      addView(v1);
    }
    {
      // Text
      TextView tv1 = new TextView();
      // The title sits on the 40-high toolbar strip, which has no listener and so takes no clicks.
      tv1.setPos(new Point(10, 10));
      tv1.setW(100);
      tv1.setH(15);
      tv1.setText("Charge Tip");
      tv1.setFont(Central.FONT_BLACK_MEDIUM);
      tv1.setFontGravity(TextView.Gravity.START);
      addView(tv1);
    }
    {
      // Text1
      TextView tv2 = new TextView();
      tv2.setPos(new Point(30, 50));
      tv2.setW(350);
      tv2.setH(25);
      tv2.setText("Are you sure want to charge the total plus");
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
      // The percentage is read from venue settings each time onCreateView runs, so a render after
      // a settings change shows the new value. With 15, the line reads "15% tip to this patron's
      // credit card?".
      tv3.setText(SettingsUtil.getVenueSettings().getPatronChargeTipPercentage() + "% tip to this patron's credit card?");
      tv3.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
      tv3.setFontGravity(TextView.Gravity.START);
      addView(tv3);
    }
    {
      // Button1
      ButtonView btn1 = new ButtonView();
      // Cancel and OK are each 200 wide, starting at x 5 and 210 and ending at 205 and 410 within
      // the 415 width.
      btn1.setPos(new Point(5, 120));
      btn1.setW(200);
      btn1.setH(55);
      btn1.setRound(10);
      btn1.setColor(Central.COLOR_ALTO);
      btn1.setText("Cancel");
      btn1.setListener((btn, context) -> finish(true));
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
      btn2.setText("OK");
      // The charge is requested before finish(true), which empties the views and drops this dialog
      // from the backstack.
      btn2.setListener((btn, context) -> {
        parent.charge(patron);
        finish(true);
      });
      addView(btn2);
    }
  }
}
