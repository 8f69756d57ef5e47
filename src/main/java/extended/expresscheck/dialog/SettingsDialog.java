/*
 * Shows the venue's express-check settings as editable rows split over two tabs, Common and
 * Plugin, and saves them through the REST service. Each row is a Field that keeps its current
 * value as text and holds two lambdas: one turns the VenueEcSettingsDto into that text, the other
 * writes the text back into the DTO. updateFields rebuilds the rows for the active tab, fillFields
 * pushes DTO values into them, and updateVenueSettings copies row text back into the shared
 * venueDto. Switching tabs and saving both copy the rows back before doing anything else. A
 * notification subscription reloads the venue while the dialog is open, and finish releases it.
 */
package extended.expresscheck.dialog;

import extended.expresscheck.data.FeeType;
import extended.expresscheck.data.PosName;
import extended.expresscheck.data.RoundMethod;
import extended.expresscheck.data.VenueDto;
import extended.expresscheck.data.VenueEcSettingsDto;
import extended.expresscheck.rest.Callback;
import extended.expresscheck.rest.ErrorBody;
import extended.expresscheck.rest.Handler;
import extended.expresscheck.rest.NotificationClient;
import extended.expresscheck.rest.RequestApiService;
import extended.expresscheck.rest.Response;
import extended.expresscheck.ui.ButtonView;
import extended.expresscheck.ui.CloseButton;
import extended.expresscheck.ui.InputNumber;
import extended.expresscheck.ui.InputText;
import extended.expresscheck.ui.ProgressBar;
import extended.expresscheck.ui.Spinner;
import extended.expresscheck.ui.TextView;
import extended.expresscheck.ui.ViewGroup;
import extended.expresscheck.util.AuthUtil;
import extended.expresscheck.util.Central;
import extended.expresscheck.util.SettingsUtil;
import extended.expresscheck.util.Ui;

import java.awt.Point;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;

public class SettingsDialog extends BaseDialog {
    private static final Logger log = Central.getLogger(SettingsDialog.class.getCanonicalName());
    /**
     * Id given to the progress bar in onCreateView so toggleProgress can find it again with
     * findViewById.
     */
    private static final int ID_PROGRESS_BAR = 100;
    /**
     * Tag shared by every field row and its inner editor, so a single removeViewsByTag call in
     * updateFields clears a whole tab.
     */
    private static final String TAG_FIELD = "FIELD";

    /**
     * Rows of the tab now shown. updateFields replaces this list, so fillFields and
     * updateVenueSettings only ever touch the visible tab's rows.
     */
    private List<Field> fields = new ArrayList<>();

    /**
     * Keys in the plugin settings JSON node that the four Plugin tab rows read and write.
     */
    private static final String KEY_DATABASE_HOST = "DatabaseHost";
    private static final String KEY_DATABASE_NAME = "DatabaseName";
    private static final String KEY_DATABASE_PASSWORD = "DatabasePwd";
    private static final String KEY_DATABASE_USER = "DatabaseUser";
    private static final String KEY_IP = "ipAddress";
    private static final String KEY_POS_GATEWAY_PORT = "posListenPort";
    private static final String KEY_POS_REPLY_PORT = "brainPort";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_USER_ID = "userId";

    /**
     * The two tabs; the active one decides which rows updateFields builds.
     */
    private enum Section {
        COMMON_SETTINGS,
        PLUGIN_SETTINGS
    }

    /**
     * Active tab, starting on Common. Tab listeners change it, and updateNavigationButtons and
     * updateFields read it.
     */
    private Section section = Section.COMMON_SETTINGS;
    private TextView commonTab;
    private TextView pluginTab;

    /**
     * One settings row: a label at the row position plus an editor that a subclass adds 250 px to
     * the right. Field text is the working value. The subclass listener updates it on every edit,
     * and the read and write lambdas convert it to and from the DTO. Subclasses override
     * updateView to show the text in their editor.
     */
    private abstract static class Field extends ViewGroup {
        private String name;
        private String text;
        private BiConsumer<String, VenueEcSettingsDto> read;
        private Function<VenueEcSettingsDto, String> write;
        private Section section;

