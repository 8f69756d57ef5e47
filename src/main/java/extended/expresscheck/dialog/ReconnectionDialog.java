/*
 * Shows a network-error box with a countdown in seconds and closes itself when the countdown ends.
 * onCreateView builds the fixed texts and a Cancel button, then starts the countdown on one
 * background thread, which updates a label once a second. finish shuts down that thread's executor
 * before closing the dialog.
 */
package extended.expresscheck.dialog;

import extended.expresscheck.ui.ButtonView;
import extended.expresscheck.ui.TextView;
import extended.expresscheck.ui.View;
import extended.expresscheck.util.Central;
import extended.expresscheck.util.Ui;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;

import sqwat.Util;

public class ReconnectionDialog extends BaseDialog {

   private static final Logger log = Central.getLogger(ReconnectionDialog.class.getCanonicalName());

   /**
    * The single worker runs only the countdown, and finish shuts it down.
    */
   private final ExecutorService exec = Executors.newSingleThreadExecutor();
   /**
    * The countdown length in milliseconds, shown as whole seconds.
    */
   private final int ms;

   public ReconnectionDialog(final int ms) {
      super(new Rectangle(140, 190, 420, 180));
      this.ms = ms;
   }

   @Override
   protected void onCreateView() {
      setBackgroundColor(Central.COLOR_ALABASTER);

      View v1 = new View();
      v1.setPos(new Point(0, 0));
      v1.setW(420);
      v1.setH(40);
      v1.setColor(Central.COLOR_DUSTY_GRAY);
      addView(v1);

      TextView tv1 = new TextView();
      tv1.setPos(new Point(10, 10));
      tv1.setW(100);
      tv1.setH(15);
      tv1.setText("Error");
      tv1.setFont(Central.FONT_BLACK_MEDIUM);
      tv1.setFontGravity(TextView.Gravity.START);
      addView(tv1);

      TextView tv2 = new TextView();
      tv2.setPos(new Point(30, 50));
      tv2.setW(350);
      tv2.setH(25);
      tv2.setText("Network error. Retrying");
      tv2.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
      tv2.setFontGravity(TextView.Gravity.START);
      addView(tv2);

      TextView tv3 = new TextView();
      tv3.setPos(new Point(30, 80));
      tv3.setW(350);
      tv3.setH(25);
      tv3.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
      tv3.setFontGravity(TextView.Gravity.START);
      addView(tv3);

      ButtonView cancelBtn = new ButtonView();
      cancelBtn.setPos(new Point(10, 120));
      cancelBtn.setW(405);
      cancelBtn.setH(55);
      cancelBtn.setRound(10);
      cancelBtn.setColor(Central.COLOR_DUSTY_GRAY);
      cancelBtn.setText("Cancel");
      // Cancel calls Ui.close rather than this dialog's finish.
      cancelBtn.setListener((btn, context) -> Ui.close());
      addView(cancelBtn);

      exec.execute(() -> {
         // Counts whole seconds while above 1 and while the dialog is open. For example, ms=5000
         // shows 5, 4, 3 and 2, then closes after about four seconds; anything under 2000 closes
         // at once.
         int s = ms / 1000;
         while (s > 1 && !finished) {
            tv3.setText("Reconnection: " + s + " s");
            s--;
            waRepaint();
            Util.sleep(1000L);
         }
         finish(true);
      });
   }

   @Override
   public void finish(final boolean flag) {
      exec.shutdown();
      super.finish(flag);
   }
}
