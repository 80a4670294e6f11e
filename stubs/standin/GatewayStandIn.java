// Stand-in for the ad network's gateway, written for this project to run and
// test the game locally. It is not the real service.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * The game sends every request here, with the target URL in the "Url" header.
 * Login.ashx gets credentials, GetAd.ashx gets ads, anything else an echo page.
 */
public class GatewayStandIn implements HttpHandler {
    // Header bytes of the binary formats, as declared in GatewayForm
    static final byte[] MENU = { 77, 101, 110, 117, 79, 112, 116, 105, 111, 110, 115 };
    static final byte[] RESPONSES = { 66, 105, 110, 97, 114, 121, 82, 101, 115, 112, 111, 110, 115, 101, 115 };
    static final byte[] CONTENT = { 67, 111, 110, 116, 101, 110, 116 };
    static final byte[] DOCUMENT = { 66, 105, 110, 97, 114, 121, 88, 72, 84, 77, 76 };

    static final String PAGE = "application/vnd.hovr.binary+xhtml";
    static final String USER = "player1", HASH = "5e3c1f9a7b2d4c68", SUB = "1000001";
    static final String SITE = "http://ads.example/";
    // placement, Count, TransactionIDs, ExpiryDate (2100-01-01 or 2000-01-01), name
    static final String[][] ADS = {
        { "st", "2", "1001,1002", "4102444800000", "Start" },
        { "en", "2", "2001,2002", "4102444800000", "End" },
        { "mx", "1", "3001", "4102444800000", "Mixed" },
        { "st", "1", "4001", "946684800000", "Expired" } };

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String url = exchange.getRequestHeaders().getFirst("Url");
        url = url == null ? "" : StandIns.decode(url);
        int q = url.indexOf('?');
        String path = q < 0 ? url : url.substring(0, q);
        Map<String, String> fields = StandIns.fields(
                q < 0 ? null : url.substring(q + 1), StandIns.body(exchange));

        Bytes out = new Bytes();
        String type;
        if (path.endsWith("/Login.ashx")) {
            type = "application/vnd.hovr.responses";
            out.write(RESPONSES);
            Bytes page = startPage("Welcome");
            writeText(page, "Welcome, " + USER + ".");
            writeEntry(out, PAGE, page, "UserName", USER, "PasswordHash", HASH, "SubscriberID", SUB);
        } else if (path.endsWith("/GetAd.ashx")) {
            boolean caching = "true".equals(fields.get("AdCaching"));
            type = caching ? "application/vnd.hovr.ad+response" : "application/vnd.hovr.binary+xhtml+response";
            out.write(RESPONSES);
            writeEntry(out, "application/vnd.hovr.menu+options", menu(), "Interval", "60000",
                    "ConcurrentAds", "2", "MaxReports", "5", "ShowAdsImmediately", "true");
            String[] live = ADS[2]; // live ads: the first one placed as asked, else mx
            for (String[] ad : ADS) {
                if (ad[0].equals(fields.get("GamePlacement"))) {
                    live = ad;
                    break;
                }
            }
            for (String[] ad : ADS) {
                if (caching || ad == live) {
                    writeEntry(out, PAGE, adPage(ad, caching ? null : fields), "Count", ad[1],
                            "TransactionIDs", ad[2], "GamePlacement", ad[0], "ExpiryDate", ad[3]);
                }
            }
        } else {
            type = PAGE;
            out = startPage(url);
            writeText(out, url);
            writeFields(out, fields);
        }
        StandIns.reply(exchange, type, out.bytes());
    }

    /** A cached or live ad: text, a link and a form with one field of each kind. */
    static Bytes adPage(String[] ad, Map<String, String> sent) throws IOException {
        String name = ad[4] + " Ad", site = SITE + ad[4].toLowerCase();
        Bytes page = startPage(name);
        writeText(page, "This is the " + name + ".");
        if (sent != null) {
            writeFields(page, sent);
        }
        writeLink(page, "Open " + name, site, "");
        writeElement(page, 4); // line break
        writeElement(page, 5, site + "/form", "post"); // form start: action, method
        writeInput(page, 8, "email", "", 40);
        writeInput(page, 9, "pin", "", 8);
        writeChoice(page, "size", "Small", "s", "Large", "l");
        writeElement(page, 7, "ad", ad[4].toLowerCase()); // hidden value: name, value
        writeElement(page, 11, "Send"); // button: label
        writeElement(page, 6); // form end
        return page;
    }

    /** Menu records: tag, type, priority (-1 = default), url, target, label. */
    static Bytes menu() throws IOException {
        Bytes menu = new Bytes();
        menu.write(MENU);
        writeCommand(menu, "more", 8, 1, SITE + "more", "", "More Games");
        writeCommand(menu, "site", -1, -1, SITE + "site", "_blank", "Visit Site");
        writeCommand(menu, "call", 8, 3, "tel:5550100", "", "Call Us");
        return menu;
    }

    static void writeCommand(Bytes menu, String tag, int type, int priority, String url,
            String target, String label) throws IOException {
        menu.writeUTF(tag);
        menu.write(type);
        menu.write(priority);
        writeElement(menu, -1, url, target, label);
    }

    /** An entry: header pairs ended by an empty key, content type, length, body. */
    static void writeEntry(Bytes out, String type, Bytes body, String... headers) throws IOException {
        out.write(CONTENT);
        writeElement(out, -1, headers);
        writeElement(out, -1, "", type);
        out.writeLong(body.size());
        out.write(body.bytes());
    }

    /** A page: header, title, an int the reader skips, then elements. */
    static Bytes startPage(String title) throws IOException {
        Bytes page = new Bytes();
        page.write(DOCUMENT);
        page.writeUTF(title);
        page.writeInt(0);
        return page;
    }

    /** An element id (none if -1) followed by UTF strings. */
    static void writeElement(Bytes page, int element, String... strings) throws IOException {
        if (element >= 0) {
            page.write(element);
        }
        for (String s : strings) {
            page.writeUTF(s);
        }
    }

    /** Element 0 (text) or 1 (link): an int the reader skips, plain, medium, system face. */
    static void writeStyled(Bytes page, int element, String text) throws IOException {
        page.write(element);
        page.writeInt(0);
        page.write(0);
        page.write(2);
        writeElement(page, -1, "SYSTEM", text);
    }

    static void writeText(Bytes page, String text) throws IOException {
        writeStyled(page, 0, text);
    }

    static void writeLink(Bytes page, String text, String url, String target) throws IOException {
        writeStyled(page, 1, text);
        writeElement(page, -1, url, target);
    }

    /** Element 8 (text field) or 9 (password field): name, value, max size. */
    static void writeInput(Bytes page, int element, String name, String value, int max)
            throws IOException {
        writeElement(page, element, name, value);
        page.writeInt(max);
    }

    /** Element 10: name, option count, then label/value pairs. */
    static void writeChoice(Bytes page, String name, String... labelValues) throws IOException {
        writeElement(page, 10, name);
        page.writeInt(labelValues.length / 2);
        writeElement(page, -1, labelValues);
    }

    /** One text element per field, as name=value. */
    static void writeFields(Bytes page, Map<String, String> fields) throws IOException {
        for (Map.Entry<String, String> e : fields.entrySet()) {
            writeText(page, e.getKey() + "=" + e.getValue());
        }
    }

    /** A DataOutputStream into memory. */
    static final class Bytes extends DataOutputStream {
        Bytes() {
            super(new ByteArrayOutputStream());
        }

        byte[] bytes() {
            return ((ByteArrayOutputStream) out).toByteArray();
        }
    }
}
