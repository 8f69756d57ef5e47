/*
 * Shows the venue's patrons in two paged areas, checked-in patrons in the upper area and all
 * others in the lower, drawn either as photo tiles or as table rows. onCreateView builds the fixed
 * controls, starts a fetch of the patron list and subscribes to push notifications, and each
 * ticket or patron notification starts another fetch. Each successful fetch replaces the cached
 * list and redraws both areas. A redraw removes every view carrying an area's tag and adds fresh
 * views for that area's current page. Row and tile actions open other dialogs or call the server,
 * and finish drops the three subscriptions.
 */
package extended.expresscheck.dialog;

import extended.expresscheck.data.PatronDetails;
import extended.expresscheck.data.PatronDto;
import extended.expresscheck.data.PatronsResponse;
import extended.expresscheck.data.QuickpayStatus;
import extended.expresscheck.data.UnAssignRequest;
import extended.expresscheck.rest.Callback;
import extended.expresscheck.rest.ErrorBody;
import extended.expresscheck.rest.Handler;
import extended.expresscheck.rest.NotificationClient;
import extended.expresscheck.rest.RequestApiService;
import extended.expresscheck.rest.Response;
import extended.expresscheck.ui.ButtonView;
import extended.expresscheck.ui.CloseButton;
import extended.expresscheck.ui.ImageView;
import extended.expresscheck.ui.PageView;
import extended.expresscheck.ui.ProgressBar;
import extended.expresscheck.ui.TextView;
import extended.expresscheck.ui.View;
import extended.expresscheck.util.Central;
import extended.expresscheck.util.SettingsUtil;
import extended.expresscheck.util.Ui;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

import pos.NumberPad;

public class PatronDialog extends BaseDialog implements VerifyAccountDelegate, ChargeDelegate {

   private static final Logger log = Central.getLogger(PatronDialog.class.getCanonicalName());
   /**
    * Each area's views carry one of these tags, so removeViewsByTag can clear one area without
    * touching the other or the fixed controls.
    */
   private static final String TAG_PATRON_LIST_ASSIGNED = "PATRON_LIST_ASSIGNED";
   private static final String TAG_PATRON_LIST_CHECKED = "PATRON_LIST_CHECKED";
   /**
    * Marks the two view-type labels so updateViewTypeButtons can remove and rebuild them each time
    * the type changes.
    */
   private static final String TAG_VIEW_TYPE_BTN = "VIEW_TYPE_BTN";
   private static final int ID_PROGRESS_BAR = 1;
   /**
    * Rows per page in list view and tiles per page in pictures view; five tiles at a 130-pixel
    * step from x=50 end at x=660.
    */
   private static final int PAGE_SIZE_LIST = 3;
   private static final int PAGE_SIZE_IMAGES = 5;

   /**
    * A successful fetch replaces the whole list, and hidePatronWithId removes entries from it;
    * both areas are split out of it on every redraw.
    */
   private List<PatronDto> patrons = new ArrayList<>();
   private ViewType viewType = ViewType.PICTURES;
   private ImageView logo;
   private PageView pv1;
   private PageView pv2;
   /**
    * These subscription handles are stored so finish can unsubscribe them; they are assigned at
    * the end of onCreateView.
    */
   private Handler handler = null;
   private Handler ticketsHandler = null;
   private Handler splitHandler = null;

   /**
    * verifyAuth passes its credentials to this presenter.
    */
   private final VerifyAccountPresenter presenter = new VerifyAccountPresenter(this);

