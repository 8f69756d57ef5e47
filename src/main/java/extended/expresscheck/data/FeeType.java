/*
 * Three fee kinds held as VenueEcSettingsDto's posFeeType: none, fixed and percent.
 */
package extended.expresscheck.data;

public enum FeeType {
    NONE,
    FIXED,
    PERCENT;
}
