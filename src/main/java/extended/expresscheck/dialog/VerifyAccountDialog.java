/*
 * Small modal form that collects a username and password and hands them to the delegate that
 * opened it. The username box starts with the last login from AuthUtil. Both boxes copy each
 * change into fields, so OK reads whatever is typed at that moment. OK passes the pair to the
 * delegate and closes at once. The check itself and its result are handled by the delegate, not
 * here.
 */
package extended.expresscheck.dialog;

import extended.expresscheck.ui.ButtonView;
import extended.expresscheck.ui.InputPassword;
import extended.expresscheck.ui.InputText;
import extended.expresscheck.ui.TextView;
import extended.expresscheck.ui.View;
import extended.expresscheck.util.AuthUtil;
import extended.expresscheck.util.Central;

import java.awt.Point;
import java.awt.Rectangle;

public class VerifyAccountDialog extends BaseDialog {
  //region Params
  private static final String ARG_PARENT = "PARENT";
  //endregion

  private String login;
  /**
   * Holds the typed password, which the OK button reads. The password box starts with no text set.
   */
  private String password = "";
  private final VerifyAccountDelegate parent;

  public VerifyAccountDialog(VerifyAccountDelegate parent) {
    // Fixed bounds of 420 by 235 at (170, 170). The inner views are laid out for that width and
    // height.
    super(new Rectangle(170, 170, 420, 235));
    this.parent = parent;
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
    tv1.setText("Master Account Authorization");
    tv1.setFont(Central.FONT_BLACK_MEDIUM);
    tv1.setFontGravity(TextView.Gravity.START);
    addView(tv1);

    TextView tv4 = new TextView();
    tv4.setPos(new Point(20, 50));
    tv4.setW(70);
    tv4.setH(40);
    tv4.setFontGravity(TextView.Gravity.START);
    tv4.setText("Username:");
    tv4.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
    addView(tv4);

    // Read before the box is built, so pressing OK without editing still sends the prefilled
    // login.
    login = AuthUtil.getLastLogin();
    InputText it1 = new InputText(this);
    it1.setPos(new Point(110, 50));
    it1.setText(login);
    it1.setOnTextChangeListener((text) -> {
      login = text;
    });
    it1.create();

    TextView tv2 = new TextView();
    tv2.setPos(new Point(20, 110));
    tv2.setW(70);
    tv2.setH(40);
    tv2.setFontGravity(TextView.Gravity.START);
    tv2.setText("Password:");
    tv2.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
    addView(tv2);

    InputPassword it2 = new InputPassword(this);
    it2.setPos(new Point(110, 110));
    it2.setOnTextChangeListener((text) -> {
      password = text;
    });
    it2.create();

    ButtonView btn1 = new ButtonView();
    btn1.setPos(new Point(10, 170));
    btn1.setW(200);
    btn1.setH(55);
    btn1.setRound(10);
    btn1.setColor(Central.COLOR_DUSTY_GRAY);
    btn1.setText("Cancel");
    // Cancel closes without calling the delegate, so no check is made.
    btn1.setListener((btn, context) -> finish(true));
    addView(btn1);

    ButtonView btn2 = new ButtonView();
    btn2.setPos(new Point(215, 170));
    btn2.setW(200);
    btn2.setH(55);
    btn2.setRound(10);
    btn2.setColor(Central.COLOR_DUSTY_GRAY);
    btn2.setText("OK");
    btn2.setListener((btn, context) -> {
      // The delegate is called before this dialog closes. The request it starts runs
      // asynchronously, so this dialog is gone before the result arrives.
      parent.verifyAuth(login, password);
      finish(true);
    });
    addView(btn2);
  }
}
