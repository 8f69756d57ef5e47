/*
 * Callback through which the caller is asked to hide a patron, given by its id.
 */
package extended.expresscheck.dialog;

public interface ChargeDelegate {
  void hidePatronWithId(String patronId);
}
