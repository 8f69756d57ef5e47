/*
 * Runs the account check for a delegate. It starts the delegate's spinner and sends the
 * credentials over REST. On success it opens the settings dialog, and on failure it shows the
 * error. The spinner stops on both paths.
 */
package extended.expresscheck.dialog;

import extended.expresscheck.data.VerifyAccountResponse;
import extended.expresscheck.rest.Callback;
import extended.expresscheck.rest.ErrorBody;
import extended.expresscheck.rest.RequestApiService;
import extended.expresscheck.rest.Response;
import extended.expresscheck.util.Ui;

public class VerifyAccountPresenter {

  private final VerifyAccountDelegate delegate;

  public VerifyAccountPresenter(VerifyAccountDelegate delegate) {
    this.delegate = delegate;
  }

  public void verifyAuth(String login, String password) {
    delegate.toggleProgress(true);
    RequestApiService.verifyAccount(login, password, new Callback<VerifyAccountResponse>() {
      @Override
      public void onSuccess(VerifyAccountResponse resp) {
        // The response body is not read; any success opens settings.
        new SettingsDialog().render();
        delegate.toggleProgress(false);
      }

      @Override
      public void onFail(ErrorBody body, Response resp) {
        Ui.processError(resp, body);
        delegate.toggleProgress(false);
      }
    });
  }
}