   @Override
   protected void onCreateView() {
      CloseButton cb = new CloseButton(this);
      cb.create();
      logo = new ImageView();
      logo.setPos(new Point(45, 110));
      logo.setW(610);
      logo.setH(75);
      logo.setImage(Central.IMAGE_EXPRESSCHECK);
      addView(logo);

      ButtonView repBtn = new ButtonView();
      repBtn.setPos(new Point(15, 15));
      repBtn.setW(65);
      repBtn.setH(25);
      repBtn.setText("Reports");
      repBtn.setColor(Central.COLOR_ALABASTER);
      repBtn.setFont(Central.FONT_DODGER_BLUE_MEDIUM);
      repBtn.setRound(10);
      repBtn.setListener((btn, context) -> new ExpChkReportDialog().done());
      addView(repBtn);

      ImageView settingsBtn = new ImageView();
      settingsBtn.setPos(new Point(90, 15));
      settingsBtn.setW(25);
      settingsBtn.setH(25);
      settingsBtn.setPadding(5);
      settingsBtn.setColor(Central.COLOR_ALABASTER);
      settingsBtn.setImage(Central.IMAGE_SETTINGS);
      settingsBtn.setRound(10);
      settingsBtn.setListener((btn, context) -> new VerifyAccountDialog(this).render());
      addView(settingsBtn);

      ProgressBar pb = new ProgressBar(this);
      pb.setId(ID_PROGRESS_BAR);
      pb.setPos(new Point(455, 0));
      pb.setW(50);
      pb.setH(50);
      addView(pb);

      TextView tv4 = new TextView();
      tv4.setPos(new Point(10, 60));
      tv4.setW(150);
      tv4.setFontGravity(TextView.Gravity.START);
      tv4.setH(25);
      tv4.setText("Checked In");
      tv4.setFont(Central.FONT_BLACK_REGULAR_BIG);
      addView(tv4);

      TextView tv5 = new TextView();
      tv5.setPos(new Point(515, 60));
      tv5.setW(170);
      tv5.setH(25);
      tv5.setText(SettingsUtil.getVenueSettings().getName());
      tv5.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
      tv5.setFontGravity(TextView.Gravity.END);
      addView(tv5);

      TextView tv6 = new TextView();
      tv6.setPos(new Point(10, 280));
      tv6.setW(150);
      tv6.setH(25);
      tv6.setFontGravity(TextView.Gravity.START);
      tv6.setText("Assigned");
      tv6.setFont(Central.FONT_BLACK_REGULAR_BIG);
      addView(tv6);

      View sep = new View();
      sep.setPos(new Point(15, 275));
      sep.setW(670);
      sep.setH(3);
      sep.setColor(Central.COLOR_ALABASTER);
      addView(sep);

      pv1 = new PageView(this);
      pv1.setPos(new Point(270, 240));
      pv1.setTag("TAG_NAVIGATION_1");
      // Changing a page redraws from the cached list without a new fetch.
      pv1.setOnPageChangedListener(page -> updatePatrons());
      pv1.create();

      pv2 = new PageView(this);
      pv2.setPos(new Point(270, 485));
      pv2.setTag("TAG_NAVIGATION_2");
      pv2.setOnPageChangedListener(page -> updatePatrons());
      pv2.create();
      updateViewTypeButtons();
      // The logo and both PageViews are assigned before the first fetch starts, since its success
      // callback redraws through them.
      updatePatronsCall();

      // A split notification opens a SplitDialog with its payload, while ticket and patron
      // notifications both start a full refetch of the list.
      splitHandler = NotificationClient.subscribeForSplit(d -> new SplitDialog(d).render());
      ticketsHandler = NotificationClient.subscribeForTickets(this::updatePatronsCall);
      handler = NotificationClient.subscribeForPatrons(this::updatePatronsCall);
   }

   /**
    * Starts or stops the spinner found by its id; the server calls here turn it on before a
    * request and off again in their callbacks.
    */
   @Override
   public void toggleProgress(boolean show) {
      findViewById(ID_PROGRESS_BAR, (ProgressBar view) -> {
         if (show) {
            view.start();
         } else {
            view.stop();
         }
      });
   }

   @Override
   public void verifyAuth(String login, String password) {
      presenter.verifyAuth(login, password);
   }

   /**
    * Fetches all patrons. On success the cached list is replaced and both areas are redrawn; on
    * failure the old list stays and the error goes to Ui.processError.
    */
   private void updatePatronsCall() {
      toggleProgress(true);
      RequestApiService.getPatrons(new Callback<PatronsResponse>() {
         @Override
         public void onSuccess(final PatronsResponse body) {
            patrons = body.getPatrons();
            updatePatrons();
            toggleProgress(false);
         }

         @Override
         public void onFail(final ErrorBody body, final Response resp) {
            Ui.processError(resp, body);
            toggleProgress(false);
         }
      });
   }

   /**
    * A switch to LIST is ignored while the list is empty, so an empty table is never shown;
    * PICTURES is always accepted. The areas are redrawn in the new type first, and then the labels
    * are rebuilt to highlight it.
    */
   private void updateViewType(ViewType type) {
      if (ViewType.LIST.equals(type) && patrons.isEmpty()) {
         return;
      }
      viewType = type;
      updatePatrons();
      updateViewTypeButtons();
   }

