/*
 * Lists the venue's open tickets in a paged, filterable table and assigns the ticket a user taps
 * to the given patron. Tickets come from a REST call made when the dialog opens and again on each
 * ticket notification. Each load replaces the shared ticket list, and updateTicketTable redraws
 * the visible page from that list, the filter text and the pager's current page. A tap sends an
 * assign request, then waits for an assign notification. That notification either closes this
 * dialog, shows an error, or opens the split flow and narrows later loads to the split's tickets.
 * The settings icon sends credentials through a presenter that drives this dialog's progress bar.
 */
package extended.expresscheck.dialog;

import extended.expresscheck.data.PatronDto;
import extended.expresscheck.data.SplitData;
import extended.expresscheck.data.TicketDto;
import extended.expresscheck.data.TicketsResponse;
import extended.expresscheck.rest.Callback;
import extended.expresscheck.rest.ClientProvider;
import extended.expresscheck.rest.ErrorBody;
import extended.expresscheck.rest.Handler;
import extended.expresscheck.rest.NotificationClient;
import extended.expresscheck.rest.RequestApiService;
import extended.expresscheck.rest.Response;
import extended.expresscheck.ui.ButtonView;
import extended.expresscheck.ui.CloseButton;
import extended.expresscheck.ui.ImageView;
import extended.expresscheck.ui.InputText;
import extended.expresscheck.ui.PageView;
import extended.expresscheck.ui.ProgressBar;
import extended.expresscheck.ui.TextView;
import extended.expresscheck.ui.View;
import extended.expresscheck.util.Central;
import extended.expresscheck.util.SettingsUtil;
import extended.expresscheck.util.Ui;

import java.awt.Color;
import java.awt.Point;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;

/**
 * Acts as the VerifyAccountDelegate for the settings login, so an account check started from here
 * spins this dialog's progress bar.
 */
public class TicketDialog extends BaseDialog implements VerifyAccountDelegate {
  //region Properties
  private static final Logger log = Central.getLogger(TicketDialog.class.getCanonicalName());
  /**
   * Every row view gets this tag, so updateTicketTable can drop the whole previous page with one
   * removeViewsByTag call before it draws the next page.
   */
  private static final String TAG_TICKET_LIST = "TICKET_LIST";
  private static final String TAG_NAVIGATION = "NAVIGATION";
  /**
   * Rows per page. The pager and the slice of the filtered list both use it, so the two stay
   * equal. Seven rows of 35 px starting at y 205 end at y 450.
   */
  private static final int TABLE_PAGE_SIZE = 7;
  /**
   * Lets toggleProgress find the spinner by id from any callback without keeping a field for it.
   */
  private static final int ID_PROGRESS_BAR = 1;

  /**
   * Ticket notification subscription. It stays null until onCreateView subscribes and is released
   * in finish.
   */
  private Handler handler = null;
  private final VerifyAccountPresenter presenter = new VerifyAccountPresenter(this);
  private PageView pv1;
  private final PatronDto patron;
  /**
   * Open tickets from the latest successful load, replaced as a whole each time. Filtering and
   * paging read it but never change it.
   */
  private final List<TicketDto> tickets = new ArrayList<>();
  /**
   * Updated on every change in the filter box. A blank value turns filtering off.
   */
  private String filterText = "";
  /**
   * Set once a split on assign is noticed; from then on only the split's tickets are loaded.
   */
  private TicketDto splitParent = null;

  /**
   * The patron's name is shown in the header, and the patron is passed with each assign request
   * and to the split dialog.
   */
  public TicketDialog(PatronDto patron) {
    this.patron = patron;
  }
  //endregion

