/*
 * Shows one patron's profile and, only when the patron's quickpay status is ACTIVE, an open-ticket
 * row with UnAssign and Charge buttons. Each section's views carry their own tag, so each section
 * can be removed and redrawn by itself. Patron notifications fetch the details again, replace the
 * patron field and redraw only the ticket section. A successful charge hides the patron in the
 * parent PatronDialog and closes this dialog. A successful unassign shows a WaitDialog until the
 * next tickets notification, then closes both. The settings icon opens VerifyAccountDialog;
 * verifyAuth calls from it go to the presenter, and toggleProgress drives the spinner.
 */
package extended.expresscheck.dialog;

import extended.expresscheck.data.PatronDetails;
import extended.expresscheck.data.PatronDto;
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
import extended.expresscheck.ui.ProgressBar;
import extended.expresscheck.ui.TextView;
import extended.expresscheck.ui.View;
import extended.expresscheck.util.Central;
import extended.expresscheck.util.SettingsUtil;
import extended.expresscheck.util.Ui;

import java.awt.Point;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Calendar;

import org.slf4j.Logger;

public class PatronDetailsDialog extends BaseDialog implements VerifyAccountDelegate
{
    private static final Logger log = Central.getLogger(PatronDetailsDialog.class.getCanonicalName());

    /**
     * Tags group the views of each section so removeViewsByTag drops only that section before it
     * is drawn again.
     */
    private static final String TAG_PATRON_QUICKPAY_DATA = "PATRON_QUICKPAY";
    private static final String TAG_PATRON_DATA = "PATRON";
    /**
     * Lets toggleProgress find the spinner through findViewById.
     */
    private static final int ID_PROGRESS_BAR = 1;

    /**
     * Not final because updateTicket replaces it with freshly fetched details.
     */
    private PatronDetails patron;
    /**
     * Used after a successful charge to hide this patron in the parent's list.
     */
    private final PatronDialog parent;
    private final VerifyAccountPresenter presenter = new VerifyAccountPresenter(this);
    /**
     * Subscription handle passed to unsubscribe in finish; null until onCreateView subscribes.
     */
    private Handler handler = null;

    public PatronDetailsDialog(PatronDetails patron, PatronDialog parent)
    {
        this.patron = patron;
        this.parent = parent;
    }