   /**
    * Both labels are rebuilt on each call, so the active type gets the highlighted font and the
    * other gets the regular one.
    */
   private void updateViewTypeButtons() {
      removeViewsByTag(TAG_VIEW_TYPE_BTN);

      TextView tv1 = new TextView();
      tv1.setPos(new Point(270, 15));
      tv1.setW(50);
      tv1.setH(15);
      tv1.setText("Pictures");
      tv1.addTag(TAG_VIEW_TYPE_BTN);
      if (viewType == ViewType.PICTURES) {
         tv1.setFont(Central.FONT_DODGER_BLUE_MEDIUM);
      } else {
         tv1.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
      }
      tv1.setListener((btn, context) -> updateViewType(ViewType.PICTURES));
      addView(tv1);

      TextView tv2 = new TextView();
      tv2.setPos(new Point(395, 15));
      tv2.setW(30);
      tv2.setH(15);
      tv2.setText("List");
      tv2.addTag(TAG_VIEW_TYPE_BTN);
      if (viewType == ViewType.LIST) {
         tv2.setFont(Central.FONT_DODGER_BLUE_MEDIUM);
      } else {
         tv2.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
      }
      tv2.setListener((btn, context) -> updateViewType(ViewType.LIST));
      addView(tv2);
      waRepaint();
   }

   /**
    * An empty list in list view falls back to pictures. updateViewType(PICTURES) then redraws
    * again, and because the type is already PICTURES, this branch is not reached a second time.
    */
   private void updatePatrons() {
      if (patrons.isEmpty() && viewType == ViewType.LIST) {
         logo.setVisibility(View.Visibility.VISIBLE);
         updateViewType(ViewType.PICTURES);
         return;
      }
      List<PatronDto> checked = new ArrayList<>();
      List<PatronDto> assigned = new ArrayList<>();
      for (PatronDto p : patrons) {
         // Only CHECKED_IN goes to the upper area; every other status, ACTIVE included, goes to
         // the lower one.
         if (p.getQuickpay().getStatus() == QuickpayStatus.CHECKED_IN) {
            checked.add(p);
         } else {
            assigned.add(p);
         }
      }
      // The logo shows only in pictures view when no patron is checked in; list view always hides
      // it.
      if (checked.isEmpty() && viewType == ViewType.PICTURES) {
         logo.setVisibility(View.Visibility.VISIBLE);
      } else {
         logo.setVisibility(View.Visibility.GONE);
      }
      // The upper area starts at y=100 and pages with pv1; the lower area starts at y=320 and
      // pages with pv2.
      updatePatrons(checked, 100, TAG_PATRON_LIST_CHECKED, pv1);
      updatePatrons(assigned, 320, TAG_PATRON_LIST_ASSIGNED, pv2);
   }

   /**
    * Clears one area by its tag, then draws the current page of the given list. In list view a
    * header sits at y and the rows follow below it.
    */
   private void updatePatrons(List<PatronDto> patrons, int y, String tag, PageView pv) {
      removeViewsByTag(tag);
      final int pageSize;
      if (viewType == ViewType.LIST) {
         pageSize = PAGE_SIZE_LIST;
         buildTableHeader(y, tag);
      } else {
         pageSize = PAGE_SIZE_IMAGES;
      }

      // The page comes from the area's PageView, once it has been given the new size, so the page
      // drawn is never past the end of the list.
      pv.setPageSize(pageSize);
      pv.setSize(patrons.size());
      List<PatronDto> pagedPatrons = Ui.getPage(patrons, pageSize, pv.getPage());
      // The index i counts from zero within the page, so every page starts at the first slot.
      for (int i = 0; i < pagedPatrons.size(); i++) {
         PatronDto p = pagedPatrons.get(i);
         if (viewType == ViewType.PICTURES) {
            buildPatronPictureView(p, y, i, tag);
         } else {
            buildPatronListView(p, y, i, tag);
         }
      }

      // The PageView is refreshed after the items are added, so its navigation shows the new size
      // and page.
      pv.updateView();
      waRepaint();
   }

