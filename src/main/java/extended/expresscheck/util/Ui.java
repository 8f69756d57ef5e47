/*
 * Gathers static helpers shared by the ExpressCheck dialogs: prebuilt views and input pads,
 * navigation over BaseDialog.backstack, image loading, paging, text wrapping, an easing animation
 * and server error handling. processError decides from a response and its error body whether to
 * show a message box, open the reconnection dialog, do nothing, or restart at the login dialog.
 * showError wraps the message with breakText before showing it.
 */
package extended.expresscheck.util;

import extended.expresscheck.dialog.BaseDialog;
import extended.expresscheck.dialog.LoginDialog;
import extended.expresscheck.dialog.ReconnectionDialog;
import extended.expresscheck.rest.ClientProvider;
import extended.expresscheck.rest.ErrorBody;
import extended.expresscheck.rest.MessageType;
import extended.expresscheck.rest.Response;
import extended.expresscheck.ui.ButtonView;
import extended.expresscheck.ui.ImageView;
import extended.expresscheck.ui.TextView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.slf4j.Logger;

import pos.Keyboard;
import pos.MessageBox;
import pos.NumberPad;

import sqwat.PosImage;
import sqwat.Util;

public class Ui {

    private static final Logger log = Central.getLogger(Ui.class.getCanonicalName());

    /**
     * Builds a white button with left-aligned small plain text, a margin of 15 and one-pixel black
     * borders.
     */
    public static ButtonView getInputButton() {
        ButtonView b = new ButtonView();
        b.setColor(Color.WHITE);
        b.setBorderColor(Color.BLACK);
        b.setMargin(15);
        b.setFontGravity(TextView.Gravity.START);
        b.setFont(Central.FONT_BLACK_REGULAR_SMALL);
        b.setStartBorderSize(1);
        b.setEndBorderSize(1);
        b.setVerticalBorderSize(1);
        return b;
    }

    /**
     * Pops and finishes dialogs from the back stack until it is empty.
     */
    public static void close() {
        while (!BaseDialog.backstack.isEmpty()) {
            BaseDialog.backstack.pop().finish(true);
        }
    }

    public static ImageView getExpressCheckLogo() {
        ImageView logo = new ImageView();
        logo.setPos(new Point(225, 50));
        logo.setW(210);
        logo.setH(30);
        logo.setImage(Central.IMAGE_EXPRESSCHECK);
        return logo;
    }

    public static NumberPad getNumberPad(int decimalLength, int number) {
        NumberPad pad = new NumberPad(4, decimalLength, number);
        disableDefault(pad);
        return pad;
    }

    public static Keyboard getKeyboard(String str) {
        Keyboard key = new Keyboard(30, str);
        disableDefault(key);
        return key;
    }

    /**
     * Uses reflection to set the boolean field dflt to false on the given pad or keyboard. If the
     * class has no such field, the error is logged and the object is left unchanged.
     */
    private static void disableDefault(Object o) {
        try {
            Field field = o.getClass().getDeclaredField("dflt");
            field.setAccessible(true);
            field.setBoolean(o, false);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            log.error(e.getMessage(), e);
        }
    }
    
    /**
     * The checks run in order, so a fatal status wins over the body's code, and code 2007 wins
     * over a PROXY_REFRESH type. It returns true after an error box or the login dialog, and false
     * after the reconnection dialog or a silent refresh.
     */
    public static boolean processError(Response resp, ErrorBody body) {
        if (resp == null) {
            // No response - show the error dialog
            showError(body);
            return true;
        } else if (resp.getStatus() == Central.ERROR_CODE_FATAL_ERROR) {
            // A fatal error - show the reconnect dialog
            new ReconnectionDialog(ClientProvider.RECONNECTION_INTERVAL).render();
            return false;
        } else if (body.getCode() == Central.ERROR_CODE_REFRESH) {
            // A refresh error - nothing to show
            return false;
        } else if (resp.getType() == MessageType.PROXY_REFRESH) {
            // A proxy refresh - close all dialogs and show the login dialog; closing stops the
            // notification listening, which the next session needs again
            Ui.close();
            ClientProvider.getInstance().startListening();
            new LoginDialog().render();
            return true;
        } else {
            // Some other error - show the corresponding error dialog
            showError(body);
            return true;
        }
    }

