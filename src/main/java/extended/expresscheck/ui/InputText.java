/*
 * A plain text field edited on the on-screen keyboard. It shows the text as it is and passes every
 * change to onTextChangeListener.
 */
package extended.expresscheck.ui;

import extended.expresscheck.dialog.BaseDialog;
import extended.expresscheck.util.Ui;

import java.util.function.Consumer;

import pos.Keyboard;

public class InputText extends Input {
	private String text = "";

	private Consumer<String> onTextChangeListener;

	public InputText(BaseDialog context) {
		super(context);
	}
	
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
	}

	@Override
	void onCleared() {
		text = "";
		onTextChangeListener.accept(text);
	}

	@Override
	String updateDisplayText() {
		return text;
	}
}
