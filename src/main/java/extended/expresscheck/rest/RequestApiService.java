/*
 * Builds one Request per proxy action and hands it to the shared RequestClient, which sends it
 * asynchronously, decodes the reply body into the type given here and reports through the caller's
 * Callback. Most requests go through tokenizedRequest, which attaches the stored access token if
 * there is one. Login and notification-socket registration are built without a token. Map bodies
 * are used where no data class exists, and their keys go out exactly as written rather than
 * through the mapper's snake_case naming.
 */
package extended.expresscheck.rest;

import com.fasterxml.jackson.core.type.TypeReference;

import extended.expresscheck.data.AssignRequest;
import extended.expresscheck.data.AuthData;
import extended.expresscheck.data.ChargeTicketRequest;
import extended.expresscheck.data.Employee;
import extended.expresscheck.data.ExpChkTransactionData;
import extended.expresscheck.data.PatronDetails;
import extended.expresscheck.data.PatronDto;
import extended.expresscheck.data.PatronsResponse;
import extended.expresscheck.data.TicketDto;
import extended.expresscheck.data.TicketsResponse;
import extended.expresscheck.data.TokenRequest;
import extended.expresscheck.data.TokenResponse;
import extended.expresscheck.data.TransactionRequest;
import extended.expresscheck.data.UnAssignRequest;
import extended.expresscheck.data.VenueDto;
import extended.expresscheck.data.VerifyAccountResponse;
import extended.expresscheck.util.AuthUtil;
import extended.expresscheck.util.Central;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

import static extended.expresscheck.rest.MessageType.*;

public class RequestApiService {

    /**
     * Logger
     */
    private final static Logger log = Central.getLogger(RequestApiService.class.getCanonicalName());

    private final static RequestClient requestClient = RequestClient.getInstance();

    // map key names
    private final static String KEY_SOCKET_ADDRESS = "socket_address";

    /**
     * Login sends the credentials with a fixed device id and no token, since the reply supplies
     * the tokens.
     */
    public static void createToken(String userName, String password, Callback<TokenResponse> callback) {
        TokenRequest body = new TokenRequest();
        body.setUserName(userName);
        body.setPassword(password);
        body.setDeviceId("squirrel_extension");

        Request req = new Request()
                .setAction(PROXY_LOGIN)
                .setBody(body);
        requestClient.sendRequest(req, callback, TokenResponse.class);
    }

    /**
     * Tells the proxy where to push notifications: the body holds ip and port joined as ip:port
     * under socket_address, so port 10987 gives a value ending in :10987.
     */
    public static void sendNotificationMessage(String ip, int port, Callback<ErrorBody> callback) {
        StringBuilder sb = new StringBuilder();
        sb.append(ip).append(":").append(port);
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_SOCKET_ADDRESS, sb.toString());