        public Field(BaseDialog context) {
            super(context);
        }

        // Takes the value from the settings into the field
        public void write(VenueEcSettingsDto settings) {
            text = write.apply(settings);
            updateView();
        }

        @Override
        public void create() {
            // The label is 170 px wide, so it ends before the editor, which starts 250 px to the
            // right.
            TextView label = new TextView();
            label.setPos(getPos());
            label.setW(170);
            label.setH(35);
            label.setText(getName());
            label.setFontGravity(TextView.Gravity.START);
            label.setFont(Central.FONT_BLACK_MEDIUM);
            addView(label);
        }

        // Stores the field's value back into the settings
        public void read(VenueEcSettingsDto settings) {
            read.accept(text, settings);
        }

        public BiConsumer<String, VenueEcSettingsDto> getRead() {
            return read;
        }

        public void setRead(BiConsumer<String, VenueEcSettingsDto> read) {
            this.read = read;
        }

        public Function<VenueEcSettingsDto, String> getWrite() {
            return write;
        }

        public void setWrite(Function<VenueEcSettingsDto, String> write) {
            this.write = write;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Section getSection() {
            return section;
        }

        public void setSection(Section section) {
            this.section = section;
        }
    }

    /**
     * Free-text row. Each text change is passed to setText, so the field text always matches what
     * is typed.
     */
    private static class InputTextField extends Field {
        private InputText input;

        public InputTextField(BaseDialog context) {
            super(context);
        }

        @Override
        public void create() {
            super.create();
            input = new InputText(getContext());
            // The editor copies the row's tag, so setTag must be called before create for
            // removeViewsByTag to remove the editor along with the row.
            input.setTag(getTag());
            input.setPos(new Point(getPos().x + 250, getPos().y));
            input.setOnTextChangeListener(this::setText);
            input.setClearTextBtn(false);
            input.create();
            // Shows any text already set on the row at the moment the editor is built.
            updateView();
        }

        @Override
        public void updateView() {
            input.setText(getText());
            input.updateView();
        }
    }

    /**
     * Numeric row. The text holds the number's string form. For example, typing 2.5 stores "2.5",
     * which the row's read lambda later parses with new BigDecimal.
     */
    private static class InputNumberField extends Field {
        private InputNumber input;

        public InputNumberField(BaseDialog context) {
            super(context);
        }

        @Override
        public void create() {
            super.create();
            input = new InputNumber(getContext());
            input.setTag(getTag());
            input.setPos(new Point(getPos().x + 250, getPos().y));
            // The listener stores num.toString(), so the field text follows whatever the number's
            // toString produces rather than what was typed.
            input.setOnNumberChangeListener(num -> setText(num.toString()));
            input.setClearTextBtn(false);
            input.create();
            updateView();
        }

        @Override
        public void updateView() {
            // Text that does not parse as a number, such as null, leaves the input's previous
            // number on screen and is only logged.
            try {
                input.setNumber(Double.parseDouble(getText()));
            } catch (NumberFormatException | NullPointerException e) {
                log.info("{} is not a number", getText());
            }
            input.updateView();
        }
    }

    /**
     * Drop-down row whose entries are strings. setList must be called before create, because
     * create hands the list to the Spinner.
     */
    private static class SpinnerField extends Field {
        private Spinner spinner;
        private List<String> list;

        public SpinnerField(BaseDialog context) {
            super(context);
        }

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        @Override
        public void create() {
            super.create();
            spinner = new Spinner(getContext());
            spinner.setTag(getTag());
            spinner.setPos(new Point(getPos().x + 250, getPos().y));
            spinner.setList(list);
            // The chosen entry becomes the field text. For the Common tab rows this is an enum
            // constant name, which the read lambdas pass to valueOf.
            spinner.setOnSelectionChangedListener(this::setText);
            spinner.create();
            updateView();
        }