    public static void showError(ErrorBody body) {
        log.info("Opening the error dialog. body = {}", body);
        String message;
        // A description takes priority, and the raw error text is the fallback.
        if (body.getDescription() == null) {
            message = body.getError();
        } else {
            message = body.getDescription();
        }
        MessageBox mb = new MessageBox(breakText(message),
                new String[] {"OK"});
        mb.done();
    }

    public static PosImage createImage(String path, String name) {
        return createImage(path + File.separator + name, false);
    }

    public static PosImage createImage(String path, boolean rounded) {
        File file = new File(path);
        try {
            BufferedImage src =  ImageIO.read(file);
            // No reader takes the file's format
            if (src == null) {
                return null;
            }

            BufferedImage out;
            if (rounded) {
                // The drawing is clipped to the ellipse inside the image bounds, so the corners of
                // the new ARGB image stay transparent.
                out = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2 =  out.createGraphics();
                g2.setClip(new Ellipse2D.Float(0, 0,  src.getWidth(), src.getHeight()));
                g2.drawImage(src, 0, 0, src.getWidth(), src.getHeight(), null);
                g2.dispose();
            } else {
                out = src;
            }

            return new PosImage(out);
        } catch (IOException e) {
            // A missing or unreadable file ends here and returns null.
            log.error("Error reading image with path {}: {}", path, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Pages are zero-based. With 25 items and pageSize 10, page 2 covers indices 20 to 24 after
     * end is clamped, and page 3 starts at 30, past the size, and gives a new empty list. An empty
     * input is returned as itself, and other results are subList views backed by the input.
     */
    public static <T> List<T> getPage(List<T> list, int pageSize, int page) {
        if (list.isEmpty()) {
            return list;
        }

        int start = page * pageSize;
        int end = start + pageSize;

        if (start > list.size()) {
            return new ArrayList<>();
        }

        end = Math.min(end, list.size());

        return list.subList(start, end);
    }

    /*
    Just navigate to the previous page
     */
    public static void navigateBack() {
        BaseDialog.backstack.pop().finish(true);
    }
    
    /**
     * Wraps text into lines of at most 50 characters, breaking at the last space before the limit.
     * A 60-letter word with no space becomes 49 letters plus a hyphen, then the remaining 11. Each
     * remainder is trimmed, so the spaces at break points are dropped.
     */
    public static String[] breakText(String str){
        if (str == null) return new String[] {"Unknown error"};
        
        // Maximum number of symbols in a line
        int lineSize = 50;

        List<String> strings = new ArrayList<>();

        while (lineSize < str.length()) {
            int spaceInd = str.substring(0, lineSize).lastIndexOf(' ');

            if (spaceInd == -1) {
                strings.add(str.substring(0, lineSize - 1) + "-");
                spaceInd = lineSize - 1;
            } else {
                strings.add(str.substring(0, spaceInd));
            }

            str = str.substring(spaceInd).trim();
        }

        strings.add(str);
        return strings.toArray(new String[0]);
    } 

    /**
     * Runs about 100 steps of 3 ms each on a new thread, easing out with h = 1 - (1 - t)². From 0
     * to 100, t = 0.5 gives 75, and the last step gives 99. Values always go from the smaller
     * bound toward the larger one, whatever the argument order. Only changed values reach the
     * consumer, which runs on that thread.
     */
    public static void animate(int start, int end, Consumer<Integer> consumer) {
        (new Thread(() -> {
            int max = Math.max(start, end);
            int min = Math.min(start, end);
            int last = 0;
            for (float t = 0; t < 1; t +=0.01) {
                Util.sleep(3);
                float h = 1 - (1 - t) * (1 - t);
                int res = (int)(h * (max - min) + min);
                if (last != res) {
                    consumer.accept(res);
                    last = res;
                }
            }
        })).start();
    }

    /**
     * Returns the midpoint of the span from point to point + size using integer division, so point
     * 10 and size 5 give 12.
     */
    public static int center(int point, int size) {
        return (point + (point + size)) / 2;
    }

}
