/*
 * Carries line-framed JSON traffic with the proxy. sendRequest opens a new socket to the address
 * set by initProxyConnectionDetails, writes one request line and decodes the one reply line with
 * the shared mapper. For pushed messages, initNotificationServer binds PORT and startListening
 * runs a thread that reads one line per accepted connection and passes the decoded Response to
 * MessageManager.process. getInstance returns the single instance that holds this state.
 */
package extended.expresscheck.rest;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import extended.expresscheck.util.Central;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;

import org.slf4j.Logger;

/**
 * Socket connection client
 */
public class ClientProvider {

    /* logger */
    private final static Logger log = Central.getLogger(ClientProvider.class.getName());

    private static ClientProvider instance = null;

    /**
     * Shared by the whole package: Java names map to snake_case JSON keys (accessToken becomes
     * access_token), and unknown JSON fields are ignored instead of failing the decode.
     */
    public static final ObjectMapper mapper = new ObjectMapper()
            .setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static final int PORT = 10987;
    public static final int RECONNECTION_INTERVAL = 10000;

    private String proxyIp;

    private int proxyPort;

    private ServerSocket server;

    /**
     * whether notification client is running
     */
    private volatile boolean running = false;

    /**
     * Lazily creates the one instance; synchronized so concurrent first calls cannot build two.
     */
    public synchronized static ClientProvider getInstance(){
        if(instance == null) {
            return instance = new ClientProvider();
        }
        return instance;
    }

    /**
     * Must run before sendRequest, which connects to this address on every call.
     */
    public void initProxyConnectionDetails(String ip, int port){
        this.proxyIp = ip;
        this.proxyPort = port;
    }

    /**
     * A port already bound by an earlier start leaves that server listening; with no server the
     * error is thrown.
     */
    public SocketAddress initNotificationServer() throws IOException {
        try {
            this.server = new ServerSocket(PORT);
        } catch (IOException e) {
            log.error("Error launching server socket", e);
            if(server == null) {
                throw e;
            }
        }
        return server.getLocalSocketAddress();
    }

    /**
     * Needs initNotificationServer first, since the loop accepts on its server socket.
     */
    public void startListening(){
        running = true;
        new Thread(() -> {
            // stop only clears this flag, and the flag is read only after accept returns, so the
            // thread ends once one more connection arrives.
            while (running){
                // no timeout
                try (Socket socket = server.accept()) {
                    // Each connection carries one message; a failure on one is logged and the loop
                    // moves on to the next connection.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    String line = reader.readLine();
                    log.info("<-- message from the server:\n{}", line);
                    MessageManager.process(readResponse(line));
                    reader.close();
                } catch (Exception e){
                    log.error(e.getMessage(), e);
                }
            }
        }).start();
    }

    public Response sendRequest(Request request) throws IOException {
        String reqStr = mapper.writeValueAsString(request);
        String respStr;
        try (Socket socket = new Socket(proxyIp, proxyPort)) {
            PrintWriter writer = new PrintWriter(socket.getOutputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Removing newlines keeps the whole request on one line, the framing both sides use:
            // one JSON message per line.
            writer.println(reqStr.replaceAll("\n", ""));
            writer.flush();

            log.info("--> sent message to the server. Message:\n{}", reqStr);

            // Blocks until the proxy answers with one line; the socket is closed when the try
            // block ends.
            respStr = reader.readLine();
            log.info("<-- received response from the server:\n{}", respStr);

            writer.close();
            reader.close();
        }

        return readResponse(respStr);
    }

    private Response readResponse(String json) throws IOException {
        return mapper.readValue(json, Response.class);
    }

    public void stop() {
        this.running = false;
    }
}