        @Override
        public void updateView() {
            // Selects the entry equal to the current text.
            spinner.setSelected(getText());
            spinner.updateView();
        }
    }

    /**
     * Returns null until onCreateView has loaded venueDto; fillFields and updateVenueSettings then
     * do nothing.
     */
    private VenueEcSettingsDto getSettings() {
        if (venueDto == null) {
            return null;
        }
        return venueDto.getVenueSettings();
    }

    public SettingsDialog() {
        // Fixed window bounds: x 30, y 40, 700 wide, 630 high.
        super(new Rectangle(30, 40, 700, 630));
    }

    /**
     * Subscription returned by NotificationClient.subscribeForSettings and passed to unsubscribe
     * in finish.
     */
    private Handler handler;
    /**
     * Working copy of the venue. The rows edit its settings in place, the save button sends it,
     * and a settings notification replaces it.
     */
    private VenueDto venueDto;

    /**
     * Builds the fixed views first, then the rows for the Common tab, and only then loads the
     * venue and fills the rows. The subscription is registered last, so a refresh always finds
     * rows to fill.
     */
    @Override
    protected void onCreateView() {
        CloseButton closeButton = new CloseButton(this);
        closeButton.create();

        addView(Ui.getExpressCheckLogo());

        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setId(ID_PROGRESS_BAR);
        progressBar.setPos(new Point(430, 40));
        progressBar.setW(50);
        progressBar.setH(50);
        addView(progressBar);

        TextView nameView = new TextView();
        nameView.setPos(new Point(450, 50));
        nameView.setW(190);
        nameView.setH(30);
        nameView.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
        nameView.setFontGravity(TextView.Gravity.END);
        addView(nameView);

        ButtonView backButton = new ButtonView();
        backButton.setPos(new Point(30, 50));
        backButton.setW(80);
        backButton.setH(25);
        backButton.setText("Back");
        backButton.setColor(Central.COLOR_ALABASTER);
        backButton.setRound(10);
        backButton.setFont(Central.FONT_DODGER_BLUE_MEDIUM);
        // Back closes the dialog through the overridden finish, which also drops the notification
        // subscription.
        backButton.setListener((btn, context) -> finish(true));
        addView(backButton);

        commonTab = new TextView();
        commonTab.setPos(new Point(280, 100));
        commonTab.setW(60);
        commonTab.setH(20);
        commonTab.setText("Common");
        commonTab.setColor(Central.COLOR_ALABASTER);
        commonTab.setRound(10);
        // The order matters. updateVenueSettings still iterates over the previous tab's rows and
        // saves their edits into venueDto before updateFields discards those rows. Edits made on
        // either tab therefore survive the switch and are included in Save.
        commonTab.setListener((btn, context) -> {
            section = Section.COMMON_SETTINGS;
            updateNavigationButtons();
            updateVenueSettings();
            updateFields();
        });
        addView(commonTab);

        pluginTab = new TextView();
        pluginTab.setPos(new Point(360, 100));
        pluginTab.setW(60);
        pluginTab.setH(20);
        pluginTab.setText("Plugin");
        pluginTab.setColor(Central.COLOR_ALABASTER);
        pluginTab.setRound(10);
        pluginTab.setListener((btn, context) -> {
            section = Section.PLUGIN_SETTINGS;
            updateNavigationButtons();
            updateVenueSettings();
            updateFields();
        });
        addView(pluginTab);

        // Highlights the Common tab at start, matching the initial section.
        updateNavigationButtons();

        TextView deactivateButton = new TextView();
        deactivateButton.setPos(new Point(230, 600));
        deactivateButton.setW(100);
        deactivateButton.setH(20);
        deactivateButton.setText("Deactivate");
        deactivateButton.setColor(Central.COLOR_ALABASTER);
        deactivateButton.setFont(Central.FONT_ORANGE_MEDIUM);
        deactivateButton.setRound(10);
        // Shows the progress bar and asks the server to deactivate.
        deactivateButton.setListener((btn, context) -> {
            toggleProgress(true);
            RequestApiService.deactivate(new Callback<ErrorBody>() {
                @Override
                public void onSuccess(ErrorBody body) {
                    // On success the stored auth data is removed, the UI is closed and a new
                    // MainDialog is rendered, so this dialog is not used again.
                    AuthUtil.removeAuthData();
                    Ui.close();
                    new MainDialog().render();
                }

                @Override
                public void onFail(ErrorBody body, Response resp) {
                    Ui.processError(resp, body);
                    // On failure the error is reported and the progress bar is stopped, so the
                    // user can retry.
                    SettingsDialog.this.toggleProgress(false);
                }
            });
        });
        addView(deactivateButton);

        TextView saveButton = new TextView();
        saveButton.setPos(new Point(410, 600));
        saveButton.setW(100);
        saveButton.setH(20);
        saveButton.setText("Save");
        saveButton.setColor(Central.COLOR_ALABASTER);
        saveButton.setFont(Central.FONT_TURQUOISE_MEDIUM);
        saveButton.setRound(10);
        // Save first copies the visible rows into venueDto, then sends it; see
        // callUpdateVenueSettings.
        saveButton.setListener((btn, context) -> callUpdateVenueSettings());
        addView(saveButton);


        // At this point venueDto is still null, so the fillFields call inside updateFields returns
        // early. The rows get their values from the fillFields call after the venue is loaded.
        updateFields();

        // The venue is built from the settings SettingsUtil holds.
        venueDto = new VenueDto(SettingsUtil.getVenueSettings());

        nameView.setText(venueDto.getName());

        waRepaint();

        fillFields();

        // When settings change elsewhere, the venue is reloaded through SettingsUtil and the
        // visible rows are refilled. This replaces venueDto and any values typed since the last
        // save.
        handler = NotificationClient.subscribeForSettings(() -> {
            venueDto = new VenueDto(SettingsUtil.updateVenueSettings());
            fillFields();
        });
    }