  @Override
  protected void onCreateView() {
    CloseButton cb = new CloseButton(this);
    cb.create();

    ImageView i1 = new ImageView();
    i1.setPos(new Point(225, 15));
    i1.setW(210);
    i1.setH(30);
    i1.setImage(Central.IMAGE_EXPRESSCHECK);
    addView(i1);

    ProgressBar pb = new ProgressBar(this);
    pb.setId(ID_PROGRESS_BAR);
    pb.setPos(new Point(455, 0));
    pb.setW(50);
    pb.setH(50);
    addView(pb);

    ImageView btn1 = new ImageView();
    btn1.setPos(new Point(90, 15));
    btn1.setW(25);
    btn1.setH(25);
    btn1.setPadding(5);
    btn1.setColor(Central.COLOR_ALABASTER);
    btn1.setImage(Central.IMAGE_SETTINGS);
    btn1.setRound(10);
    // Opens the login dialog with this as its delegate. A successful check there opens the
    // settings dialog through the presenter.
    btn1.setListener((btn, context) -> new VerifyAccountDialog(this).render());
    addView(btn1);

    ButtonView backBtn = new ButtonView();
    backBtn.setPos(new Point(15, 15));
    backBtn.setW(65);
    backBtn.setH(25);
    backBtn.setText("Back");
    backBtn.setColor(Central.COLOR_ALABASTER);
    backBtn.setFont(Central.FONT_DODGER_BLUE_MEDIUM);
    backBtn.setRound(10);
    // Goes through this class's finish so the ticket subscription is released as well.
    backBtn.setListener((btn, context) -> finish(true));
    addView(backBtn);

    TextView tv3 = new TextView();
    tv3.setPos(new Point(35, 60));
    tv3.setW(250);
    tv3.setH(20);
    tv3.setText("Assign ticket to:");
    tv3.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
    tv3.setFontGravity(TextView.Gravity.START);
    addView(tv3);

    TextView tv4 = new TextView();
    tv4.setPos(new Point(145, 60));
    tv4.setW(250);
    tv4.setH(20);
    tv4.setText(patron.getFirstName() + " " + patron.getLastName());
    tv4.setFont(Central.FONT_DODGER_BLUE_LARGE);
    tv4.setFontGravity(TextView.Gravity.START);
    addView(tv4);

    TextView tv1 = new TextView();
    tv1.setPos(new Point(125, 105));
    tv1.setW(170);
    tv1.setH(35);
    tv1.setText("Filter by Table Name:");
    tv1.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
    addView(tv1);

    InputText it1 = new InputText(this);
    it1.setPos(new Point(290, 105));
    it1.setClearTextBtn(true);
    // Each change redraws from the list already loaded; no new request is made.
    it1.setOnTextChangeListener((text) -> {
      filterText = text;
      updateTicketTable();
    });
    it1.create();

    TextView tv5 = new TextView();
    tv5.setPos(new Point(515, 60));
    tv5.setW(170);
    tv5.setH(25);
    tv5.setText(SettingsUtil.getVenueSettings().getName());
    tv5.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
    tv5.setFontGravity(TextView.Gravity.END);
    addView(tv5);

    pv1 = new PageView(this);
    pv1.setPageSize(TABLE_PAGE_SIZE);
    pv1.setTag(TAG_NAVIGATION);
    // A page change only takes a new slice of the current list; it does not reload.
    pv1.setOnPageChangedListener((page) -> updateTicketTable());
    pv1.create();

    buildTableHeaders();

    loadTickets();
    // Any ticket notification loads the open tickets again.
    handler = NotificationClient.subscribeForTickets(this::loadTickets);
  }

  private void loadTickets() {
    // The spinner stops on both success and failure, so each callback path must stop it.
    toggleProgress(true);
    RequestApiService.getTickets(new Callback<TicketsResponse>() {
      @Override
      public void onSuccess(TicketsResponse body) {
        // Clearing first means a response without open tickets leaves an empty table instead of
        // the old rows.
        tickets.clear();
        if(body.getOpenTickets() != null) {
          // After a split, only tickets whose third colon-separated id part equals the split
          // parent's are kept. For example, with a parent id of a:b:c, only tickets whose id has c
          // as its third part remain.
          tickets.addAll(splitParent == null ? body.getOpenTickets() : filterByParentId(body.getOpenTickets(), splitParent));
        }
        updateTicketTable();
        toggleProgress(false);
      }

      @Override
      public void onFail(ErrorBody body, Response resp) {
        Ui.processError(resp, body);
        toggleProgress(false);
      }
    });
  }

  @Override
  public void toggleProgress(boolean f) {
    // The spinner is looked up by id on each call, so this works the same from REST callbacks,
    // notifications and the presenter.
    findViewById(ID_PROGRESS_BAR, (ProgressBar view) -> {
      if (f) {
        view.start();
      } else {
        view.stop();
      }
    });
  }

