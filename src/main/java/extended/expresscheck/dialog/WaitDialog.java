/*
 * Small "Please wait" dialog with a countdown that closes itself after about fifty seconds unless
 * something else finishes it first. A single background thread updates the timeout label once per
 * second and checks the inherited finished flag. Closing the dialog from elsewhere therefore ends
 * the loop at the next check.
 */
package extended.expresscheck.dialog;

import extended.expresscheck.ui.TextView;
import extended.expresscheck.util.Central;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;

import sqwat.Util;

public class WaitDialog extends BaseDialog {
  private static final Logger log = Central.getLogger(WaitDialog.class.getCanonicalName());
  private final ExecutorService exec = Executors.newSingleThreadExecutor();

  public WaitDialog() {
    super(new Rectangle(255, 225, 250, 80));
  }

  @Override
  protected void onCreateView() {
    setBackgroundColor(Central.COLOR_ALABASTER);

    TextView tv1 = new TextView();
    tv1.setPos(new Point(0, 0));
    tv1.setW(250);
    tv1.setH(40);
    tv1.setText("Please wait");
    tv1.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
    addView(tv1);

    TextView tv2 = new TextView();
    tv2.setPos(new Point(0, 40));
    tv2.setW(250);
    tv2.setH(40);
    tv2.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
    addView(tv2);


    // count down once per second, then close the dialog
    exec.execute(() -> {
      // Counts from 50 down to 1, showing "Timeout: 50 s" first. The loop ends after fifty
      // one-second sleeps.
      int c = 50;
      while (c > 0 && !finished) {
        tv2.setText("Timeout: " + c + " s");
        c--;
        waRepaint();
        Util.sleep(1000L);
      }
      // Reached both on timeout and when an outside close has set the finished flag.
      finish(true);
    });
  }

  @Override
  public void finish(boolean flag) {
    // shutdown lets the running countdown task finish but stops the executor from taking new work,
    // so its thread can end.
    exec.shutdown();
    super.finish(flag);
  }
}
