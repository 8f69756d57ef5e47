/*
 * Names the POS system types that a venue's settings can hold as posType, one constant per type,
 * with DEFAULT among them.
 */
package extended.expresscheck.data;

public enum PosName {
    FOCUS,
    DINERWARE,
    DIGITAL_DINING,
    MICROS_SIMPHONY,
    MICROS_RES,
    ALOHA,
    CLOVER,
    FIRST_DATA,
    HARBOR_TOUCH,
    DEFAULT,
    ALDELO,
    SQUARE,
    SQUIRREL,
    TOAST,
    LAVU,
    POSITOUCH,
    FUTUREPOS,
    AGILYSIS,
    MAITRE_D,
    RESTAURANT_PRO_EXPRESS,
    SILVER_POS,
    LINGA;
}
