// Stand-in for the outside servers (ad gateway, score server), written for this
// project to run and test the game locally. It is not the real service.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandIns {
    private StandIns() {
    }

    /** Starts both stand-ins on 127.0.0.1:port (0 picks a free port). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/Gateway.ashx", new GatewayStandIn());
        server.createContext("/score", new ScoreStandIn());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println(start(port).getAddress().getPort());
    }

    /** Parses each "a=b&c=d" part in turn (null parts are skipped) into one map. */
    static Map<String, String> fields(String... parts) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String part : parts) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                if (!name.isEmpty()) {
                    fields.put(decode(name), decode(value));
                }
            }
        }
        return fields;
    }

    /**
     * URL-decodes s as the game encodes (GatewayForm.appendEncoded: %XX per UTF-8
     * byte). A malformed escape leaves s as it is.
     */
    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    /** The request body as text (its bytes are percent-encoded ASCII). */
    static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            body.write(buffer, 0, n);
        }
        return new String(body.toByteArray(), "ISO-8859-1");
    }

    /** Answers 200 with the given type (also as Real-Content-Type) and Content-Length. */
    static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Real-Content-Type", type);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
