/*
 * Builds a close control for a dialog: a 50x50 white button at (650, 0) that calls Ui.close() when
 * clicked, with a 10x10 close icon placed 15 px in from its top-left corner. The button is added
 * before the icon. updateView does nothing because neither child changes after create.
 */
package extended.expresscheck.ui;

import extended.expresscheck.dialog.BaseDialog;
import extended.expresscheck.util.Central;
import extended.expresscheck.util.Ui;

import java.awt.Color;
import java.awt.Point;

public class CloseButton extends ViewGroup {

	public CloseButton(BaseDialog context) {
		super(context);
		setPos(new Point(650, 0));
	}

	@Override
	public void create() {
		ButtonView closeButton = new ButtonView();
		// A new Point is made so the button does not share the group's Point object.
		closeButton.setPos(new Point(getPos().x, getPos().y));
		closeButton.setW(50);
		closeButton.setH(50);
		closeButton.setColor(Color.WHITE);
		closeButton.setListener((view, context) -> Ui.close());
		addView(closeButton);

		ImageView closeIcon = new ImageView();
		closeIcon.setPos(new Point(getPos().x + 15, getPos().y + 15));
		closeIcon.setW(10);
		closeIcon.setH(10);
		closeIcon.setImage(Central.IMAGE_CLOSE);
		addView(closeIcon);
	}

	@Override
	public void updateView() {

	}
}