  @Override
  public void verifyAuth(String login, String password) {
    // Passes the credentials on to the presenter, which calls back into toggleProgress around its
    // request.
    presenter.verifyAuth(login, password);
  }

  private void buildTableHeaders() {
    TextView tv5 = new TextView();
    tv5.setPos(new Point(30, 170));
    tv5.setW(180);
    tv5.setH(35);
    tv5.setText("Select");
    tv5.setFont(Central.FONT_BLACK_REGULAR_SMALL);
    tv5.setFontGravity(TextView.Gravity.START);
    tv5.setColor(Color.WHITE);
    tv5.setStartBorderSize(1);
    tv5.setBorderColor(Central.COLOR_ALABASTER);
    tv5.setMargin(10);
    addView(tv5);

    TextView tv2 = new TextView();
    tv2.setPos(new Point(210, 170));
    tv2.setW(105);
    tv2.setH(35);
    tv2.setText("Table Name");
    tv2.setFont(Central.FONT_BLACK_REGULAR_SMALL);
    tv2.setFontGravity(TextView.Gravity.START);
    tv2.setColor(Color.WHITE);
    tv2.setStartBorderSize(1);
    tv2.setBorderColor(Central.COLOR_ALABASTER);
    tv2.setMargin(10);
    addView(tv2);

    TextView tv3 = new TextView();
    tv3.setPos(new Point(315, 170));
    tv3.setW(170);
    tv3.setH(35);
    tv3.setText("Creation Time");
    tv3.setFont(Central.FONT_BLACK_REGULAR_SMALL);
    tv3.setFontGravity(TextView.Gravity.START);
    tv3.setColor(Color.WHITE);
    tv3.setStartBorderSize(1);
    tv3.setBorderColor(Central.COLOR_ALABASTER);
    tv3.setMargin(10);
    addView(tv3);

    TextView tv4 = new TextView();
    tv4.setPos(new Point(485, 170));
    tv4.setW(105);
    tv4.setH(35);
    tv4.setText("Server Name");
    tv4.setFont(Central.FONT_BLACK_REGULAR_SMALL);
    tv4.setFontGravity(TextView.Gravity.START);
    tv4.setColor(Color.WHITE);
    tv4.setStartBorderSize(1);
    tv4.setBorderColor(Central.COLOR_ALABASTER);
    tv4.setMargin(10);
    addView(tv4);

    TextView tv1 = new TextView();
    tv1.setPos(new Point(590, 170));
    tv1.setW(80);
    tv1.setH(35);
    tv1.setText("Ticket ID");
    tv1.setFont(Central.FONT_BLACK_REGULAR_SMALL);
    tv1.setFontGravity(TextView.Gravity.START);
    tv1.setStartBorderSize(1);
    tv1.setBorderColor(Central.COLOR_ALABASTER);
    tv1.setColor(Color.WHITE);
    tv1.setMargin(10);
    addView(tv1);
  }

  private void updateTicketTable() {
    // The order matters. Old rows go first, then the pager gets the filtered count and refreshes,
    // and only then is its current page read for the slice.
    removeViewsByTag(TAG_TICKET_LIST);
    List<TicketDto> filteredTickets = filterTicketsByText(tickets);
    // Setting the size before updateView makes the pager count pages from the filtered tickets,
    // not from the full list.
    pv1.setSize(filteredTickets.size());
    pv1.updateView();
    // The page slice is taken with the pager's size, so every ticket is on one of its pages.
    filteredTickets = Ui.getPage(filteredTickets, TABLE_PAGE_SIZE, pv1.getPage());
    // Limits the drawn rows to seven, so rows never go past y 450.
    int size = Math.min(filteredTickets.size(), TABLE_PAGE_SIZE);
    for (int i = 0; i < size; i++) {
      createTicketRow(filteredTickets.get(i), i);
    }
    waRepaint();
  }

  private List<TicketDto> filterTicketsByText(List<TicketDto> tickets) {
    // Text made only of whitespace also counts as blank, and the list passed in is returned
    // unchanged.
    if(filterText == null || filterText.trim().equals("")) return tickets;
    // Matching is a case-sensitive substring test on the untrimmed text. "A1" matches table "A12"
    // but not "a12", and " A1" needs the leading space.
    return tickets.stream()
      .filter(t -> t.getTableName().contains(filterText))
      .collect(Collectors.toList());
  }