    /**
     * Starts or stops the progress bar, looked up by its id each time.
     */
    private void toggleProgress(boolean show) {
        findViewById(ID_PROGRESS_BAR, (ProgressBar progressBar) -> {
            if (show) {
                progressBar.start();
            } else {
                progressBar.stop();
            }
        });
    }

    /**
     * The active tab gets the blue small font and the other tab the black one, followed by a
     * repaint.
     */
    private void updateNavigationButtons() {
        if (section == Section.COMMON_SETTINGS) {
            commonTab.setFont(Central.FONT_DODGER_BLUE_SMALL);
            pluginTab.setFont(Central.FONT_BLACK_REGULAR_SMALL);
        } else {
            pluginTab.setFont(Central.FONT_DODGER_BLUE_SMALL);
            commonTab.setFont(Central.FONT_BLACK_REGULAR_SMALL);
        }
        waRepaint();
    }

    /**
     * Removes every view tagged as a field, including the inner editors, and starts a fresh list.
     * It then creates the rows for the current section and fills them from the settings when a
     * venue is loaded.
     */
    private void updateFields() {
        removeViewsByTag(TAG_FIELD);

        fields = new ArrayList<>();

        if (section == Section.COMMON_SETTINGS) {
            createCommonFields();
        } else {
            createPosPluginFields();
        }

        waRepaint();

        fillFields();
    }

