/*
 * Draws a PosImage inside its bounds, inset by padding on every side, and can load a rounded image
 * from a file path through Ui.createImage.
 */
package extended.expresscheck.ui;

import extended.expresscheck.util.Central;
import extended.expresscheck.util.Ui;

import java.awt.Graphics;
import java.awt.Point;

import org.slf4j.Logger;

import sqwat.PosImage;

public class ImageView extends View {
	private static final Logger log = Central.getLogger(ImageView.class.getCanonicalName());

	private PosImage image;
	private String path;
	private int padding;

	@Override
	public void paint(Graphics g, Point pos) {
		super.paint(g, pos);
		if (image == null) {
			return;
		}
		// The image is shrunk by padding on each side; with W = 100 and padding 10 it is drawn 10
		// px in and 80 px wide.
		image.showImage(g, pos.x + padding, pos.y + padding, getW() - padding * 2, getH() - padding * 2);
	}

	public PosImage getImage() {
		return image;
	}

	public void setImage(PosImage image) {
		this.image = image;
	}

	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	/**
	 * A path equal to the current one returns early, with no reload. The path is stored before
	 * loading, so if Ui.createImage returns null the old image stays and a later call with the
	 * same path does nothing.
	 */
	public void setRoundedImagePath(String path) {
		if (this.path != null && this.path.equals(path)) {
			return;
		}

		this.path = path;

		PosImage image = Ui.createImage(path, true);
		if (image != null) {
			this.image = image;
		}
		log.info("Uploading image with path {}", this.path);
	}
}