  private void assign(TicketDto ticket) {
    // The spinner starts here. On success it keeps running until the assign notification stops it
    // or this dialog closes.
    toggleProgress(true);
    RequestApiService.assign(patron, ticket, new Callback<ErrorBody>() {
      @Override
      public void onSuccess(ErrorBody body) {
        // A successful request only means the assign was sent. Its outcome arrives later as a
        // notification.
        waitForAssign(ticket);
      }

      @Override
      public void onFail(ErrorBody body, Response resp) {
        Ui.processError(resp, body);
        toggleProgress(false);
      }
    });
  }

  private void createTicketRow(TicketDto ticket, int i) {
    // The header row is at y 170 with height 35, so row 0 starts at 205. Row 3 is at 205 + 3 * 35
    // = 310.
    int y = 205 + i * 35;
    Color bkgColor;
    // Even rows get one background and odd rows the other, which stripes the table. Each cell in
    // the row reuses the same color.
    if (i % 2 == 0) {
      bkgColor = Central.COLOR_LILY_WHITE;
    } else {
      bkgColor = Central.COLOR_ALICE_BLUE;
    }
    View v1 = new View();
    v1.setPos(new Point(30, y));
    v1.setW(180);
    v1.setH(35);
    v1.setColor(bkgColor);
    v1.addTag(TAG_TICKET_LIST);
    v1.setStartBorderSize(1);
    v1.setBorderColor(Central.COLOR_ALABASTER);
    addView(v1);

    ButtonView btn1 = new ButtonView();
    btn1.setPos(new Point(40, y + 5));
    btn1.setW(160);
    btn1.setH(25);
    btn1.setColor(Central.COLOR_ALABASTER);
    // The button and the two labels drawn over it all call assign, so a tap anywhere on the button
    // area assigns this ticket.
    btn1.setListener((btn, context) -> assign(ticket));
    btn1.addTag(TAG_TICKET_LIST);
    btn1.setRound(10);
    addView(btn1);

    TextView tv5 = new TextView();
    tv5.setPos(new Point(45, y + 5));
    tv5.setW(75);
    tv5.setH(25);
    tv5.setFont(Central.FONT_BLACK_MEDIUM);
    tv5.setText("Tap to");
    tv5.setListener((btn, context) -> assign(ticket));
    tv5.setColor(Central.COLOR_ALABASTER);
    tv5.setMargin(5);
    tv5.addTag(TAG_TICKET_LIST);
    tv5.setFontGravity(TextView.Gravity.END);
    addView(tv5);


    TextView tv6 = new TextView();
    tv6.setPos(new Point(120, y + 5));
    tv6.setW(75);
    tv6.setH(25);
    tv6.setFontGravity(TextView.Gravity.START);
    tv6.setFont(Central.FONT_GREEN_MEDIUM);
    tv6.setText("Assign");
    tv6.setListener((btn, context) -> assign(ticket));
    tv6.setColor(Central.COLOR_ALABASTER);
    tv6.setMargin(5);
    tv6.addTag(TAG_TICKET_LIST);
    addView(tv6);

    TextView tv2 = new TextView();
    tv2.setPos(new Point(210, y));
    tv2.setW(105);
    tv2.setH(35);
    tv2.setText(ticket.getTableName());
    tv2.setFont(Central.FONT_BLACK_REGULAR_SMALL);
    tv2.setFontGravity(TextView.Gravity.START);
    tv2.addTag(TAG_TICKET_LIST);
    tv2.setColor(bkgColor);
    tv2.setStartBorderSize(1);
    tv2.setBorderColor(Central.COLOR_ALABASTER);
    tv2.setMargin(10);
    addView(tv2);

    TextView tv3 = new TextView();
    tv3.setPos(new Point(315, y));
    tv3.setW(170);
    tv3.setH(35);
    // Shows month/day/year, then the time on a 12-hour clock with seconds and an AM/PM marker. A
    // new formatter is built for each row.
    tv3.setText((new SimpleDateFormat("MM/dd/yyyy, h:mm:ss a")).format(new Date(ticket.getCreateTime())));
    tv3.setFont(Central.FONT_BLACK_REGULAR_SMALL);
    tv3.setFontGravity(TextView.Gravity.START);
    tv3.addTag(TAG_TICKET_LIST);
    tv3.setColor(bkgColor);
    tv3.setStartBorderSize(1);
    tv3.setBorderColor(Central.COLOR_ALABASTER);
    tv3.setMargin(10);
    addView(tv3);

    TextView tv4 = new TextView();
    tv4.setPos(new Point(485, y));
    tv4.setW(105);
    tv4.setH(35);
    tv4.setText(ticket.getPosEmployeeName());
    tv4.setFont(Central.FONT_BLACK_REGULAR_SMALL);
    tv4.setFontGravity(TextView.Gravity.START);
    tv4.addTag(TAG_TICKET_LIST);
    tv4.setColor(bkgColor);
    tv4.setStartBorderSize(1);
    tv4.setBorderColor(Central.COLOR_ALABASTER);
    tv4.setMargin(10);
    addView(tv4);

    TextView tv1 = new TextView();
    tv1.setPos(new Point(590, y));
    tv1.setW(80);
    tv1.setH(35);
    tv1.setText(ticket.getTicketId());
    tv1.setFont(Central.FONT_BLACK_REGULAR_SMALL);
    tv1.setFontGravity(TextView.Gravity.START);
    tv1.addTag(TAG_TICKET_LIST);
    tv1.setColor(bkgColor);
    tv1.setBorderColor(Central.COLOR_ALABASTER);
    tv1.setStartBorderSize(1);

    tv1.setBorderColor(Central.COLOR_ALABASTER);
    tv1.setMargin(10);
    addView(tv1);
  }

