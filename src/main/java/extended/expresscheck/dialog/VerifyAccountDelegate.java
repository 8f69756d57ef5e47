/*
 * Link from the login dialog and presenter back to the screen that hosts them.
 */
package extended.expresscheck.dialog;

public interface VerifyAccountDelegate {
  void toggleProgress(boolean show);
  void verifyAuth(String login, String password);
}
