// Stand-in for the POS host, not the host's code.
package pos;

/**
 * The prompt line at the foot of the screen.
 */
public class PromptArea {
    public static void setError(String text) {
        Screen.setPrompt(text);
    }
}