  /**
   * Shows a wait dialog and reacts to the first assign outcome: errors and success close this
   * dialog, a split keeps only the split tickets from the next ticket notification on and opens the
   * split dialog.
   */
  private void waitForAssign(TicketDto ticket) {
    WaitDialog waitDialog = new WaitDialog();
    waitDialog.render();
    log.info("WaitDialog has been opened in waitForAssign");
    // The wait dialog closes before the type is checked, so it goes away for every notification
    // type, including the ones that fall to default.
    NotificationClient.subscribeForAssign((resp) -> {
      waitDialog.finish(true);
      log.info("WaitDialog has been closed in waitForAssign. notification = {}", resp.getType());
      switch (resp.getType()) {
        case PROXY_TICKET_SPLIT_ERROR:
        case PROXY_TICKET_READ_ERROR_ON_ASSIGN:
          // The notification body is converted to an ErrorBody with the shared mapper so that
          // Ui.showError can display it.
          ErrorBody err = ClientProvider.mapper.convertValue(resp.getBody(), ErrorBody.class);
          Ui.showError(err);
          finish(true);
          break;
        case PROXY_TICKET_SPLIT_ON_ASSIGN:
          // Recording the parent makes every later loadTickets keep only this split's tickets.
          // This dialog stays open.
          splitParent = ticket;
          // Stops the spinner started in assign, since this path does not close the dialog.
          toggleProgress(false);
          new SplitDialog(new SplitData(patron, ticket)).render();
          break;
        case PROXY_PATRON_UPDATES:
          // A successful assign shows the confirmation and then closes the ticket list.
          new AssignSuccessDialog().render().done();
          finish(true);
          break;
        default:
          break;
      }
    });
  }

  private List<TicketDto> filterByParentId(List<TicketDto> tickets, TicketDto parent) {
    // The parent's id part is computed once, and each listed ticket is kept only when its own part
    // is equal to it.
    String parentId = getParentId(parent);
    return tickets.stream()
      .filter(t -> getParentId(t).equals(parentId))
      .collect(Collectors.toList());
  }

  // the parent id is the third colon-separated part of the ticket id
  private String getParentId(TicketDto ticket) {
    return ticket.getTicketId().split(":")[2];
  }

  @Override
  public void finish(boolean flag) {
    // Unsubscribing before closing stops ticket notifications from reloading a dialog that has
    // been closed.
    NotificationClient.unsubscribe(handler);
    super.finish(flag);
  }
}