   /**
    * Header cells use the same x positions and widths as the row cells in buildPatronListView, so
    * the columns line up; every cell except the first has a left border.
    */
   private void buildTableHeader(int y, String tag) {
      TextView tv1 = new TextView();
      tv1.setPos(new Point(30, y));
      tv1.setW(130);
      tv1.setH(35);
      tv1.setMargin(10);
      tv1.setText("Patron Name");
      tv1.setFont(Central.FONT_BLACK_REGULAR_SMALL);
      tv1.setFontGravity(TextView.Gravity.START);
      tv1.addTag(tag);
      addView(tv1);

      TextView tv2 = new TextView();
      tv2.setPos(new Point(160, y));
      tv2.setW(95);
      tv2.setH(35);
      tv2.setMargin(10);
      tv2.setText("Status");
      tv2.setFont(Central.FONT_BLACK_REGULAR_SMALL);
      tv2.setFontGravity(TextView.Gravity.START);
      tv2.addTag(tag);
      tv2.setStartBorderSize(1);
      tv2.setBorderColor(Central.COLOR_ALABASTER);
      tv2.setColor(Color.WHITE);
      addView(tv2);

      TextView tv3 = new TextView();
      tv3.setPos(new Point(255, y));
      tv3.setW(85);
      tv3.setH(35);
      tv3.setMargin(10);
      tv3.setText("Ticket ID");
      tv3.setFont(Central.FONT_BLACK_REGULAR_SMALL);
      tv3.setFontGravity(TextView.Gravity.START);
      tv3.addTag(tag);
      tv3.setStartBorderSize(1);
      tv3.setBorderColor(Central.COLOR_ALABASTER);
      tv3.setColor(Color.WHITE);
      addView(tv3);

      TextView tv4 = new TextView();
      tv4.setPos(new Point(330, y));
      tv4.setW(145);
      tv4.setH(35);
      tv4.setMargin(10);
      tv4.setText("Open Time");
      tv4.setFont(Central.FONT_BLACK_REGULAR_SMALL);
      tv4.setFontGravity(TextView.Gravity.START);
      tv4.addTag(tag);
      tv4.setStartBorderSize(1);
      tv4.setBorderColor(Central.COLOR_ALABASTER);
      tv4.setColor(Color.WHITE);
      addView(tv4);

      TextView tv5 = new TextView();
      tv5.setPos(new Point(475, y));
      tv5.setW(85);
      tv5.setH(35);
      tv5.setMargin(10);
      tv5.setText("Server");
      tv5.setFont(Central.FONT_BLACK_REGULAR_SMALL);
      tv5.setFontGravity(TextView.Gravity.START);
      tv5.addTag(tag);
      tv5.setStartBorderSize(1);
      tv5.setBorderColor(Central.COLOR_ALABASTER);
      tv5.setColor(Color.WHITE);
      addView(tv5);

      TextView tv6 = new TextView();
      tv6.setPos(new Point(560, y));
      tv6.setW(110);
      tv6.setH(35);
      tv6.setMargin(10);
      tv6.setText("Action");
      tv6.setFont(Central.FONT_BLACK_REGULAR_SMALL);
      tv6.setFontGravity(TextView.Gravity.START);
      tv6.addTag(tag);
      tv6.setStartBorderSize(1);
      tv6.setBorderColor(Central.COLOR_ALABASTER);
      tv6.setColor(Color.WHITE);
      addView(tv6);
   }

