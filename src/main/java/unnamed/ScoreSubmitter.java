/*
 * Posts the player's name, subscriber id, hash and score as a form-encoded body to the ScoreUrl
 * app property, or to a built-in url when that property is absent. It reads the whole reply,
 * closing the connection in a finally block. The reply is then split into rows for the Hall of
 * Fame. A non-200 status, or a reply with fewer than two lines, is raised as an IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/** Sends the player's score to the score server and reads back the Hall of Fame. */
public final class ScoreSubmitter {
    private final MainMidlet midlet;

    public ScoreSubmitter(MainMidlet midlet) {
        this.midlet = midlet;
    }

    /**
     * Row 0 is the server's status ("true" or "false") and message; rows 1 to 10
     * are the name and score of the best players.
     */
    public String[][] submitScore(int score) throws IOException {
        String url = midlet.getAppProperty("ScoreUrl");
        if (url == null) {
            url = "http://mobile.example/Phone/score.asp";
        }
        StringBuffer post = new StringBuffer();
        GatewayForm.appendParam(post, "name", ScoreStore.readUserName());
        GatewayForm.appendParam(post, "sub_id", ScoreStore.readSubscriberId());
        GatewayForm.appendParam(post, "hash", ScoreStore.readHash());
        GatewayForm.appendParam(post, "score", String.valueOf(score));

        byte[] reply;
        HttpConnection connection = (HttpConnection) Connector.open(url);
        try {
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.openOutputStream();
            out.write(post.toString().getBytes());
            out.close();
            // The status is checked before the body is opened, so an error answer is never parsed
            // as rows.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("Score server answered " + connection.getResponseCode());
            }
            InputStream in = connection.openInputStream();
            reply = GatewayForm.readAll(in);
            in.close();
        } finally {
            connection.close();
        }

        // one line a row: the status, the message, then name and score split by a tab
        String text = new String(reply, "UTF-8");
        Vector rows = new Vector();
        int start = 0;
        // The text is split on '\n', and a trailing newline ends the loop without adding an empty
        // row. For example, "true\nok\nann\t120" yields {true, ""}, {ok, ""} and {ann, 120}.
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end);
            int tab = line.indexOf('\t');
            rows.addElement(tab < 0 ? new String[]{line, ""}
                    : new String[]{line.substring(0, tab), line.substring(tab + 1)});
            start = end + 1;
        }
        // Both the status line and the message line are needed to build row 0.
        if (rows.size() < 2) {
            throw new IOException("Score server answer is not valid.");
        }
        // The first two rows fold into one, so the result is one row shorter than the lines read.
        // With the example above it is {{true, ok}, {ann, 120}}, of length 2. Only the part of the
        // message line before any tab is kept.
        String[][] response = new String[rows.size() - 1][];
        response[0] = new String[]{((String[]) rows.elementAt(0))[0], ((String[]) rows.elementAt(1))[0]};
        for (int i = 1; i < response.length; ++i) {
            response[i] = (String[]) rows.elementAt(i + 1);
        }
        return response;
    }
}
