// Stand-in for the game's Hall of Fame score server, written for this project
// to run and test the game locally. It is not the real service.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * POST name, sub_id, hash, score (form-urlencoded). Keeps every submission and
 * answers text/plain in UTF-8 (as ScoreSubmitter reads it): "true", a message,
 * then the best ten as name TAB score.
 */
public class ScoreStandIn implements HttpHandler {
    private final List<Map.Entry<String, Long>> kept = new ArrayList<Map.Entry<String, Long>>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = StandIns.fields(
                exchange.getRequestURI().getRawQuery(), StandIns.body(exchange));
        String name = fields.get("name");
        String score = fields.get("score") == null ? "" : fields.get("score").trim();
        StringBuilder answer = new StringBuilder();
        if (name == null || name.isEmpty()) {
            answer.append("false\nUser not registered.");
        } else if (!score.matches("-?[0-9]{1,18}")) {
            answer.append("false\nInvalid score.");
        } else {
            answer.append("true\nScore saved.");
            synchronized (kept) {
                kept.add(new SimpleEntry<String, Long>(name, Long.parseLong(score)));
                // stable sort: equal scores keep their order of arrival
                kept.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
                for (Map.Entry<String, Long> e : kept.subList(0, Math.min(10, kept.size()))) {
                    answer.append('\n').append(e.getKey()).append('\t').append(e.getValue());
                }
            }
        }
        StandIns.reply(exchange, "text/plain", answer.toString().getBytes("UTF-8"));
    }
}
