// Stand-in for the POS host's library, not its code.
package sqwat;

import java.awt.Graphics;
import java.awt.Image;

/**
 * An image drawn scaled into a box.
 */
public class PosImage {
    private final Image image;

    public PosImage(Image image) {
        this.image = image;
    }

    public void showImage(Graphics g, int x, int y, int w, int h) {
        g.drawImage(image, x, y, w, h, null);
    }
}