   private void buildPatronListView(PatronDto patron, int y, int i, String tag) {
      // Rows stack 35 pixels apart below the 35-pixel header. With y=100, row 0 lands at 135 and
      // row 2 at 205.
      y += (i + 1) * 35;

      Color bkgColor;
      // The background alternates by index within the page, so each page starts on the even
      // colour.
      if (i % 2 == 0) {
         bkgColor = Central.COLOR_LILY_WHITE;
      } else {
         bkgColor = Central.COLOR_ALICE_BLUE;
      }

      TextView tv1 = new TextView();
      tv1.setPos(new Point(30, y));
      tv1.setW(130);
      tv1.setH(35);
      tv1.setMargin(10);
      tv1.setFont(Central.FONT_TURQUOISE_SMALL);
      tv1.setFontGravity(TextView.Gravity.START);
      tv1.setText(patron.getFirstName() + " " + patron.getLastName());
      tv1.setColor(bkgColor);
      tv1.addTag(tag);
      addView(tv1);

      TextView tv2 = new TextView();
      tv2.setPos(new Point(160, y));
      tv2.setW(95);
      tv2.setH(35);
      tv2.setMargin(10);
      tv2.setFont(Central.FONT_BLACK_REGULAR_SMALL);
      tv2.setFontGravity(TextView.Gravity.START);
      tv2.setText(patron.getQuickpay().getStatus().name());
      tv2.setColor(bkgColor);
      tv2.addTag(tag);
      tv2.setStartBorderSize(1);
      tv2.setBorderColor(Central.COLOR_ALABASTER);
      addView(tv2);

      TextView tv3 = new TextView();
      tv3.setPos(new Point(255, y));
      tv3.setW(85);
      tv3.setH(35);
      tv3.setMargin(10);
      tv3.setFont(Central.FONT_BLACK_REGULAR_SMALL);
      tv3.setFontGravity(TextView.Gravity.START);
      tv3.setText(patron.getQuickpay().getOrderId());
      tv3.setColor(bkgColor);
      tv3.addTag(tag);
      tv3.setStartBorderSize(1);
      tv3.setBorderColor(Central.COLOR_ALABASTER);
      addView(tv3);

      TextView tv4 = new TextView();
      tv4.setPos(new Point(330, y));
      tv4.setW(145);
      tv4.setH(35);
      tv4.setMargin(10);
      tv4.setFont(Central.FONT_BLACK_REGULAR_SMALL);
      tv4.setFontGravity(TextView.Gravity.START);
      tv4.setText(patron.getQuickpay().getQuickpayCheckinTime());
      tv4.setColor(bkgColor);
      tv4.addTag(tag);
      tv4.setStartBorderSize(1);
      tv4.setBorderColor(Central.COLOR_ALABASTER);
      addView(tv4);

      TextView tv5 = new TextView();
      tv5.setPos(new Point(475, y));
      tv5.setW(85);
      tv5.setH(35);
      tv5.setMargin(10);
      tv5.setFont(Central.FONT_BLACK_REGULAR_SMALL);
      tv5.setFontGravity(TextView.Gravity.START);
      tv5.setText(patron.getServerName());
      tv5.setColor(bkgColor);
      tv5.addTag(tag);
      tv5.setStartBorderSize(1);
      tv5.setBorderColor(Central.COLOR_ALABASTER);
      addView(tv5);

      // A plain background cell sits under the button; the button is inset 5 pixels on each side
      // and 5 pixels from the top.
      View actionCell = new View();
      actionCell.setPos(new Point(560, y));
      actionCell.setW(110);
      actionCell.setH(35);
      actionCell.setColor(bkgColor);
      actionCell.addTag(tag);
      actionCell.setStartBorderSize(1);
      actionCell.setBorderColor(Central.COLOR_ALABASTER);
      addView(actionCell);

      ButtonView btn = new ButtonView();
      btn.addTag(tag);
      btn.setColor(Central.COLOR_ALABASTER);
      btn.setRound(10);

      // Only an ACTIVE quickpay offers UnAssign. Any other status, CHECKED_IN included, offers
      // Assign, which opens the ticket dialog.
      if (patron.getQuickpay().getStatus() == QuickpayStatus.ACTIVE) {
         btn.setText("UnAssign");
         btn.setListener((clicked, context) -> unAssign(patron));
         btn.setFont(Central.FONT_DODGER_BLUE_MEDIUM);
      } else {
         btn.setText("Assign");
         btn.setListener((clicked, context) -> new TicketDialog(patron).render());
         btn.setFont(Central.FONT_GREEN_MEDIUM);
      }
      btn.setPos(new Point(565, y + 5));
      btn.setW(100);
      btn.setH(25);
      btn.addTag(tag);
      addView(btn);
   }

   private void buildPatronPictureView(PatronDto patron, int y, int i, String tag) {
      // Tiles step 130 pixels from x=50, so slot 0 is at 50 and slot 4 is at 570.
      int x = 50 + (i * 130);

      ImageView img = new ImageView();
      img.setPos(new Point(x, y));
      img.setW(90);
      img.setH(90);
      // The photo path joins the local photo directory and the patron's photo value with the
      // platform separator.
      img.setRoundedImagePath(SettingsUtil.getLocalPhotoPath() + File.separator + patron.getPhotoUrl());
      img.addTag(tag);
      // A checked-in patron opens the ticket dialog. Otherwise a requested server call takes
      // precedence over the general action dialog.
      img.setListener((btn, context) -> {
         if (patron.getQuickpay().getStatus() == QuickpayStatus.CHECKED_IN) {
            new TicketDialog(patron).render();
         } else if (patron.getQuickpay().isServerCallRequested()) {
            new ActionServerCallDialog(patron, this).render();
         } else {
            new ActionDialog(patron, this).render();
         }
      });
      addView(img);

      TextView name = new TextView();
      name.setPos(new Point(x, y + 95));
      name.setW(90);
      name.setH(25);
      // Red text marks a patron with a requested server call, on both the name and the ticket
      // line.
      if (patron.getQuickpay().isServerCallRequested()) {
         name.setFont(Central.FONT_RED_REGULAR_MEDIUM);
      } else {
         name.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
      }
      name.setText(patron.getFirstName() + " " + patron.getLastName());
      name.addTag(tag);
      addView(name);

      String orderId = patron.getQuickpay().getOrderId();
      // The ticket line is drawn only when the quickpay has an order id.
      if (orderId != null) {
         TextView ticket = new TextView();
         ticket.setPos(new Point(x, y + 125));
         ticket.setW(90);
         ticket.setH(30);
         if (patron.getQuickpay().isServerCallRequested()) {
            ticket.setFont(Central.FONT_RED_REGULAR_MEDIUM);
         } else {
            ticket.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
         }
         ticket.setText("Ticket #" + orderId);
         ticket.addTag(tag);
         addView(ticket);
      }
   }