    /**
     * Four text rows placed 45 px apart, from y 140 to y 275. Each row reads and writes the plugin
     * settings JSON node under its own key.
     */
    private void createPosPluginFields() {
        InputTextField databaseUserField = new InputTextField(this);
        databaseUserField.setPos(new Point(100, 140));
        databaseUserField.setName("Database User");
        databaseUserField.setWrite(settings -> settings.getPosPluginSettingsNode().get(KEY_DATABASE_USER).asText());
        databaseUserField.setRead((text, settings) -> settings.getPosPluginSettingsNode().put(KEY_DATABASE_USER, text));
        databaseUserField.setTag(TAG_FIELD);
        databaseUserField.create();
        fields.add(databaseUserField);

        InputTextField databasePasswordField = new InputTextField(this);
        databasePasswordField.setPos(new Point(100, 185));
        databasePasswordField.setName("Database User Password");
        databasePasswordField.setWrite(settings -> settings.getPosPluginSettingsNode().get(KEY_DATABASE_PASSWORD).asText());
        databasePasswordField.setRead((text, settings) -> settings.getPosPluginSettingsNode().put(KEY_DATABASE_PASSWORD, text));
        databasePasswordField.setTag(TAG_FIELD);
        databasePasswordField.create();
        fields.add(databasePasswordField);

        InputTextField databaseNameField = new InputTextField(this);
        databaseNameField.setPos(new Point(100, 230));
        databaseNameField.setName("Database Name");
        databaseNameField.setWrite(settings -> settings.getPosPluginSettingsNode().get(KEY_DATABASE_NAME).asText());
        databaseNameField.setRead((text, settings) -> settings.getPosPluginSettingsNode().put(KEY_DATABASE_NAME, text));
        databaseNameField.setTag(TAG_FIELD);
        databaseNameField.create();
        fields.add(databaseNameField);

        InputTextField databaseHostField = new InputTextField(this);
        databaseHostField.setPos(new Point(100, 275));
        databaseHostField.setName("Database Host");
        databaseHostField.setWrite(settings -> settings.getPosPluginSettingsNode().get(KEY_DATABASE_HOST).asText());
        databaseHostField.setRead((text, settings) -> settings.getPosPluginSettingsNode().put(KEY_DATABASE_HOST, text));
        databaseHostField.setTag(TAG_FIELD);
        databaseHostField.create();
        fields.add(databaseHostField);
    }

