package pos;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import extended.expresscheck.data.AuthData;
import extended.expresscheck.dialog.BaseDialog;
import extended.expresscheck.ui.TextView;
import extended.expresscheck.ui.View;
import extended.expresscheck.util.AuthUtil;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import proxy.ProxyStandIn;

/**
 * Runs the program as a user does: the host's screen, the proxy stand-in on a free port (written
 * into the plugin settings of a fresh home folder), presses and typing dispatched as the host's.
 */
public final class Driver {
    public static final ObjectMapper mapper = new ObjectMapper();
    public static final File SETTINGS = new File(PosUtil.makePath("ExpressCheck/config/venue_settings.json"));
    public static ProxyStandIn proxy;

    private static boolean open;

    /** A fresh home folder and proxy, the screen open; with a login, tokens are stored as after J2. */
    public static void start(boolean login) throws Exception {
        prepare(login);
        pressExtensionButton();
    }

    public static void prepare(boolean login) throws Exception {
        if (proxy != null) proxy.stop();
        // Port 0 lets the proxy take a free port, which getPort reads back.
        proxy = new ProxyStandIn(new File(System.getProperty("proxy.data")), SETTINGS, 0);
        ObjectNode settings = (ObjectNode) mapper.readTree(new File("src/main/home/ExpressCheck/config/venue_settings.json"));
        ObjectNode venue = (ObjectNode) settings.path("cloud_settings").path("venue_settings");
        // The plugin settings are a JSON string inside the JSON, so they are parsed, changed and
        // written back as a string.
        ObjectNode plugin = (ObjectNode) mapper.readTree(venue.path("pos_plugin_settings").asText());
        plugin.put("ProxyPort", proxy.getPort());
        venue.put("pos_plugin_settings", plugin.toString());
        mapper.writeValue(SETTINGS, settings);
        // Deleting the keystore starts every run logged out unless login is asked for.
        new File(PosUtil.makePath("ExpressCheck/.keystore")).delete();
        proxy.start();
        if (login) {
            // Logging in goes straight to the proxy's handler, not through the screen.
            ObjectNode tokens = (ObjectNode) proxy.handle(request("PROXY_LOGIN", "{\"user_name\":\"manager\",\"password\":\"pass123\"}")).path("body");
            AuthUtil.saveAuthData(new AuthData(tokens.path("access_token").asText(), tokens.path("refresh_token").asText(), "manager"));
        }
        // The screen is opened once per JVM, on the event thread; later starts reuse it.
        if (!open) EventQueue.invokeAndWait(Screen::open);
        open = true;
    }

    /** The proxy's answer to a request with the stored access token. */
    public static ObjectNode ask(String action, String body) throws Exception {
        ObjectNode request = request(action, body);
        // This needs a login first: with nothing stored, readAuthData returns null.
        request.put("token", AuthUtil.readAuthData().getAccessToken());
        return proxy.handle(request);
    }

