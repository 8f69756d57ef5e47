/*
 * Shows the ExpressCheck login form and exchanges the typed username and password for tokens. Each
 * input's listener copies its current text into the login or password field on every change. The
 * Login button reads those fields when clicked, starts the progress bar and calls
 * RequestApiService.createToken. On success the tokens are saved through AuthUtil, a PatronDialog
 * is rendered and this dialog finishes; a save failure is sent into the same failure path as a
 * request error.
 */
package extended.expresscheck.dialog;

import extended.expresscheck.data.AuthData;
import extended.expresscheck.data.TokenResponse;
import extended.expresscheck.rest.Callback;
import extended.expresscheck.rest.ErrorBody;
import extended.expresscheck.rest.RequestApiService;
import extended.expresscheck.rest.Response;
import extended.expresscheck.ui.ButtonView;
import extended.expresscheck.ui.InputPassword;
import extended.expresscheck.ui.InputText;
import extended.expresscheck.ui.ProgressBar;
import extended.expresscheck.ui.TextView;
import extended.expresscheck.util.AuthUtil;
import extended.expresscheck.util.Central;
import extended.expresscheck.util.Ui;

import java.awt.Color;
import java.awt.Point;
import java.io.IOException;

import org.slf4j.Logger;

public class LoginDialog extends BaseDialog {
	private static final Logger log = Central.getLogger(LoginDialog.class.getName());

	/**
	 * Start empty, so a click before any typing sends empty strings.
	 */
	private String login = "";

	private String password = "";

	@Override
	protected void onCreateView() {
		addView(Ui.getExpressCheckLogo());

		ProgressBar pb = new ProgressBar(this);
		pb.setPos(new Point(430, 40));
		pb.setW(50);
		pb.setH(50);
		addView(pb);

		InputText it1 = new InputText(this);
		it1.setPos(new Point(260, 100));
		it1.setOnTextChangeListener(text -> login = text);
		it1.create();

		TextView tv1 = new TextView();
		tv1.setW(140);
		tv1.setH(40);
		tv1.setPos(new Point(100, 100));
		tv1.setText("Username:");
		tv1.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
		addView(tv1);

		InputPassword it2 = new InputPassword(this);
		it2.setPos(new Point(260, 160));
		it2.setOnTextChangeListener(text -> password = text);
		it2.create();

		TextView tv2 = new TextView();
		tv2.setW(140);
		tv2.setH(40);
		tv2.setPos(new Point(100, 160));
		tv2.setText("Password:");
		tv2.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
		addView(tv2);

		ButtonView auth = new ButtonView();
		auth.setW(280);
		auth.setH(30);
		auth.setPos(new Point(260, 230));
		auth.setRound(15);
		auth.setFont(Central.FONT_DODGER_BLUE_MEDIUM);
		auth.setColor(Central.COLOR_ALABASTER);
		auth.setBorderColor(Color.BLACK);
		auth.setStartBorderSize(1);
		auth.setEndBorderSize(1);
		auth.setVerticalBorderSize(1);
		auth.setText("Login");
		auth.setListener((btn, context) -> {
			pb.start();
			final String user = login;
			RequestApiService.createToken(user, password, new Callback<TokenResponse>() {
				@Override
				public void onSuccess(TokenResponse body) {
					try {
						// The saved AuthData pairs the tokens with the login they were asked for.
						AuthData data = new AuthData(body.getAccessToken(), body.getRefreshToken(), user);
						AuthUtil.saveAuthData(data);
						log.info("The token has been successfully saved");
						new PatronDialog().render().done();
						finish(true);
					} catch (IOException e) {
						// The IOException is wrapped and passed with a null response; the progress
						// bar is then stopped even if processError returns false.
						onFail(new ErrorBody(e), null);
						pb.stop();
					}
				}

				@Override
				public void onFail(ErrorBody body, Response resp) {
					// The progress bar stops only when processError returns true; otherwise it
					// keeps running.
					if (Ui.processError(resp, body)) {
						pb.stop();
					}
				}
			});
		});
		addView(auth);
	}
}