   /**
    * Asks for a numeric code on the number pad; if the pad is not completed, nothing is sent. With
    * a code, it fetches the patron's details and opens them in a details dialog. On failure the
    * spinner stops only when Ui.processError returns true.
    */
   void navigateToDetails(PatronDto patron) {
      NumberPad np = new NumberPad();
      if (np.done()) {
         int code = np.result();
         toggleProgress(true);
         RequestApiService.getPatronDetails(code, patron.getId(), new Callback<PatronDetails>() {
            @Override
            public void onSuccess(final PatronDetails body) {
               new PatronDetailsDialog(body, PatronDialog.this).render();
               toggleProgress(false);
            }

            @Override
            public void onFail(final ErrorBody body, final Response resp) {
               if (Ui.processError(resp, body)) {
                  toggleProgress(false);
               }
            }
         });
      }
   }

   /**
    * Asks the server to clear the server call on the patron's quickpay. A success is only logged,
    * and this method starts no new fetch.
    */
   void clearServerCall(PatronDto patron) {
      String quickpayId = patron.getQuickpay().getId();
      RequestApiService.clearServerCall(quickpayId, patron.getId(), new Callback<ErrorBody>() {
         @Override
         public void onSuccess(final ErrorBody body) {
            log.info("Successful clear server call");
         }

         @Override
         public void onFail(final ErrorBody body, final Response resp) {
            Ui.processError(resp, body);
            toggleProgress(false);
         }
      });
   }

   /**
    * Builds the request from the patron's id and the quickpay's order id, status and id, all read
    * from the cached copy.
    */
   void unAssign(PatronDto patron) {
      UnAssignRequest req = new UnAssignRequest();
      req.setPatronId(patron.getId());
      req.setTicketId(patron.getQuickpay().getOrderId());
      req.setStatus(patron.getQuickpay().getStatus());
      req.setQuickpayId(patron.getQuickpay().getId());

      toggleProgress(true);
      RequestApiService.unAssign(req, new Callback<ErrorBody>() {
         @Override
         public void onSuccess(final ErrorBody body) {
            toggleProgress(false);
            // Instead of fetching, the screen waits for the next patron update from the server.
            waitForUpdate();
         }

         @Override
         public void onFail(final ErrorBody body, final Response resp) {
            Ui.processError(resp, body);
            toggleProgress(false);
         }
      });
   }

   /**
    * Shows a WaitDialog that stays until the next patron-update notification closes it through a
    * one-time subscription.
    */
   private void waitForUpdate() {
      WaitDialog waitDialog = new WaitDialog();
      waitDialog.render();
      NotificationClient.subscribeForPatronUpdatesOneShoot(() -> waitDialog.finish(true));
   }

   /**
    * Unsubscribes all three handlers before closing, so later notifications no longer start
    * fetches for this dialog.
    */
   @Override
   public void finish(final boolean result) {
      NotificationClient.unsubscribe(splitHandler);
      NotificationClient.unsubscribe(ticketsHandler);
      NotificationClient.unsubscribe(handler);
      super.finish(result);
   }

   /**
    * Removes the patron from the local list and redraws without asking the server, so the next
    * fetch brings the patron back if the server still lists it. A null id matches nothing.
    */
   @Override
   public void hidePatronWithId(String id) {
      this.patrons.removeIf(p -> p.getId().equals(id));
      updatePatrons();
   }

   private enum ViewType {
      PICTURES,
      LIST;
   }
}