    /**
     * Eight rows placed 45 px apart, from y 140 to y 455. Three are drop-downs listing enum
     * constant names, two are numbers and three are free text.
     */
    private void createCommonFields() {
        List<String> posTypes = Arrays.stream(PosName.values()).map(Enum::name).collect(Collectors.toList());
        SpinnerField posTypeField = new SpinnerField(this);
        posTypeField.setPos(new Point(100, 140));
        posTypeField.setName("POS Type");
        posTypeField.setList(posTypes);
        posTypeField.setWrite(settings -> settings.getPosType().toString());
        // valueOf needs the text to be exactly a PosName constant name; the same holds for the two
        // other drop-downs.
        posTypeField.setRead((text, settings) -> settings.setPosType(PosName.valueOf(text)));
        posTypeField.setSection(Section.COMMON_SETTINGS);
        posTypeField.setTag(TAG_FIELD);
        posTypeField.create();
        fields.add(posTypeField);

        List<String> feeTypes = Arrays.stream(FeeType.values()).map(Enum::name).collect(Collectors.toList());
        SpinnerField feeTypeField = new SpinnerField(this);
        feeTypeField.setPos(new Point(100, 185));
        feeTypeField.setName("POS Service Fee Type");
        feeTypeField.setList(feeTypes);
        feeTypeField.setWrite(settings -> settings.getPosFeeType().toString());
        feeTypeField.setRead((text, settings) -> settings.setPosFeeType(FeeType.valueOf(text)));
        feeTypeField.setTag(TAG_FIELD);
        feeTypeField.create();
        fields.add(feeTypeField);

        List<String> roundMethods = Arrays.stream(RoundMethod.values()).map(Enum::name).collect(Collectors.toList());
        SpinnerField roundMethodField = new SpinnerField(this);
        roundMethodField.setPos(new Point(100, 230));
        roundMethodField.setName("Rounding Method");
        roundMethodField.setList(roundMethods);
        roundMethodField.setWrite(settings -> settings.getRoundingMethod().toString());
        roundMethodField.setRead((text, settings) -> settings.setRoundingMethod(RoundMethod.valueOf(text)));
        roundMethodField.setTag(TAG_FIELD);
        roundMethodField.create();
        fields.add(roundMethodField);

        // The fee is shown as its decimal string and stored back by parsing the text with new
        // BigDecimal.
        InputNumberField feeField = new InputNumberField(this);
        feeField.setPos(new Point(100, 275));
        feeField.setName("Pos Service Fee");
        feeField.setWrite(settings -> settings.getPosFee().toString());
        feeField.setRead((text, settings) -> settings.setPosFee(new BigDecimal(text)));
        feeField.setTag(TAG_FIELD);
        feeField.create();
        fields.add(feeField);

        InputTextField tenderTypeField = new InputTextField(this);
        tenderTypeField.setPos(new Point(100, 320));
        tenderTypeField.setName("Tender Type Name in POS");
        tenderTypeField.setWrite(VenueEcSettingsDto::getTenderTypeName);
        tenderTypeField.setRead((text, settings) -> settings.setTenderTypeName(text));
        tenderTypeField.setTag(TAG_FIELD);
        tenderTypeField.create();
        fields.add(tenderTypeField);

        InputTextField feeNameField = new InputTextField(this);
        feeNameField.setPos(new Point(100, 365));
        feeNameField.setName("Pos Service Fee Name");
        feeNameField.setWrite(VenueEcSettingsDto::getPosFeeName);
        feeNameField.setRead((text, settings) -> settings.setPosFeeName(text));
        feeNameField.setTag(TAG_FIELD);
        feeNameField.create();
        fields.add(feeNameField);

        InputNumberField taxRateField = new InputNumberField(this);
        taxRateField.setPos(new Point(100, 410));
        taxRateField.setName("POS Tax Rate");
        taxRateField.setWrite(settings -> settings.getPosTaxRate().toString());
        taxRateField.setRead((text, settings) -> settings.setPosTaxRate(new BigDecimal(text)));
        taxRateField.setTag(TAG_FIELD);
        taxRateField.create();
        fields.add(taxRateField);

        InputTextField rewardNameField = new InputTextField(this);
        rewardNameField.setPos(new Point(100, 455));
        rewardNameField.setName("Reward Name in POS");
        rewardNameField.setWrite(VenueEcSettingsDto::getRewardTenderTypeName);
        rewardNameField.setRead((text, settings) -> settings.setRewardTenderTypeName(text));
        rewardNameField.setTag(TAG_FIELD);
        rewardNameField.create();
        fields.add(rewardNameField);


    }

    /**
     * Copies the current settings into each visible row, which also refreshes its editor. It does
     * nothing while no venue is loaded.
     */
    private void fillFields() {
        VenueEcSettingsDto settings = getSettings();
        if (settings == null) {
            return;
        }

        for (Field field : fields) {
            field.write(settings);
        }

        waRepaint();
    }

    /**
     * Writes every visible row's text into the settings object inside venueDto. Nothing is sent to
     * the server here.
     */
    private void updateVenueSettings() {
        VenueEcSettingsDto settings = getSettings();
        if (settings == null) {
            return;
        }

        for (Field field : fields) {
            field.read(settings);
        }
    }

    /**
     * Copies the rows into venueDto, shows progress and sends the whole venue. Success closes the
     * dialog. On failure the progress bar is stopped only when Ui.processError returns true;
     * otherwise it keeps running.
     */
    private void callUpdateVenueSettings() {
        updateVenueSettings();
        toggleProgress(true);

        RequestApiService.updateVenueSettings(venueDto, new Callback<VenueDto>() {
            @Override
            public void onSuccess(VenueDto body) {
                SettingsDialog.this.finish(true);
            }

            @Override
            public void onFail(ErrorBody body, Response resp) {
                if (Ui.processError(resp, body)) {
                    SettingsDialog.this.toggleProgress(false);
                }
            }
        });
    }

    /**
     * Releases the settings subscription before the base close runs. This happens on every path
     * that calls finish, including Back and a successful save.
     */
    @Override
    public void finish(boolean flag) {
        NotificationClient.unsubscribe(handler);
        super.finish(flag);
    }
}
