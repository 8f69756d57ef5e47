/*
 * Four rounding choices held as VenueEcSettingsDto's roundingMethod.
 */
package extended.expresscheck.data;

public enum RoundMethod {
    UP,
    MID_EVEN,
    MID_ZERO,
    DOWN;
}
