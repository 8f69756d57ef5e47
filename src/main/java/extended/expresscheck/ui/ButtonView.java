package extended.expresscheck.ui;

import java.awt.Color;

import pos.WorkArea;

import sqwat.Util;

/**
 * Text view that briefly flashes blue when clicked, then runs the normal click handling.
 */
public class ButtonView extends TextView {

	@Override
	public void clicked(View btn, WorkArea context) {
		animateClicked(context);
		super.clicked(btn, context);
	}

	/**
	 * The flash runs on its own thread so the 250 ms wait does not block the click. Flashes of two
	 * quick clicks run one after the other, so each restores the colour from before it.
	 */
	private void animateClicked(WorkArea context) {
		new Thread(() -> {
			synchronized (this) {
				Color color = getColor();
				setColor(Color.BLUE);
				context.waRepaint();
				Util.sleep(250);
				setColor(color);
				context.waRepaint();
			}
		}).start();
	}
}
