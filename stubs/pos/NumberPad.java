// Stand-in for the POS host, not the host's code.
package pos;

import java.awt.Rectangle;
import java.math.BigDecimal;

/**
 * The number pad. The value is an int with the
 * given number of decimal places (123 with one decimal shows 12.3). While dflt is set, the first
 * digit replaces the starting value.
 */
public class NumberPad extends KeyPad {
    private final int maxDigits;
    private final int decimals;
    private int value;
    private boolean dflt = true;

    public NumberPad() {
        this(9, 0, 0);
    }

    public NumberPad(int digits, int decimals, int value) {
        super(new Rectangle(362, 180, 236, 360), new String[][] {
                {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {CLEAR, "0", BACK}, {CANCEL, OK}});
        this.maxDigits = digits + decimals;
        this.decimals = decimals;
        this.value = value;
    }

    public int result() {
        return value;
    }

    @Override
    String display() {
        return BigDecimal.valueOf(value, decimals).toPlainString();
    }

    @Override
    void key(String label) {
        if (OK.equals(label)) {
            finish(true);
        } else if (CANCEL.equals(label)) {
            finish(false);
        } else if (CLEAR.equals(label)) {
            value = 0;
        } else if (BACK.equals(label)) {
            value /= 10;
        } else if (label.length() == 1 && Character.isDigit(label.charAt(0))) {
            if (dflt) {
                value = 0;
                dflt = false;
            }
            if (String.valueOf(value).length() < maxDigits) {
                value = value * 10 + (label.charAt(0) - '0');
            }
        }
    }
}
