// Stand-in for the vendor's web site and licence service (Vitals.domain), which cannot be had: a
// small HTTP server on this machine (127.0.0.1 only) serving the connection probe, the first-run
// data files and the registration service. It never registers anyone and never reports a user as
// paid, so the product's trial and expiry checks stay in force.
package vendorsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves, under the site root that Vitals.domain names:
 * <ul>
 * <li>GET /timemanager7/connect.txt: a short text; Vitals.checkInternetConnection only needs an
 * answer, FetchTodayFromServer takes today's date from its Date header (added by the JDK server).</li>
 * <li>GET /timemanager7/files/tm.vts and todo.vts: the shipped workbooks (class path /data/),
 * downloaded by JNLPstart on a first run.</li>
 * <li>/servlet/serveraccess: the registration service of login.Register_vts, which sends its
 * properties as a query (GET) or a form (POST) and reads the reply line by line.</li>
 * </ul>
 * Every request is logged on standard output.
 */
public class VendorSite {
    private static final List<String> FILES = List.of("tm.vts", "todo.vts");

    /**
     * Starts the site on 127.0.0.1 at the given port (0: any free port, see getAddress()).
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/timemanager7/connect.txt", ex -> {
            log(ex, "");
            reply(ex, 200, "text/plain", "Time Manager 7 site is up.\n".getBytes(StandardCharsets.US_ASCII));
        });
        server.createContext("/timemanager7/files/", ex -> {
            log(ex, "");
            String name = ex.getRequestURI().getPath().substring("/timemanager7/files/".length());
            InputStream in = FILES.contains(name) ? VendorSite.class.getResourceAsStream("/data/" + name) : null;
            if (in == null) {
                reply(ex, 404, "text/plain", ("No such file: " + name + "\n").getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (in) {
                reply(ex, 200, "application/octet-stream", in.readAllBytes());
            }
        });
        server.createContext("/servlet/serveraccess", VendorSite::serverAccess);
        server.start();
        return server;
    }

    /**
     * The registration service. Each operation answers in the lines its Register_vts caller reads:
     * <ul>
     * <li>get_status: status, version. The status is "TRIAL" (no payment is ever recorded here,
     * so never "COMPLETED") and the version is empty (none bought).</li>
     * <li>get_registration_info: first name, last name, e-mail, phone; all empty, since no
     * registration is ever kept.</li>
     * <li>write_register.vts: user ID, expiration date. The registration is refused: no user ID
     * is issued and nothing is stored, so both come back as sent.</li>
     * <li>update_EmailAddress, set_update_status: the caller reads nothing; nothing is stored,
     * the reply is empty.</li>
     * </ul>
     * Any other operation gets 400.
     */
    static void serverAccess(HttpExchange ex) throws IOException {
        Map<String, String> props = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), props);
        if ("POST".equals(ex.getRequestMethod())) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), props);
        }
        String operation = props.getOrDefault("operation", "");
        log(ex, operation);
        String answer;
        switch (operation) {
            case "get_status":
                answer = "TRIAL\n\n";
                break;
            case "get_registration_info":
                answer = "\n\n\n\n";
                break;
            case "write_register.vts":
                answer = props.getOrDefault("userID", "") + "\n" + props.getOrDefault("expirationDate", "") + "\n";
                break;
            case "update_EmailAddress":
            case "set_update_status":
                answer = "";
                break;
            default:
                reply(ex, 400, "text/plain", ("Unknown operation: " + operation + "\n").getBytes(StandardCharsets.UTF_8));
                return;
        }
        reply(ex, 200, "text/plain", answer.getBytes(StandardCharsets.UTF_8));
    }

    /** Adds the name=value pairs of a URL-encoded query or form to props. */
    private static void parse(String encoded, Map<String, String> props) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            props.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void log(HttpExchange ex, String operation) {
        System.out.println("vendor site: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath()
            + (operation.isEmpty() ? "" : " operation=" + operation));
    }

    /** Usage: VendorSite port. Runs until the process is stopped. */
    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: java vendorsite.VendorSite <port>");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("vendor site stand-in on http://127.0.0.1:" + server.getAddress().getPort()
            + "/ (run the product with -Dtm7.domain=http://127.0.0.1:" + server.getAddress().getPort() + "/)");
    }
}
