/*
 * Base for form fields drawn as a 280x35 white, black-bordered button whose label comes from the
 * subclass. A click runs the subclass's input() and then updateView. updateView asks
 * updateDisplayText for the label and, when clearTextBtn is set and the label is not blank, adds
 * an erase icon whose click runs onCleared and then updateView. create must run before updateView,
 * because create makes the button that updateView writes to.
 */
package extended.expresscheck.ui;

import extended.expresscheck.dialog.BaseDialog;
import extended.expresscheck.util.Central;

import java.awt.Color;
import java.awt.Point;

public abstract class Input extends ViewGroup {
	/**
	 * Marks the erase icon so updateView can find and remove it.
	 */
	private static final String TAG_ERASE = "extended.expresscheck.ui.ERASE";

	private ButtonView button;

	private boolean clearTextBtn;

	public Input(BaseDialog context) {
		super(context);
	}

	public boolean isClearTextBtn() {
		return clearTextBtn;
	}

	public void setClearTextBtn(boolean clearTextBtn) {
		this.clearTextBtn = clearTextBtn;
	}

	@Override
	public void create() {
		button = new ButtonView();
		button.setPos(getPos());
		button.setW(280);
		button.setH(35);
		button.setColor(Color.WHITE);
		button.setBorderColor(Color.BLACK);
		button.setMargin(15);
		button.setFontGravity(TextView.Gravity.START);
		button.setFont(Central.FONT_BLACK_REGULAR_SMALL);
		button.setListener((btn, context) -> {
			input();
			updateView();
		});
		button.setStartBorderSize(1);
		button.setEndBorderSize(1);
		button.setVerticalBorderSize(1);
		addView(button);

		// The first refresh sets the starting label and erase icon.
		updateView();
	}

	/**
	 * Opens the editor and stores the new value.
	 */
	abstract void input();

	/**
	 * Resets the value to empty.
	 */
	abstract void onCleared();

	/**
	 * Returns the label to show; a null label gets no erase icon.
	 */
	abstract String updateDisplayText();

	@Override
	public void updateView() {
		// The erase icon is rebuilt on every refresh, so the old one must be removed first.
		removeViewsByTag(TAG_ERASE);
		String displayText = updateDisplayText();
		button.setText(displayText);
		// trim() treats whitespace as blank, so a label of "   " gets no erase icon.
		if (clearTextBtn && displayText != null && !displayText.trim().equals("")) {
			ImageView clearIcon = new ImageView();
			// 25x25 icon at x + 245 and y + 5, which puts it inside the right end of the 280-wide
			// button and centres it in its 35 px height.
			clearIcon.setPos(new Point(getPos().x + 245, getPos().y + 5));
			clearIcon.setW(25);
			clearIcon.setH(25);
			clearIcon.setImage(Central.IMAGE_ERASE);
			clearIcon.addTag(TAG_ERASE);
			clearIcon.setListener((btn, context) -> {
				onCleared();
				updateView();
			});
			addView(clearIcon);
		}

		repaint();
	}
}
