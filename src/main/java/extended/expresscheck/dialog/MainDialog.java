/*
 * Startup dialog that shows a spinner with a status line and connects the extension before
 * anything else opens. It reads the venue's POS plugin settings and takes the proxy address from
 * them. It then sets up ClientProvider and sends the local host address with DEFAULT_PORT through
 * RequestApiService. If that succeeds, listening starts and the dialog opens either LoginDialog or
 * PatronDialog, chosen by whether auth data is stored. If it fails, a ReconnectionDialog is shown.
 * The finish override ties closing this dialog to stopping ClientProvider.
 */
package extended.expresscheck.dialog;

import com.fasterxml.jackson.databind.node.ObjectNode;

import extended.expresscheck.data.AuthData;
import extended.expresscheck.data.VenueDto;
import extended.expresscheck.rest.Callback;
import extended.expresscheck.rest.ClientProvider;
import extended.expresscheck.rest.ErrorBody;
import extended.expresscheck.rest.NotificationClient;
import extended.expresscheck.rest.RequestApiService;
import extended.expresscheck.rest.Response;
import extended.expresscheck.ui.ProgressBar;
import extended.expresscheck.ui.TextView;
import extended.expresscheck.util.AuthUtil;
import extended.expresscheck.util.Central;
import extended.expresscheck.util.SettingsUtil;
import extended.expresscheck.util.Ui;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;

public class MainDialog extends BaseDialog
{
    /**
     * Field names looked up in the POS plugin settings node returned by getPosPluginSettings.
     */
    private static final String KEY_PROXY_IP = "ProxyIP";
    private static final String KEY_PROXY_PORT = "ProxyPort";
    private static final String KEY_LOCAL_PORT = "LocalPort";

    public MainDialog()
    {
        // Dialog bounds are x 255, y 225, 250 wide and 80 tall; the spinner takes the top 40
        // pixels and the status text the lower 40.
        super(new Rectangle(255, 225, 250, 80));
    }

    /**
     * Stays null until a notification attempt fails; openMainPage closes it if one was opened.
     */
    public ReconnectionDialog reconnectionDialog = null;

    /**
     * Port sent together with the local host address in trySendNotificationMessage.
     */
    public static final int DEFAULT_PORT = ClientProvider.PORT;

    private static final Logger log = Central.getLogger(MainDialog.class.getName());

    private TextView statusText;

    @Override
    protected void onCreateView()
    {
        log.info("Main dialog version: {}", versionInfo());

        final ProgressBar progressBar = new ProgressBar(this);
        progressBar.setPos(new Point(115, 0));
        progressBar.setW(40);
        progressBar.setH(40);
        addView(progressBar);

        statusText = new TextView();
        statusText.setPos(new Point(0, 40));
        statusText.setW(250);
        statusText.setH(40);
        statusText.setFont(Central.FONT_BLACK_REGULAR_MEDIUM);
        statusText.setText("Please wait");
        addView(statusText);

        // The spinner starts before configureConnection runs, so it is already turning while
        // settings are read and the message is sent.
        progressBar.start();

        //Check our property file for availability
        try
        {
            // A notification port that cannot be bound or an unresolvable local host name is shown,
            // and the extension closes.
            configureConnection();
        }
        catch (IOException e)
        {
            log.error(e.getMessage(), e);
            Ui.showError(new ErrorBody(e));
            Ui.close();
        }
    }

    private ObjectNode getPosPluginSettings()
    {
        // A null result means the venue settings could not be loaded, so the error is shown, the
        // extension is closed and null is returned, which configureConnection detects through
        // finished.
        VenueDto venueDto =  SettingsUtil.updateVenueSettings();
        if (venueDto == null)
        {
            Ui.showError(new ErrorBody("Property file not found"));
            Ui.close();
            return null;
        }

        // The same updater is registered so later settings notifications reload the venue
        // settings.
        NotificationClient.subscribeForSettings(SettingsUtil::updateVenueSettings);

        return venueDto.getVenueSettings().getPosPluginSettingsNode();
    }

    private void configureConnection() throws IOException
    {
        ObjectNode node = getPosPluginSettings();
        // Without settings the error has been shown and this dialog closed.
        if (finished)
            return;
        final String ip = node.get(KEY_PROXY_IP).asText();
        final int port = node.get(KEY_PROXY_PORT).asInt();

        ClientProvider clientProvider = ClientProvider.getInstance();
        // The notification server and the proxy details are both set before
        // trySendNotificationMessage sends the announcement.
        clientProvider.initNotificationServer();
        clientProvider.initProxyConnectionDetails(ip, port);

        trySendNotificationMessage();
    }

    private void trySendNotificationMessage() throws UnknownHostException
    {
        // getLocalHost throws UnknownHostException when the local name cannot be resolved, and
        // configureConnection passes that up to the catch in onCreateView.
        final String ip = InetAddress.getLocalHost().getHostAddress();
        RequestApiService.sendNotificationMessage(ip, DEFAULT_PORT, new Callback<ErrorBody>()
        {
            @Override
            public void onSuccess(ErrorBody body)
            {
                // Listening starts only after the server has accepted the announcement; the next
                // dialog opens after that.
                ClientProvider.getInstance().startListening();
                openMainPage();
            }

            @Override
            public void onFail(ErrorBody body, Response resp)
            {
                statusText.setText("Reconnection");
                // The status line changes and a ReconnectionDialog with
                // ClientProvider.RECONNECTION_INTERVAL is rendered; waRepaint redraws this dialog
                // so the new text shows.
                reconnectionDialog = new ReconnectionDialog(ClientProvider.RECONNECTION_INTERVAL);
                reconnectionDialog.render();
                MainDialog.this.waRepaint();
            }
        });
    }

    private void openMainPage()
    {
        // A reconnection dialog left open by a failed attempt is closed before the next screen
        // opens.
        if(reconnectionDialog != null)
            reconnectionDialog.finish(true);

        // With no stored auth data the next screen is LoginDialog, otherwise PatronDialog.
        final AuthData token = AuthUtil.readAuthData();
        if(token == null)
            new LoginDialog().render().done();
        else
            new PatronDialog().render().done();

        // Closing this dialog also stops the ClientProvider through the override below, unless
        // Ui.close has closed it already.
        finish(true);
    }

    /**
     * Only the first call stops the ClientProvider, so a later one cannot stop the listening that
     * a new start has begun.
     */
    @Override
    public synchronized void finish(boolean flag)
    {
        if (finished)
            return;
        log.info("Extension is shutting down");
        ClientProvider.getInstance().stop();

        super.finish(flag);
    }
}
