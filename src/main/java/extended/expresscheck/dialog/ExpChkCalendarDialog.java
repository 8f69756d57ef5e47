/*
 * Modal Swing dialog that lets the user pick a date on a JCalendar and returns it to the caller.
 * The constructor builds the panel. showDialog blocks in setVisible(true) until Done, Cancel or
 * closing the window hides the dialog. It then returns the field those actions set: the calendar's
 * value on Done, or null otherwise.
 */
package extended.expresscheck.dialog;

import com.toedter.calendar.JCalendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class ExpChkCalendarDialog extends JDialog {

  private static final long serialVersionUID = 1L;
  JPanel mainPanel;
  JCalendar calendarPanel;
  JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0)); // Used to hold the Done and Cancel buttons
  JButton okayButton, cancelButton;
  Calendar returnObject;

  public ExpChkCalendarDialog(String title) {
    super();
    // Modal must be set before showDialog is called, or setVisible(true) would return at once with
    // returnObject still null.
    setModal(true);
    setTitle(title);
    initialize();
  }

  public void initialize() {
    mainPanel = new JPanel(new BorderLayout());
    mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    calendarPanel = new JCalendar();

    okayButton = new JButton();
    okayButton.setText("Done");
    okayButton.setFont(new Font("TimesRoman", Font.BOLD, 14));
    okayButton.setForeground(Color.black);

    class OkayActionListener implements ActionListener {

      @Override
      public void actionPerformed(ActionEvent e) {
        okAction();
      }
    }
    okayButton.addActionListener(new OkayActionListener());

    cancelButton = new JButton();
    cancelButton.setText("Cancel");
    cancelButton.setFont(new Font("TimesRoman", Font.BOLD, 14));
    cancelButton.setForeground(Color.black);

    class CancelActionListener implements ActionListener {

      @Override
      public void actionPerformed(ActionEvent e) {
        cancelAction();
      }
    }
    cancelButton.addActionListener(new CancelActionListener());

    buttonPanel.setBorder(new EmptyBorder(10, 10, 0, 10));
    buttonPanel.add(okayButton);
    buttonPanel.add(cancelButton);

    mainPanel.add(calendarPanel, BorderLayout.CENTER);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);

    getContentPane().add(mainPanel);

    // Closing from the title bar goes through cancelAction, so the caller gets null rather than a
    // date left over from an earlier showDialog call.
    this.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent windowevent) {
        cancelAction();
      }

      @Override
      public void windowClosed(WindowEvent windowevent) {
        cancelAction();
      }
    });

    // pack sizes the window to the preferred sizes of the calendar and the button row.
    this.pack();

  }

  public Calendar showDialog() {
    setVisible(true);
    return returnObject;
  }

  private void okAction() {
    // Only this path stores a calendar; setVisible(false) then releases the blocked showDialog
    // call.
    returnObject = calendarPanel.getCalendar();
    setVisible(false);
  }

  private void cancelAction() {
    returnObject = null;
    setVisible(false);
  }

}
