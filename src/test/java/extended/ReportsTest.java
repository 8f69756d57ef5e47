/*
 * Exercises the reports dialog. The server list loads ten entries and scrolls, and closing then
 * reopening picks up a changed server list. Asking for a report with no dates shows the range
 * prompt. A chosen range loads Anna's transactions, whose count and total must match a sum taken
 * from the same proxy data. Private fields of the dialog are read to check list sizes, the scroll
 * start, the selected user, the dates and the totals.
 */
package extended;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.toedter.calendar.JCalendar;

import extended.expresscheck.data.ExpChkTransactionData;
import extended.expresscheck.dialog.ExpChkReportDialog;
import extended.expresscheck.dialog.PatronDialog;
import extended.expresscheck.ui.View;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.Test;

import pos.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pos.Driver.*;

/** J10 */
public class ReportsTest {

    /**
     * Waits for the calendar dialog with this title, then sets the given day, in the month and
     * year fixed here, and clicks OK through the dialog's private fields.
     */
    static void pickDate(String title, int day) throws Exception {
        waitFor(() -> dialog(title) != null);
        JDialog calendar = dialog(title);
        // invokeAndWait runs both steps on the Swing event thread and blocks until they finish, so
        // the next press sees the chosen date.
        EventQueue.invokeAndWait(() -> {
            ((JCalendar) field(calendar, calendar.getClass(), "calendarPanel")).setCalendar(new GregorianCalendar(2026, Calendar.DECEMBER, day));
            ((JButton) field(calendar, calendar.getClass(), "okayButton")).doClick();
        });
    }

    /**
     * Returns the first visible JDialog whose title matches exactly, or null when none is showing.
     */
    static JDialog dialog(String title) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isVisible() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void serversTransactionsAndClose() throws Exception {
        start(true);
        waitTop(PatronDialog.class);
        press("Reports");
        ExpChkReportDialog report = waitTop(ExpChkReportDialog.class);
        waitFor(() -> ((List<?>) field(report, ExpChkReportDialog.class, "serverList")).size() == 10);
        Screen.press(705, 560);
        // With ten servers, the press at 705,560 must move the list start to 9.
        waitFor(() -> (Integer) field(report, ExpChkReportDialog.class, "listStart") == 9);
        Screen.press(97, 105);
        waitFor(() -> !Screen.dialogs().contains(report));

        ((ArrayNode) proxy.getData().path("employees")).removeAll().add("Anna").add("Ben").add("Carla");
        waitTop(PatronDialog.class);
        press("Reports");
        ExpChkReportDialog second = waitTop(ExpChkReportDialog.class);
        waitFor(() -> ((List<?>) field(second, ExpChkReportDialog.class, "serverList")).size() == 3);
        Screen.press(340, 277);
        waitFor(() -> "Anna".equals(field(second, ExpChkReportDialog.class, "userName")));
        Screen.press(622, 195);
        // Asking for the report before any date is picked must bring up the range prompt.
        waitFor(() -> "Define a date range".equals(Screen.prompt()));

        Screen.press(345, 195);
        pickDate("Select a start date", 1);
        Screen.press(535, 195);
        pickDate("Select an end date", 4);
        waitFor(() -> "2026-12-04".equals(field(second, ExpChkReportDialog.class, "endDate")));
        Screen.press(622, 195);
        int total = 0;
        int count = 0;
        for (JsonNode x : proxy.getData().path("transactions")) {
            // Lexical comparison orders yyyy-MM-dd strings the same way as the dates they name, so
            // compareTo gives the end-of-range check.
            if (x.path("employee_name").asText().equals("Anna") && x.path("date").asText().compareTo("2026-12-04") <= 0) {
                total += x.path("total").asInt();
                count++;
            }
        }
        // Copied into a final local so the lambda below can capture it; count changes inside the
        // loop and so cannot be captured.
        int expected = count;
        waitFor(() -> ((List<ExpChkTransactionData>) field(second, ExpChkReportDialog.class, "xactList")).size() == expected);
        assertEquals(total, field(second, ExpChkReportDialog.class, "total"));
        // The expected button count is 8 plus one per transaction, up to 9 of them; 12
        // transactions give 17.
        assertEquals(8 + Math.min(count, 9), field(second, ExpChkReportDialog.class, "buttonCount"));
        List<View> views = (List<View>) field(second, ExpChkReportDialog.class, "views");
        assertTrue(views.contains(field(second, ExpChkReportDialog.class, "pb")));

        Screen.press(97, 105);
        // After the press at 97,105 the selected user is cleared and total returns to 0.
        waitFor(() -> field(second, ExpChkReportDialog.class, "userName") == null);
        assertEquals(0, field(second, ExpChkReportDialog.class, "total"));
        Screen.press(705, 65);
        waitFor(() -> Screen.dialogs().isEmpty());
    }
}
