// Stand-in for the POS host, not the host's code.
package pos;

import java.awt.Rectangle;

/**
 * The on-screen keyboard. While dflt is set, the
 * first key typed replaces the starting text.
 */
public class Keyboard extends KeyPad {
    private static final String SHIFT = "Shift";
    private static final String SPACE = "Space";

    private final int maxLength;
    private final String start;
    private String text;
    private boolean dflt = true;
    private boolean shift;

    public Keyboard(int maxLength, String text) {
        super(new Rectangle(100, 330, 830, 350), new String[][] {
                {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", BACK},
                {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p", CLEAR},
                {"a", "s", "d", "f", "g", "h", "j", "k", "l", "@", "."},
                {SHIFT, "z", "x", "c", "v", "b", "n", "m", "-", "_", SPACE},
                {CANCEL, OK}});
        this.maxLength = maxLength;
        this.start = text == null ? "" : text;
        this.text = this.start;
    }

    public String result() {
        return text;
    }

    @Override
    String display() {
        return text + "_";
    }

    @Override
    void key(String label) {
        if (OK.equals(label)) {
            finish(true);
            return;
        }
        if (CANCEL.equals(label)) {
            text = start;
            finish(false);
            return;
        }
        if (SHIFT.equals(label)) {
            shift = !shift;
            return;
        }
        if (dflt) {
            text = "";
            dflt = false;
        }
        if (BACK.equals(label)) {
            text = text.isEmpty() ? text : text.substring(0, text.length() - 1);
        } else if (CLEAR.equals(label)) {
            text = "";
        } else if (text.length() < maxLength) {
            String c = SPACE.equals(label) ? " " : label;
            text += shift ? c.toUpperCase() : c;
        }
    }
}
