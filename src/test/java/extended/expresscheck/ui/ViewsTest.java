/*
 * Tests the view widgets on a bare BaseDialog whose onCreateView adds nothing, so each view found
 * was added by the widget under test. The tests cover the pager's text and arrows, an input's
 * erase icon, a button's flash before its listener runs, and the password mask.
 */
package extended.expresscheck.ui;

import extended.expresscheck.dialog.BaseDialog;
import extended.expresscheck.util.Central;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pos.Driver.*;

public class ViewsTest {

    private static BaseDialog dialog() {
        return new BaseDialog() {
            @Override
            protected void onCreateView() {
            }
        };
    }

    /**
     * Filters a copy of the dialog's view list, so a result does not follow later changes.
     */
    private static List<View> find(BaseDialog d, Predicate<View> p) {
        return views(d).stream().filter(p).collect(Collectors.toList());
    }

    @Test
    public void pagerPagesForwardAndBack() {
        BaseDialog d = dialog();
        List<Integer> pages = new ArrayList<>();
        PageView pv = new PageView(d);
        pv.setTag("PAGER");
        pv.setOnPageChangedListener(pages::add);
        // Five items fit in a single five-item page, as (0 - 5)/7 shows later, so create adds no
        // views.
        pv.setSize(5);
        pv.create();
        assertTrue(views(d).isEmpty());

        // Seven items make two pages: on page 0 the back arrow has no listener, and next moves to
        // page 1, whose text is (5 - 7)/7 and whose next arrow has no listener.
        pv.setSize(7);
        pv.updateView();
        assertEquals("(0 - 5)/7", ((TextView) find(d, v -> v instanceof TextView).get(0)).getText());
        ImageView back = (ImageView) find(d, v -> v instanceof ImageView).get(0);
        assertNull(back.getListener());
        View next = find(d, v -> v instanceof ImageView).get(1);
        next.getListener().clicked(next, d);
        assertEquals(1, pv.getPage());
        assertEquals("(5 - 7)/7", ((TextView) find(d, v -> v instanceof TextView).get(0)).getText());
        assertNull(find(d, v -> v instanceof ImageView).get(1).getListener());
        View previous = find(d, v -> v instanceof ImageView).get(0);
        previous.getListener().clicked(previous, d);
        assertEquals(0, pv.getPage());
        // The listener saw both changes in order, and the pager keeps one text and two arrows.
        assertEquals("[1, 0]", pages.toString());
        assertEquals(3, views(d).size());
    }

    @Test
    public void eraseIconClearsTheTextAndGoes() {
        BaseDialog d = dialog();
        List<String> changes = new ArrayList<>();
        InputText input = new InputText(d);
        input.setClearTextBtn(true);
        input.setText("12");
        input.setOnTextChangeListener(changes::add);
        input.create();
        input.updateView();
        // The erase icon is found by identity with Central.IMAGE_ERASE, and exactly one is shown
        // for the text 12.
        List<View> icons = find(d, v -> v instanceof ImageView && ((ImageView) v).getImage() == Central.IMAGE_ERASE);
        assertEquals(1, icons.size());
        icons.get(0).getListener().clicked(icons.get(0), d);
        // The erase reports one change, to the empty text, and takes the icon away with it.
        assertEquals(Collections.singletonList(""), changes);
        assertTrue(find(d, v -> v instanceof ImageView).isEmpty());
        assertEquals("", input.getText());
    }

    @Test
    public void buttonClickFlashesThenRunsItsListener() throws Exception {
        ButtonView button = new ButtonView();
        BlockingQueue<Color> painted = new LinkedBlockingQueue<>();
        // waRepaint records the button's colour at each repaint, so the flash can be checked in
        // order.
        BaseDialog d = new BaseDialog() {
            @Override
            protected void onCreateView() {
            }

            @Override
            public void waRepaint() {
                painted.add(button.getColor());
            }
        };
        List<View> clicked = new ArrayList<>();
        button.setColor(Color.WHITE);
        button.setListener((btn, context) -> clicked.add(btn));
        d.addView(button);
        button.getListener().clicked(button, d);
        // The listener has already run when clicked returns; the repaints, polled with a timeout,
        // show blue and then the white set before the click.
        assertEquals(1, clicked.size());
        assertEquals(Color.BLUE, painted.poll(5, TimeUnit.SECONDS));
        assertEquals(Color.WHITE, painted.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void passwordMask() {
        // One asterisk per character: seven for pass123 and none for an empty password.
        assertEquals("*******", InputPassword.getPasswordMask("pass123"));
        assertEquals("", InputPassword.getPasswordMask(""));
    }
}
