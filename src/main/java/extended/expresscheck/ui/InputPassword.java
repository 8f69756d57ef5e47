/*
 * A password field edited on the on-screen keyboard. It keeps the plain text, shows one asterisk
 * per character, and passes every change to onTextChangeListener.
 */
package extended.expresscheck.ui;

import extended.expresscheck.dialog.BaseDialog;
import extended.expresscheck.util.Ui;

import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import pos.Keyboard;

public class InputPassword extends Input {

	public InputPassword(BaseDialog context) {
		super(context);
	}

	private String text = "";

	private Consumer<String> onTextChangeListener;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Consumer<String> getOnTextChangeListener() {
		return onTextChangeListener;
	}

	public void setOnTextChangeListener(Consumer<String> onTextChangeListener) {
		this.onTextChangeListener = onTextChangeListener;
	}

	@Override
	void input() {
		// The keyboard opens holding the current text, and its result replaces that text.
		Keyboard key = Ui.getKeyboard(text);
		key.done();
		text = key.result();
		// onTextChangeListener must be set before the field is clicked or cleared; it is called
		// with no null check.
		onTextChangeListener.accept(text);
		updateDisplayText();
	}

	@Override
	void onCleared() {
		text = "";
		onTextChangeListener.accept(text);
	}

	@Override
	String updateDisplayText() {
		return getPasswordMask(text);
	}

	/**
	 * Static so other code can mask text too. For example, "abc" becomes "***", and "" becomes "",
	 * which leaves the field with no erase icon.
	 */
	public static String getPasswordMask(String password) {
		return Stream.generate(() -> "*").limit(password.length()).collect(Collectors.joining());
	}
}
