// Stand-in for the local proxy that the extension talks to, not the proxy's code.
package proxy;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers one
 * JSON line per connection, {"type", "status", "body"}, from the state loaded from its data file,
 * which the requests change, and pushes notifications to the socket the extension registered. Its
 * sign-in part is a plain stand-in with the accounts of the data file. Typed commands on the
 * console play the patrons' phones and the POS.
 */
public class ProxyStandIn {
    private static final ObjectMapper mapper = new ObjectMapper();
    private static final int CODE_REFRESH = 2007;
    private static final long PUSH_DELAY = 300;

    private final ObjectNode data;
    private final File settingsFile;
    private final ServerSocket server;
    private final ExecutorService pushes = Executors.newSingleThreadExecutor();
    /** token to login */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private volatile String notificationAddress;
    private volatile boolean offline;
    private int nextId = 1000;

    public ProxyStandIn(File dataFile, File settingsFile, int port) throws IOException {
        this.data = (ObjectNode) mapper.readTree(dataFile);
        this.settingsFile = settingsFile;
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        File settings = new File(args[0], "ExpressCheck" + File.separator + "config" + File.separator + "venue_settings.json");
        JsonNode plugin = mapper.readTree(mapper.readTree(settings).path("cloud_settings").path("venue_settings")
                .path("pos_plugin_settings").asText());
        ProxyStandIn proxy = new ProxyStandIn(new File(args[1]), settings, plugin.path("ProxyPort").asInt());
        proxy.start();
        System.out.println("Proxy stand-in on port " + plugin.path("ProxyPort").asInt() + ". Commands: checkin ID, checkout ID,"
                + " call ID, ticket TABLE SERVER [TOTAL], split TICKET_ID, expire, offline, online, quit");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line = console.readLine(); line != null && !line.trim().equals("quit"); line = console.readLine()) {
            System.out.println(proxy.command(line));
        }
        System.exit(0);
    }

    public void start() {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    if (!server.isClosed()) e.printStackTrace();
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public void stop() throws IOException {
        server.close();
        pushes.shutdownNow();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public ObjectNode getData() {
        return data;
    }

    private void serve(Socket socket) {
        try (Socket s = socket;
             BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
             PrintWriter writer = new PrintWriter(s.getOutputStream())) {
            ObjectNode request = (ObjectNode) mapper.readTree(reader.readLine());
            ObjectNode reply = handle(request);
            System.out.println("<- " + request.path("action").asText() + " -> " + reply.path("status").asInt());
            writer.println(mapper.writeValueAsString(reply));
            writer.flush();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public synchronized ObjectNode handle(ObjectNode request) throws IOException {
        String action = request.path("action").asText();
        JsonNode body = request.path("body");
        if (offline) {
            return reply(action, 999, error(0, "Proxy error", "The proxy is offline"));
        }
        switch (action) {
            case "PROXY_NOTIFICATION_SOCKET":
                notificationAddress = body.path("socket_address").asText();
                return reply(action, 200, mapper.createObjectNode());
            case "PROXY_LOGIN":
                if (!matches(data.path("accounts"), body)) {
                    return reply(action, 401, error(2001, "Invalid credentials", "Wrong user name or password"));
                }
                return reply(action, 200, newTokens(body.path("user_name").asText()));
            case "PROXY_REFRESH":
                String login = refreshTokens.remove(body.path("refresh_token").asText());
                if (login == null) {
                    return reply(action, 401, error(2008, "Invalid refresh token", null));
                }
                return reply(action, 200, newTokens(login));
            default:
                break;
        }
        String login = accessTokens.get(request.path("token").asText());
        if (login == null) {
            return reply(action, 401, error(CODE_REFRESH, "Token expired", null));
        }
        switch (action) {
            case "PROXY_LOGOUT":
                accessTokens.values().removeIf(login::equals);
                refreshTokens.values().removeIf(login::equals);
                return reply(action, 200, mapper.createObjectNode());
            case "PROXY_ACCOUNT_VERIFY":
                if (!matches(data.path("master_accounts"), body)) {
                    return reply(action, 403, error(2002, "Access denied", "Wrong master account user name or password"));
                }
                return reply(action, 200, mapper.createObjectNode());
            case "PROXY_GET_PATRONS":
                ArrayNode patrons = mapper.createArrayNode();
                for (JsonNode p : data.path("patrons")) {
                    if (isOpen(p)) {
                        patrons.add(((ObjectNode) p.deepCopy()).without(Arrays.asList("birthday", "phone", "email", "score", "zip")));
                    }
                }
                ObjectNode list = mapper.createObjectNode();
                list.set("patrons", patrons);
                return reply(action, 200, list);
            case "PROXY_GET_PATRON_DETAILS":
                if (body.has("code") && body.path("code").asInt() != data.path("code").asInt()) {
                    return reply(action, 400, error(2003, "Invalid code", null));
                }
                ObjectNode patron = patron(body.path("patron_id").asText());
                return patron == null ? reply(action, 404, error(2005, "Patron not found", null)) : reply(action, 200, patron);
            case "PROXY_GET_CHECK_LIST":
                ArrayNode open = mapper.createArrayNode();
                for (JsonNode t : data.path("tickets")) {
                    if (holder(t.path("TicketId").asText()) == null) open.add(t);
                }
                ObjectNode tickets = mapper.createObjectNode();
                tickets.set("open_tickets", open);
                return reply(action, 200, tickets);
            case "PROXY_PATRON_ASSIGN":
                assign(body.path("patron_id").asText(), body.path("ticket_id").asText());
                return reply(action, 200, mapper.createObjectNode());
            case "PROXY_PATRON_CLEAR":
                ObjectNode cleared = patron(body.path("patron_id").asText());
                ((ObjectNode) cleared.path("quickpay")).put("status", "CHECKED_IN").remove(Arrays.asList("order_id", "table_name"));
                cleared.remove("server_name");
                push("PROXY_PATRON_UPDATES", null);
                push("PROXY_TICKET_UPDATES", null);
                return reply(action, 200, mapper.createObjectNode());
            case "PROXY_PATRON_CHARGE":
                if (!charge(body.path("ticket_id").asText(), body.path("venue_quickpay_id").asText())) {
                    return reply(action, 404, error(2006, "Nothing to charge", "No open ticket " + body.path("ticket_id").asText()));
                }
                return reply(action, 200, mapper.createObjectNode());
            case "PROXY_CLEAR_SERVER_CALL":
                ((ObjectNode) patron(body.path("patron_id").asText()).path("quickpay")).put("server_call_requested", false);
                push("PROXY_CLEAR_SERVER", null);
                return reply(action, 200, mapper.createObjectNode());
            case "PROXY_GET_EMPLOYEES":
                ArrayNode employees = mapper.createArrayNode();
                for (JsonNode e : data.path("employees")) employees.addObject().put("user_name", e.asText());
                return reply(action, 200, employees);
            case "PROXY_GET_TRANSACTIONS":
                ArrayNode transactions = mapper.createArrayNode();
                for (JsonNode x : data.path("transactions")) {
                    String date = x.path("date").asText();
                    if (x.path("employee_name").asText().equals(body.path("employee_name").asText())
                            && date.compareTo(body.path("from_date").asText()) >= 0 && date.compareTo(body.path("to_date").asText()) <= 0) {
                        transactions.add(((ObjectNode) x.deepCopy()).without("employee_name"));
                    }
                }
                return reply(action, 200, transactions);
            case "PROXY_UPDATE_VENUE_SETTINGS":
                ObjectNode settings = (ObjectNode) mapper.readTree(settingsFile);
                settings.set("cloud_settings", body);
                mapper.writerWithDefaultPrettyPrinter().writeValue(settingsFile, settings);
                push("PROXY_VENUE_SETTINGS_UPDATE", null);
                return reply(action, 200, body);
            default:
                return reply(action, 400, error(0, "Unknown action " + action, null));
        }
    }

    /** One typed command of the console; returns what it did. */
    public synchronized String command(String line) {
        String[] a = line.trim().split("\\s+");
        ObjectNode patron = a.length > 1 ? patron(a[1]) : null;
        switch (a[0]) {
            case "checkin":
                if (patron == null) return "no patron " + (a.length > 1 ? a[1] : "");
                ObjectNode q = patron.putObject("quickpay");
                q.put("id", String.valueOf(nextId++));
                q.put("status", "CHECKED_IN");
                q.put("quickpay_checkin_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                q.put("server_call_requested", false);
                patron.remove("server_name");
                push("PROXY_PATRON_CHECKIN", null);
                return "checked in " + a[1];
            case "checkout":
                if (patron == null || !isOpen(patron)) return "no open patron " + (a.length > 1 ? a[1] : "");
                ((ObjectNode) patron.path("quickpay")).put("status", "CLOSED");
                push("PROXY_PATRON_CHECKOUT", null);
                return "checked out " + a[1];
            case "call":
                if (patron == null || !isOpen(patron)) return "no open patron " + (a.length > 1 ? a[1] : "");
                ((ObjectNode) patron.path("quickpay")).put("server_call_requested", true);
                push("PROXY_SERVER_CALL", null);
                return "server call from " + a[1];
            case "ticket":
                if (a.length < 3) return "ticket TABLE SERVER [TOTAL]";
                int n = nextId++;
                ObjectNode t = ((ArrayNode) data.path("tickets")).addObject();
                t.put("TicketId", "1:" + a[1] + ":" + n);
                t.put("TableName", a[1]);
                t.put("UserName", a[2]);
                t.put("UserId", a[2]);
                t.put("CreateTime", System.currentTimeMillis());
                t.put("total", a.length > 3 ? Integer.parseInt(a[3]) : 0);
                push("PROXY_TICKET_UPDATES", null);
                return "new ticket " + t.path("TicketId").asText();
            case "split":
                ObjectNode holder = a.length > 1 ? holder(a[1]) : null;
                if (holder == null) return "no assigned ticket " + (a.length > 1 ? a[1] : "");
                ObjectNode split = mapper.createObjectNode();
                split.put("ticket_id", a[1]);
                split.put("name", holder.path("first_name").asText() + " " + holder.path("last_name").asText());
                push("PROXY_PATRON_TICKET_SPLIT", split);
                return "split " + a[1];
            case "expire":
                accessTokens.clear();
                return "access tokens expired";
            case "offline":
                offline = true;
                return "offline";
            case "online":
                offline = false;
                return "online";
            default:
                return "unknown command";
        }
    }

    private void assign(String patronId, String ticketId) {
        ObjectNode ticket = ticket(ticketId);
        if (ticket == null || holder(ticketId) != null) {
            push("PROXY_TICKET_READ_ERROR_ON_ASSIGN", error(2004, "Ticket read error", "The ticket " + ticketId + " cannot be assigned"));
            return;
        }
        if (ticket.path("shared").asBoolean()) {
            ArrayNode tickets = (ArrayNode) data.path("tickets");
            for (int i = 1; i <= 2; i++) {
                ObjectNode part = tickets.addObject().setAll(ticket);
                part.put("TicketId", ticketId + ":" + i);
                part.put("TableName", ticket.path("TableName").asText() + "-" + i);
                part.put("total", ticket.path("total").asInt() / 2);
                part.put("shared", false);
            }
            tickets.remove(indexOf(tickets, ticket));
            ObjectNode split = mapper.createObjectNode();
            split.put("ticket_id", ticketId);
            push("PROXY_TICKET_SPLIT_ON_ASSIGN", split);
            push("PROXY_TICKET_UPDATES", null);
            return;
        }
        ObjectNode patron = patron(patronId);
        ObjectNode q = (ObjectNode) patron.path("quickpay");
        q.put("status", "ACTIVE");
        q.put("order_id", ticketId);
        q.put("table_name", ticket.path("TableName").asText());
        patron.put("server_name", ticket.path("UserName").asText());
        push("PROXY_PATRON_UPDATES", null);
        push("PROXY_TICKET_UPDATES", null);
    }

    private boolean charge(String ticketId, String quickpayId) throws IOException {
        ObjectNode ticket = ticket(ticketId);
        ObjectNode patron = holder(ticketId);
        if (ticket == null || patron == null || !patron.path("quickpay").path("id").asText().equals(quickpayId)) {
            return false;
        }
        BigDecimal percentage = new BigDecimal(mapper.readTree(settingsFile).path("cloud_settings").path("patron_charge_tip_percentage").asText("0"));
        int total = ticket.path("total").asInt();
        ObjectNode x = ((ArrayNode) data.path("transactions")).addObject();
        x.put("employee_name", ticket.path("UserName").asText());
        x.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        x.put("time", new SimpleDateFormat("HH:mm").format(new Date()));
        x.put("patron_name", patron.path("first_name").asText() + " " + patron.path("last_name").asText());
        x.put("total", total);
        x.put("tip", percentage.multiply(BigDecimal.valueOf(total)).divide(BigDecimal.valueOf(100), 0, RoundingMode.HALF_UP).intValue());
        ((ObjectNode) patron.path("quickpay")).put("status", "CLOSED");
        ArrayNode tickets = (ArrayNode) data.path("tickets");
        tickets.remove(indexOf(tickets, ticket));
        push("PROXY_PATRON_UPDATES", null);
        push("PROXY_TICKET_UPDATES", null);
        return true;
    }

    private ObjectNode newTokens(String login) {
        ObjectNode tokens = mapper.createObjectNode();
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, login);
        refreshTokens.put(refresh, login);
        tokens.put("access_token", access);
        tokens.put("refresh_token", refresh);
        return tokens;
    }

    private static boolean matches(JsonNode accounts, JsonNode body) {
        for (JsonNode a : accounts) {
            if (a.path("user_name").asText().equals(body.path("user_name").asText())
                    && a.path("password").asText().equals(body.path("password").asText())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOpen(JsonNode patron) {
        String status = patron.path("quickpay").path("status").asText();
        return status.equals("CHECKED_IN") || status.equals("ACTIVE");
    }

    private ObjectNode patron(String id) {
        for (JsonNode p : data.path("patrons")) {
            if (p.path("id").asText().equals(id)) return (ObjectNode) p;
        }
        return null;
    }

    private ObjectNode ticket(String id) {
        for (JsonNode t : data.path("tickets")) {
            if (t.path("TicketId").asText().equals(id)) return (ObjectNode) t;
        }
        return null;
    }

    /** The open patron that holds the ticket, or null while it is free. */
    private ObjectNode holder(String ticketId) {
        for (JsonNode p : data.path("patrons")) {
            if (isOpen(p) && p.path("quickpay").path("order_id").asText().equals(ticketId)) return (ObjectNode) p;
        }
        return null;
    }

    private static int indexOf(ArrayNode array, JsonNode node) {
        Iterator<JsonNode> it = array.elements();
        for (int i = 0; it.hasNext(); i++) {
            if (it.next() == node) return i;
        }
        return -1;
    }

    private static ObjectNode reply(String type, int status, JsonNode body) {
        ObjectNode reply = mapper.createObjectNode();
        reply.put("type", type);
        reply.put("status", status);
        reply.set("body", body);
        return reply;
    }

    private static ObjectNode error(int code, String error, String description) {
        ObjectNode body = mapper.createObjectNode();
        body.put("code", code);
        body.put("error", error);
        body.put("description", description);
        return body;
    }

    /** Sends a notification to the extension's socket after the reply, a moment later. */
    private void push(String type, JsonNode body) {
        String line;
        try {
            line = mapper.writeValueAsString(reply(type, 200, body));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        pushes.execute(() -> {
            try {
                Thread.sleep(PUSH_DELAY);
                String address = notificationAddress;
                if (address == null) return;
                int colon = address.lastIndexOf(':');
                try (Socket s = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
                     PrintWriter writer = new PrintWriter(s.getOutputStream())) {
                    writer.println(line);
                }
                System.out.println("-> " + type);
            } catch (IOException | InterruptedException e) {
                System.out.println("-> " + type + " not sent: " + e);
            }
        });
    }
}
