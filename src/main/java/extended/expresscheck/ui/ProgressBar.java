/*
 * A loading indicator that draws an animated GIF over its bounds while shown. start shows it and
 * queues a loop on a single-thread executor that repaints the work area every 100 ms while show is
 * true, so the animation keeps being redrawn. stop hides it only when count falls to zero, so
 * nested start/stop pairs keep it visible until the last stop.
 */
package extended.expresscheck.ui;

import extended.expresscheck.util.Central;

import java.awt.Graphics;
import java.awt.Point;
import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.swing.ImageIcon;

import org.slf4j.Logger;

import pos.WorkArea;

import sqwat.PosImage;
import sqwat.Util;

public class ProgressBar extends View {
	private static final Logger logger = Central.getLogger(ProgressBar.class);

	private static final String PATH_PROGRESS_BAR = Central.ICONS_PATH + File.separator + "loading.gif";
	/**
	 * Loaded once when the class loads, from the icons folder, and shared by every instance.
	 */
	private static final PosImage image = new PosImage(new ImageIcon(PATH_PROGRESS_BAR).getImage());

	/**
	 * With one thread, a second start queues its loop behind the first. Both loops end once show
	 * turns false.
	 */
	private final Executor exec = Executors.newSingleThreadExecutor();
	private final WorkArea context;

	/**
	 * Volatile because the executor's loop reads it while stop writes it on another thread.
	 */
	private volatile boolean show = false;
	/**
	 * count is the number of unmatched start() calls. It is not synchronized.
	 */
	private int count = 0;

	public ProgressBar(WorkArea context) {
		this.context = context;
	}

	@Override
	public void paint(Graphics g, Point pos) {
		super.paint(g, pos);
		if (!show) {
			return;
		}

		image.showImage(g, pos.x, pos.y, getW(), getH());
	}

	public void start() {
		show = true;
		context.waRepaint();
		count++;
		exec.execute(() -> {
			while (show) {
				Util.sleep(100);
				context.waRepaint();
			}
		});
		logger.info("Progress bar has been started from {}. count = {}", context.getClass().getSimpleName(), count);
	}

	public void stop() {
		// A stop with count already at 0 keeps it at 0 and still hides the bar.
		if (count > 0) {
			count--;
		}
		if (count == 0) {
			show = false;
			context.waRepaint();
		}
		logger.info("Progress bar has been stopped from {}. count = {}", context.getClass().getSimpleName(), count);
	}
}