    /** Holds back the proxy's next pushes, until the returned latch is counted down. */
    public static CountDownLatch holdPushes() {
        CountDownLatch hold = new CountDownLatch(1);
        // The pushes executor has one thread, so this blocking task holds back every push queued
        // after it.
        pushes().execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                // The interrupt flag is kept so that the executor's thread still sees it.
                Thread.currentThread().interrupt();
            }
        });
        return hold;
    }

    /** Waits until the proxy has made every push asked of it so far. */
    public static void pushed() throws Exception {
        // With one thread, an empty task finishes only after every push queued before it.
        pushes().submit(() -> { }).get();
    }

    /** The proxy's one thread that makes its pushes, in order. */
    private static ExecutorService pushes() {
        return (ExecutorService) field(proxy, ProxyStandIn.class, "pushes");
    }

    public static ObjectNode request(String action, String body) throws Exception {
        ObjectNode request = mapper.createObjectNode();
        request.put("action", action);
        request.set("body", mapper.readTree(body));
        return request;
    }

    public static void pressExtensionButton() {
        Screen.press((int) Screen.EXTENSION_BUTTON.getCenterX(), (int) Screen.EXTENSION_BUTTON.getCenterY());
    }

    public static void waitFor(BooleanSupplier condition) {
        // Conditions are tried for up to 20 seconds, every 50 ms.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.getAsBoolean()) return;
            } catch (RuntimeException e) {
                // the dialogs change while they are read: look again
            }
            sqwat.Util.sleep(50);
        }
        throw new AssertionError("timed out, on the screen: " + Screen.dialogs());
    }

    public static GenDialog top() {
        List<GenDialog> dialogs = Screen.dialogs();
        // The last dialog in the list is the one on top; with none, the result is null.
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    @SuppressWarnings("unchecked")
    public static <T extends GenDialog> T waitTop(Class<T> type) {
        waitFor(() -> type.isInstance(top()));
        return (T) top();
    }

    @SuppressWarnings("unchecked")
    public static List<View> views(GenDialog d) {
        // The list is copied for the caller; a change during the copy throws, and waitFor then
        // looks again.
        return new ArrayList<>((List<View>) field(d, BaseDialog.class, "views"));
    }

    public static List<String> texts(GenDialog d) {
        List<String> texts = new ArrayList<>();
        for (View v : views(d)) {
            // Only visible views that hold a text count.
            if (v instanceof TextView && v.getVisibility() == View.Visibility.VISIBLE && ((TextView) v).getText() != null) {
                texts.add(((TextView) v).getText());
            }
        }
        return texts;
    }

    /** The visible view with that text, once the dialog has it. */
    public static TextView view(GenDialog d, String text) {
        waitFor(() -> texts(d).contains(text));
        for (View v : views(d)) {
            if (v instanceof TextView && text.equals(((TextView) v).getText()) && v.getVisibility() == View.Visibility.VISIBLE) {
                return (TextView) v;
            }
        }
        throw new AssertionError(text);
    }

    public static void press(GenDialog d, View v) {
        // The press lands on the centre of the view.
        press(d, v.getPos().x + v.getW() / 2, v.getPos().y + v.getH() / 2);
    }

    /**
     * A press at a point of the dialog's own coordinates, given to it on the event thread as the
     * host does. The dialogs redraw from other threads on the proxy's pushes: a press that finds no
     * button there, while a redraw has taken it away, is made again.
     */
    public static void press(GenDialog d, int x, int y) {
        // The area is read once; x and y are added to it to give the screen point.
        Rectangle area = d.getArea();
        waitFor(() -> {
            CompletableFuture<Boolean> hit = new CompletableFuture<>();
            EventQueue.invokeLater(() -> {
                try {
                    // A press counts only while d is on top; otherwise -1 makes waitFor try again.
                    int id = top() == d ? d.getButton(area.x + x, area.y + y) : -1;
                    hit.complete(id >= 0);
                    if (id >= 0) d.xqt(id, 0);
                } finally {
                    // A second complete has no effect after a hit, but it ends the join if
                    // getButton or xqt throws first.
                    hit.complete(false);
                }
            });
            return hit.join();
        });
    }

    /** A press on the view with that text, once the dialog on top has it. */
    public static void press(String text) {
        waitFor(() -> top() instanceof BaseDialog && texts(top()).contains(text));
        GenDialog d = top();
        press(d, view(d, text));
    }

    /** Types on the host's keyboard or number pad once it is on top ("\n" is OK, "\b" Back, ESC Cancel). */
    public static void type(String text) throws Exception {
        KeyPad pad = waitTop(KeyPad.class);
        for (char c : text.toCharArray()) {
            // Each key is handled on the event thread before the next one is sent.
            EventQueue.invokeAndWait(() -> pad.typed(c));
        }
        // The text must end with a key that closes the pad, such as a newline or ESC, or this
        // times out.
        waitFor(() -> top() != pad);
    }

    /** The message box on top, once its constructor has given it its lines and buttons. */
    private static MessageBox box() {
        MessageBox box = waitTop(MessageBox.class);
        waitFor(() -> field(box, MessageBox.class, "lines") != null && box.getBtnRec(0) != null);
        return box;
    }

    /** The lines of the message box on top. */
    public static String message() {
        // The lines are joined with spaces, so a message broken over lines compares as one text.
        return String.join(" ", (String[]) field(box(), MessageBox.class, "lines"));
    }

    public static void closeMessage() {
        GenDialog box = box();
        // Button 0 is pressed through the screen, as a user would press it.
        Screen.press((int) box.getBtnRec(0).getCenterX(), (int) box.getBtnRec(0).getCenterY());
        waitFor(() -> top() != box);
    }

    public static Object field(Object o, Class<?> owner, String name) {
        try {
            // getDeclaredField sees only fields declared by owner itself, hence the owner
            // argument; o is null for a static field.
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