    @Override
    protected void onCreateView()
    {
        final CloseButton closeButton = new CloseButton(this);
        closeButton.create();

        final ImageView logoImage = new ImageView();
        logoImage.setPos(new Point(225, 15));
        logoImage.setW(210);
        logoImage.setH(30);
        logoImage.setImage(Central.IMAGE_EXPRESSCHECK);
        addView(logoImage);

        final ProgressBar progressBar = new ProgressBar(this);
        progressBar.setId(ID_PROGRESS_BAR);
        progressBar.setPos(new Point(455, 15));
        progressBar.setW(50);
        progressBar.setH(50);
        addView(progressBar);

        ImageView settingsButton = new ImageView();
        settingsButton.setPos(new Point(90, 15));
        settingsButton.setW(25);
        settingsButton.setH(25);
        settingsButton.setPadding(5);
        settingsButton.setColor(Central.COLOR_ALABASTER);
        settingsButton.setImage(Central.IMAGE_SETTINGS);
        settingsButton.setRound(10);
        // The settings icon opens VerifyAccountDialog with this dialog as its delegate, so its
        // login and password reach verifyAuth.
        settingsButton.setListener((btn, context) -> new VerifyAccountDialog(this).render());
        addView(settingsButton);

        final ButtonView backBtn = new ButtonView();
        backBtn.setPos(new Point(15, 15));
        backBtn.setW(65);
        backBtn.setH(25);
        backBtn.setText("Back");
        backBtn.setColor(Central.COLOR_ALABASTER);
        backBtn.setFont(Central.FONT_DODGER_BLUE_MEDIUM);
        backBtn.setRound(10);
        // Back only closes the dialog; finish also drops the patron subscription.
        backBtn.setListener((btn, context) -> finish(true));
        addView(backBtn);

        final TextView venueNameText = new TextView();
        venueNameText.setPos(new Point(515, 60));
        venueNameText.setW(170);
        venueNameText.setH(25);
        // Venue name comes from the venue settings held by SettingsUtil.
        venueNameText.setText(SettingsUtil.getVenueSettings().getName());
        venueNameText.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
        venueNameText.setFontGravity(TextView.Gravity.END);
        addView(venueNameText);

        // Static labels stand in two columns, at x 25 and x 345, in rows 40 pixels apart starting
        // at y 100. The values added in updatePatronData sit on the same rows at x 135 and x 450.
        final TextView patronNameLabel = new TextView();
        patronNameLabel.setPos(new Point(25, 100));
        patronNameLabel.setW(100);
        patronNameLabel.setH(25);
        patronNameLabel.setText("Patron name:");
        patronNameLabel.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
        patronNameLabel.setFontGravity(TextView.Gravity.START);
        addView(patronNameLabel);

        final TextView birthMonthLabel = new TextView();
        birthMonthLabel.setPos(new Point(25, 140));
        birthMonthLabel.setW(100);
        birthMonthLabel.setH(25);
        birthMonthLabel.setText("Birth month:");
        birthMonthLabel.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
        birthMonthLabel.setFontGravity(TextView.Gravity.START);
        addView(birthMonthLabel);

        final TextView phoneLabel = new TextView();
        phoneLabel.setPos(new Point(25, 180));
        phoneLabel.setW(100);
        phoneLabel.setH(25);
        phoneLabel.setText("Phone:");
        phoneLabel.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
        phoneLabel.setFontGravity(TextView.Gravity.START);
        addView(phoneLabel);

        final TextView emailLabel = new TextView();
        emailLabel.setPos(new Point(25, 220));
        emailLabel.setW(100);
        emailLabel.setH(25);
        emailLabel.setText("Email:");
        emailLabel.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
        emailLabel.setFontGravity(TextView.Gravity.START);
        addView(emailLabel);

        final TextView scoreLabel = new TextView();
        scoreLabel.setPos(new Point(345, 100));
        scoreLabel.setW(100);
        scoreLabel.setH(25);
        scoreLabel.setText("Patron Score:");
        scoreLabel.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
        scoreLabel.setFontGravity(TextView.Gravity.START);
        addView(scoreLabel);

        final TextView ageLabel = new TextView();
        ageLabel.setPos(new Point(345, 140));
        ageLabel.setW(100);
        ageLabel.setH(25);
        ageLabel.setText("Age:");
        ageLabel.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
        ageLabel.setFontGravity(TextView.Gravity.START);
        addView(ageLabel);

        final TextView zipLabel = new TextView();
        zipLabel.setPos(new Point(345, 180));
        zipLabel.setW(100);
        zipLabel.setH(25);
        zipLabel.setText("Zip:");
        zipLabel.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
        zipLabel.setFontGravity(TextView.Gravity.START);
        addView(zipLabel);

        // Draws the profile values and, through updateTicketView, the ticket section.
        updatePatronData();
        // Each patron notification refetches the details but redraws only the ticket section;
        // profile fields keep the values they had when the dialog opened. finish unsubscribes.
        handler = NotificationClient.subscribeForPatrons(this::updateTicket);
    }

    @Override
    public void verifyAuth(final String login, final String password)
    {
        // Checking the credentials is left entirely to the presenter.
        presenter.verifyAuth(login, password);
    }

    @Override
    public void toggleProgress(boolean show)
    {
        // The callback receives the spinner found by its id and starts or stops it.
        findViewById(ID_PROGRESS_BAR, (ProgressBar view) -> {
            if (show)
                view.start();
            else
                view.stop();
        });
    }

    /**
     * Returns the age in completed years, or 0 when there is no birth date. Period.between counts
     * only whole years, so a birthday that falls tomorrow still leaves the count one year lower.
     */
    private int calculateAges(Calendar birthDate)
    {
        if (birthDate == null)
            return 0;

        final LocalDate now = LocalDate.now();
        // Converted with the system default zone, the same zone LocalDate.now uses, so both dates
        // are compared on one calendar.
        final LocalDate birthLocalDate = birthDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        return Period.between(birthLocalDate, now).getYears();
    }