        Request req = new Request()
                .setBody(map)
                .setAction(PROXY_NOTIFICATION_SOCKET);
        requestClient.sendRequest(req, callback, ErrorBody.class);
    }

    /**
     * Unlike createToken, this carries the current access token alongside the credentials and
     * sends no device id.
     */
    public static void verifyAccount(String userName, String password, Callback<VerifyAccountResponse> callback) {
        TokenRequest body = new TokenRequest();
        body.setUserName(userName);
        body.setPassword(password);

        Request req = RequestApiService.tokenizedRequest(PROXY_ACCOUNT_VERIFY).setBody(body);
        requestClient.sendRequest(req, callback, VerifyAccountResponse.class);
    }

    public static void getPatrons(Callback<PatronsResponse> callback) {
        Request req = RequestApiService.tokenizedRequest(PROXY_GET_PATRONS);
        requestClient.sendRequest(req, callback, PatronsResponse.class);
    }

    /**
     * Both convenience overloads build a map with patron_id, the second also adding code, and
     * delegate to the map-based overload.
     */
    public static void getPatronDetails(String patronId, Callback<PatronDetails> callback){
        Map<String, Object> body = new HashMap<>();
        body.put("patron_id", patronId);
        getPatronDetails(body, callback);
    }

    public static void getPatronDetails(int code, String patronId, Callback<PatronDetails> callback){
        Map<String, Object> body = new HashMap<>();
        body.put("code", code);
        body.put("patron_id", patronId);
        getPatronDetails(body, callback);
    }

    /**
     * The quick pay id travels under the key id, next to patron_id.
     */
    public static void clearServerCall(String quickPayId, String patronId, Callback<ErrorBody> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("id", quickPayId);
        body.put("patron_id", patronId);

        Request request = RequestApiService.tokenizedRequest(PROXY_CLEAR_SERVER_CALL).setBody(body);
        requestClient.sendRequest(request, callback, ErrorBody.class);
    }

    public static void getPatronDetails(Map<String, Object> body, Callback<PatronDetails> callback){
        Request req = tokenizedRequest(PROXY_GET_PATRON_DETAILS)
                .setBody(body);
        requestClient.sendRequest(req, callback, PatronDetails.class);
    }

    /**
     * Like getPatrons, this sends no body, only the action and the token.
     */
    public static void getTickets(Callback<TicketsResponse> callback) {
        Request req = tokenizedRequest(PROXY_GET_CHECK_LIST);
        requestClient.sendRequest(req, callback, TicketsResponse.class);
    }

    public static void deactivate(Callback<ErrorBody> callback){
        Request req = tokenizedRequest(PROXY_LOGOUT);
        requestClient.sendRequest( req, callback, ErrorBody.class);
    }

    /**
     * patron.getQuickpay() must be non-null, or this throws before anything is sent; the ticket is
     * sent both whole and by its id.
     */
    public static void assign(PatronDto patron, TicketDto ticket, Callback<ErrorBody> callback){
        AssignRequest body = new AssignRequest();

        body.setPatronId(patron.getId());
        body.setPatronFirstName(patron.getFirstName());
        body.setPatronLastName(patron.getLastName());
        body.setVenueQuickpayId(patron.getQuickpay().getId());
        body.setTicket(ticket);
        body.setTicketId(ticket.getTicketId());

        Request req = tokenizedRequest(PROXY_PATRON_ASSIGN)
                .setBody(body);
        requestClient.sendRequest(req, callback, ErrorBody.class);
    }

    /**
     * The settings object is sent as the body, and the reply is decoded as VenueDto.
     */
    public static void updateVenueSettings(VenueDto dto, Callback<VenueDto> callback) {
        Request req = tokenizedRequest(PROXY_UPDATE_VENUE_SETTINGS)
                .setBody(dto);
        requestClient.sendRequest(req, callback, VenueDto.class);
    }

    /**
     * A TypeReference is needed because a generic List type cannot be given as a Class;
     * RequestClient uses it whenever the Class is null.
     */
    public static void getEmployees(Callback<List<Employee>> callback) {
        Request req = tokenizedRequest(PROXY_GET_EMPLOYEES);
        requestClient.sendRequest(req, callback, new TypeReference<List<Employee>>(){});
    }

    public static void getTransactions(TransactionRequest body, Callback<List<ExpChkTransactionData>> callback) {
        Request req = tokenizedRequest(PROXY_GET_TRANSACTIONS)
                .setBody(body);
        requestClient.sendRequest(req, callback, new TypeReference<List<ExpChkTransactionData>>(){});
    }

    /**
     * Uses the same body type as unAssign but a different action, and the reply is decoded as a
     * plain String.
     */
    public static void unAssignFromProfile(UnAssignRequest request, Callback<String> callback) {
        Request req = tokenizedRequest(PROXY_PATRON_UNASSIGN)
                .setBody(request);
        requestClient.sendRequest(req, callback, String.class);
    }

    public static void unAssign(UnAssignRequest request, Callback<ErrorBody> callback) {
        Request req = tokenizedRequest(PROXY_PATRON_CLEAR)
                .setBody(request);
        requestClient.sendRequest(req, callback, ErrorBody.class);
    }

    /**
     * Identifies the charge only by ticket id and venue quick pay id; the reply is decoded only as
     * an ErrorBody.
     */
    public static void chargeTicket(String ticketId, String quickpayId, Callback<ErrorBody> callback) {
        ChargeTicketRequest body = new ChargeTicketRequest();
        body.setTicketId(ticketId);
        body.setVenueQuickpayId(quickpayId);

        Request req = tokenizedRequest(PROXY_PATRON_CHARGE)
                .setBody(body);
        requestClient.sendRequest(req, callback, ErrorBody.class);
    }

    /**
     * Sets the action on a token-bearing request; every tokenized method goes through here.
     */
    private static Request tokenizedRequest(MessageType type){
        return tokenizedRequest().setAction(type);
    }

    /**
     * With no stored auth data the request goes out without a token; a refresh-error reply then
     * leads RequestClient to refreshToken, which fails at once because there is no auth data.
     */
    private static Request tokenizedRequest(){
        Request req = new Request();

        AuthData data = AuthUtil.readAuthData();
        if(data != null){
            return req.setToken(data.getAccessToken());
        }
        return req;
    }
}
