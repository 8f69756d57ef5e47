/*
 * A number field edited on a NumberPad with one decimal digit. The value is kept as a double,
 * handed to the pad as a whole number scaled by ten, and scaled back when the pad finishes. Every
 * change is passed to onNumberChangeListener.
 */
package extended.expresscheck.ui;

import extended.expresscheck.dialog.BaseDialog;
import extended.expresscheck.util.Ui;

import java.util.function.Consumer;

import pos.NumberPad;

public class InputNumber extends Input {
	private static final int DECIMAL_LENGTH = 1;

	public InputNumber(BaseDialog context) {
		super(context);
	}

	/**
	 * DEC is 10, one power of ten per decimal digit.
	 */
	private static final double DEC = Math.pow(10, DECIMAL_LENGTH);
	private double number;

	private Consumer<Double> onNumberChangeListener;

	public double getNumber() {
		return number;
	}

	public void setNumber(double number) {
		this.number = number;
	}

	public Consumer<Double> getOnNumberChangeListener() {
		return onNumberChangeListener;
	}

	public void setOnNumberChangeListener(Consumer<Double> onNumberChangeListener) {
		this.onNumberChangeListener = onNumberChangeListener;
	}

	@Override
	void input() {
		// For example, 12.5 becomes 125 for the pad, and a pad result of 37 becomes 3.7.
		NumberPad pad = Ui.getNumberPad(DECIMAL_LENGTH, (int) (number * DEC));
		pad.done();
		number = pad.result() / DEC;
		// onNumberChangeListener must be set before the field is clicked or cleared; input and
		// onCleared call it with no null check.
		onNumberChangeListener.accept(number);
		updateDisplayText();
	}

	@Override
	void onCleared() {
		number = 0;
		onNumberChangeListener.accept(number);
	}

	@Override
	String updateDisplayText() {
		// String.valueOf of a double shows 0 as "0.0", which is not blank, so a cleared field
		// still shows its erase icon.
		return String.valueOf(number);
	}
}