    /**
     * A null or blank birthday returns null without parsing. Text that does not start with a
     * yyyy-MM-dd date throws ParseException to the caller.
     */
    private Calendar parseBirthDate(PatronDetails patron) throws ParseException
    {
        if (patron.getBirthday() == null || patron.getBirthday().trim().equals(""))
            return null;

        // A new formatter is created on each call, so no SimpleDateFormat instance is shared
        // between calls.
        final DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(patron.getBirthday()));
        return cal;
    }

    private void updatePatronData()
    {
        // Views tagged TAG_PATRON_DATA are removed before the value views are added again.
        removeViewsByTag(TAG_PATRON_DATA);
        log.info("The patron details has been updated: {}", patron);

        // Without a usable birthday, birthMonth stays null and ages stays 0. String.valueOf then
        // puts the text "null" in the birth month field and "0" in the age field.
        Integer birthMonth = null;
        int ages = 0;
        try
        {
            final Calendar birthCalendar = parseBirthDate(patron);
            if (birthCalendar != null)
            {
                // Calendar.MONTH is zero-based
                birthMonth = birthCalendar.get(Calendar.MONTH) + 1;
                ages = calculateAges(birthCalendar);
            }
        }
        catch (ParseException e)
        {
            // A birthday that fails to parse is only logged; the other fields are still shown.
            log.error(e.getMessage(), e);
        }

        final TextView nameValue = new TextView();
        nameValue.setPos(new Point(135, 100));
        nameValue.setW(100);
        nameValue.setH(25);
        nameValue.setFont(Central.FONT_TURQUOISE_MEDIUM);
        nameValue.setFontGravity(TextView.Gravity.START);
        nameValue.setText(patron.getFirstName() + " " + patron.getLastName());
        nameValue.addTag(TAG_PATRON_DATA);
        addView(nameValue);

        final TextView birthMonthValue = new TextView();
        birthMonthValue.setPos(new Point(135, 140));
        birthMonthValue.setW(100);
        birthMonthValue.setH(25);
        birthMonthValue.setFont(Central.FONT_TURQUOISE_MEDIUM);
        birthMonthValue.setFontGravity(TextView.Gravity.START);
        birthMonthValue.setText(String.valueOf(birthMonth));
        birthMonthValue.addTag(TAG_PATRON_DATA);
        addView(birthMonthValue);

        final TextView phoneValue = new TextView();
        phoneValue.setPos(new Point(135, 180));
        phoneValue.setW(100);
        phoneValue.setH(25);
        phoneValue.setFont(Central.FONT_TURQUOISE_MEDIUM);
        phoneValue.setFontGravity(TextView.Gravity.START);
        phoneValue.setText(patron.getPhone());
        phoneValue.addTag(TAG_PATRON_DATA);
        addView(phoneValue);

        final TextView emailValue = new TextView();
        emailValue.setPos(new Point(135, 220));
        emailValue.setW(100);
        emailValue.setH(25);
        emailValue.setFont(Central.FONT_TURQUOISE_MEDIUM);
        emailValue.setFontGravity(TextView.Gravity.START);
        emailValue.setText(patron.getEmail());
        emailValue.addTag(TAG_PATRON_DATA);
        addView(emailValue);

        final TextView scoreValue = new TextView();
        scoreValue.setPos(new Point(450, 100));
        scoreValue.setW(100);
        scoreValue.setH(25);
        scoreValue.setFont(Central.FONT_TURQUOISE_MEDIUM);
        scoreValue.setFontGravity(TextView.Gravity.START);
        scoreValue.setText(patron.getScore().toString());
        scoreValue.addTag(TAG_PATRON_DATA);
        addView(scoreValue);

        final TextView ageValue = new TextView();
        ageValue.setPos(new Point(450, 140));
        ageValue.setW(100);
        ageValue.setH(25);
        ageValue.setFont(Central.FONT_TURQUOISE_MEDIUM);
        ageValue.setFontGravity(TextView.Gravity.START);
        ageValue.setText(String.valueOf(ages));
        ageValue.addTag(TAG_PATRON_DATA);
        addView(ageValue);

        final TextView zipValue = new TextView();
        zipValue.setPos(new Point(450, 180));
        zipValue.setW(100);
        zipValue.setH(25);
        zipValue.setFont(Central.FONT_TURQUOISE_MEDIUM);
        zipValue.setFontGravity(TextView.Gravity.START);
        zipValue.setText(patron.getZip());
        zipValue.addTag(TAG_PATRON_DATA);
        addView(zipValue);

        final ImageView photoImage = new ImageView();
        photoImage.setPos(new Point(570, 90));
        photoImage.setW(100);
        photoImage.setH(100);
        // The photo path joins the local photo directory with the patron's photoUrl; a null or
        // blank photoUrl leaves the image view empty.
        if (patron.getPhotoUrl() != null && !patron.getPhotoUrl().trim().equals(""))
            photoImage.setRoundedImagePath(SettingsUtil.getLocalPhotoPath() + File.separator + patron.getPhotoUrl());

        addView(photoImage);
        // The ticket section is rebuilt last, so both sections show the same patron.
        updateTicketView();
    }

    private void updateTicketView()
    {
        // Old ticket views are removed first, so with no quickpay or a status other than ACTIVE
        // the section is left empty.
        removeViewsByTag(TAG_PATRON_QUICKPAY_DATA);

        if (patron.getQuickpay() == null || patron.getQuickpay().getStatus() != QuickpayStatus.ACTIVE)
            return;

        final TextView openTicketsLabel = new TextView();
        openTicketsLabel.setPos(new Point(25, 280));
        openTicketsLabel.setW(100);
        openTicketsLabel.setH(35);
        openTicketsLabel.setText("Open Tickets");
        openTicketsLabel.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
        openTicketsLabel.setFontGravity(TextView.Gravity.START);
        openTicketsLabel.addTag(TAG_PATRON_QUICKPAY_DATA);
        addView(openTicketsLabel);

        // The 640-pixel strip starting at x 25 reaches x 665. It lies behind the three 110-pixel
        // text cells at x 25, 135 and 245 and the two buttons further right.
        final View background = new View();
        background.setPos(new Point(25, 310));
        background.setW(640);
        background.setH(45);
        background.setColor(Central.COLOR_HAWKES_BLUE);
        background.addTag(TAG_PATRON_QUICKPAY_DATA);
        addView(background);

        final TextView nameText = new TextView();
        nameText.setPos(new Point(25, 310));
        nameText.setW(110);
        nameText.setH(45);
        nameText.setColor(Central.COLOR_HAWKES_BLUE);
        nameText.setText(patron.getFirstName() + " " + patron.getLastName());
        nameText.addTag(TAG_PATRON_QUICKPAY_DATA);
        nameText.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
        addView(nameText);

        final TextView statusText = new TextView();
        statusText.setPos(new Point(135, 310));
        statusText.setW(110);
        statusText.setH(45);
        statusText.setColor(Central.COLOR_HAWKES_BLUE);
        // After the check above, this cell always shows the ACTIVE status.
        statusText.setText(patron.getQuickpay().getStatus().toString());
        statusText.addTag(TAG_PATRON_QUICKPAY_DATA);
        statusText.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
        addView(statusText);

        final TextView ticketText = new TextView();
        ticketText.setPos(new Point(245, 310));
        ticketText.setW(110);
        ticketText.setH(45);
        ticketText.setColor(Central.COLOR_HAWKES_BLUE);
        ticketText.setText("Ticket #" + patron.getQuickpay().getOrderId());
        ticketText.addTag(TAG_PATRON_QUICKPAY_DATA);
        ticketText.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
        addView(ticketText);

        final ButtonView unAssignButton = new ButtonView();
        unAssignButton.setPos(new Point(475, 320));
        unAssignButton.setW(80);
        unAssignButton.setH(25);
        unAssignButton.setColor(Central.COLOR_DUSTY_GRAY);
        unAssignButton.setFont(Central.FONT_ORANGE_SMALL);
        unAssignButton.setRound(10);
        unAssignButton.setText("UnAssign");
        unAssignButton.addTag(TAG_PATRON_QUICKPAY_DATA);
        // unAssign reads the patron field at click time, which holds the latest fetched details.
        unAssignButton.setListener((btn, context) -> unAssign());
        addView(unAssignButton);

        final ButtonView chargeButton = new ButtonView();
        chargeButton.setPos(new Point(570, 320));
        chargeButton.setW(80);
        chargeButton.setH(25);
        chargeButton.setColor(Central.COLOR_DUSTY_GRAY);
        chargeButton.setFont(Central.FONT_TURQUOISE_SMALL);
        chargeButton.setText("Charge");
        chargeButton.setRound(10);
        chargeButton.addTag(TAG_PATRON_QUICKPAY_DATA);
        // ChargeDialog gets the patron and this dialog.
        chargeButton.setListener((btn, context) -> new ChargeDialog(patron, this).render());
        addView(chargeButton);
    }

    /**
     * Turns the spinner on and charges the quickpay order with the quickpay id. On success the
     * parent hides the patron and this dialog closes. On failure the spinner is turned off only
     * when Ui.processError returns true.
     */
    public void charge(final PatronDto patron)
    {
        toggleProgress(true);
        RequestApiService.chargeTicket(patron.getQuickpay().getOrderId(), patron.getQuickpay().getId(), new Callback<ErrorBody>()
        {
            @Override
            public void onSuccess(ErrorBody body)
            {
                PatronDetailsDialog.this.parent.hidePatronWithId(patron.getId());
                PatronDetailsDialog.this.finish(true);
            }

            @Override
            public void onFail(final ErrorBody body, Response resp)
            {
                if (Ui.processError(resp, body))
                    PatronDetailsDialog.this.toggleProgress(false);
            }
        });
    }

    private void unAssign()
    {
        // The request carries the patron id, the quickpay order id as the ticket id, the current
        // status and the quickpay id. The button exists only for an ACTIVE quickpay, so
        // getQuickpay is non-null here.
        final UnAssignRequest req = new UnAssignRequest();
        req.setPatronId(patron.getId());
        req.setTicketId(patron.getQuickpay().getOrderId());
        req.setStatus(patron.getQuickpay().getStatus());
        req.setQuickpayId(patron.getQuickpay().getId());

        toggleProgress(true);
        RequestApiService.unAssign(req, new Callback<ErrorBody>()
        {
            @Override
            public void onSuccess(ErrorBody body)
            {
                // Success does not close the dialog right away; it waits for the ticket
                // notification in waitForUpdate.
                PatronDetailsDialog.this.waitForUpdate();
            }

            @Override
            public void onFail(final ErrorBody body, Response resp)
            {

                if (Ui.processError(resp, body))
                    PatronDetailsDialog.this.toggleProgress(false);
            }
        });
    }

    /**
     * The WaitDialog stays up until the next tickets notification. The one-shot subscription then
     * closes it and this dialog, while the spinner started in unAssign keeps turning until then.
     */
    private void waitForUpdate()
    {
        final WaitDialog waitDialog = new WaitDialog();
        waitDialog.render();

        NotificationClient.subscribeForTicketsOneShoot(() -> {
            waitDialog.finish(true);
            finish(true);
        });
    }

    private void updateTicket()
    {
        // Fetches the patron again by id and replaces the patron field, but redraws only the
        // ticket section. On failure the error goes to Ui.processError and the dialog keeps its
        // current data.
        RequestApiService.getPatronDetails(patron.getId(), new Callback<PatronDetails>()
        {
            @Override
            public void onSuccess(final PatronDetails body)
            {
                PatronDetailsDialog.this.patron = body;
                PatronDetailsDialog.this.updateTicketView();
            }

            @Override
            public void onFail(ErrorBody body, Response resp)
            {
                Ui.processError(resp, body);
            }
        });
    }

    @Override
    public void finish(final boolean result)
    {
        // Unsubscribing before super.finish stops later patron notifications from running
        // updateTicket for this dialog.
        NotificationClient.unsubscribe(handler);
        super.finish(result);
    }
}
