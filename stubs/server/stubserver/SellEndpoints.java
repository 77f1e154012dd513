package stubserver;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the lottery server's selling endpoints (PSellLottery.SellLottery and its checkout):
 * - /agentbalance (POST form Agent_id): one row Agent_balance, the agent's balance; [] for an
 *   unknown agent.
 * - /draws (GET): one row Draw_id, close_sell per open draw (Store.draws whose close_sell is still
 *   ahead), in seed order; [] when none is open.
 * - /bet (POST application/json {"persons":[{game_id, Agent_id, draw_id, combination, bet_date,
 *   bet_cost, multiplier, qp, userid, P_ID, POS, chanel_id}, ...]}): a ticket of the first line's
 *   agent for its draw, costing the sum of bet_cost x posts (the letters of POS). TT is 404 when
 *   draw_id names no draw, 0 when the draw is closed, 406 when the agent's balance is below the
 *   cost, else 200: the balance is lowered and the ticket stored (Store.tickets) with a new TSN
 *   (12-digit serial), TID (check-out number) and sale_date. Reply: one row per line with TT,
 *   Balance, TSN, Agent_id, draw_id, Close_sell, TID, sale_date, combination, bet_cost, POS (TSN,
 *   TID and sale_date empty unless 200). No such JSON, no line or an unknown agent: 400.
 */
final class SellEndpoints {

    /** LotteryServer's way to add an endpoint. */
    interface Registrar {
        void handle(String path, LotteryServer.Handler handler);
    }

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    private SellEndpoints(Store store) {
        this.store = store;
    }

    static void register(Store store, Registrar server) {
        SellEndpoints sell = new SellEndpoints(store);
        server.handle("/agentbalance", sell::balance);
        server.handle("/draws", sell::draws);
        server.handle("/bet", sell::bet);
    }

    private void balance(Call call) throws IOException {
        Agent agent = store.agent(call.param("Agent_id"));
        if (!call.method.equals("POST")) {
            call.fail(405, "POST only");
        } else if (agent == null) {
            call.reply(Collections.<Map<String, String>>emptyList());
        } else {
            call.reply(Collections.singletonList(Call.row("Agent_balance", String.valueOf(agent.balance))));
        }
    }

    private void draws(Call call) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, String> draw : store.draws.entrySet()) {
            if (isOpen(draw.getValue())) {
                rows.add(Call.row("Draw_id", draw.getKey(), "close_sell", draw.getValue()));
            }
        }
        call.reply(rows);
    }

    private void bet(Call call) throws IOException {
        List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
        long cost = 0;
        try {
            Map<?, ?> body = (Map<?, ?>) new Json(call.body).value();
            for (Object person : (List<?>) body.get("persons")) {
                Map<String, String> line = new LinkedHashMap<String, String>();
                for (Map.Entry<?, ?> field : ((Map<?, ?>) person).entrySet()) {
                    line.put((String) field.getKey(), String.valueOf(field.getValue()));
                }
                cost += Store.amount(line);
                lines.add(line);
            }
        } catch (RuntimeException e) {
            call.fail(400, "not a bet list: " + e);
            return;
        }
        Agent agent = lines.isEmpty() ? null : store.agent(lines.get(0).get("Agent_id"));
        if (!call.method.equals("POST") || agent == null) {
            call.fail(400, "POST the bet lines of a known agent");
            return;
        }
        String drawId = lines.get(0).get("draw_id");
        String close = store.draws.get(drawId);
        String tt = close == null ? "404" : !isOpen(close) ? "0" : cost > agent.balance ? "406" : "200";
        String tsn = "";
        String tid = "";
        String saleDate = "";
        if (tt.equals("200")) {
            agent.balance -= cost;
            tsn = String.valueOf(100000000000L + (random.nextLong() & Long.MAX_VALUE) % 900000000000L);
            tid = String.valueOf(100001 + store.tickets.size());
            saleDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> line : lines) {
            rows.add(Call.row("TT", tt, "Balance", String.valueOf(agent.balance), "TSN", tsn, "Agent_id", agent.id,
                    "draw_id", drawId, "Close_sell", close == null ? "" : close, "TID", tid, "sale_date", saleDate,
                    "combination", line.get("combination"), "bet_cost", line.get("bet_cost"), "POS", line.get("POS")));
        }
        if (tt.equals("200")) {
            store.tickets.add(rows);
        }
        call.reply(rows);
    }

    /** Whether a draw closing at close_sell ("yyyy/MM/dd HH:mm") is still open now. */
    private static boolean isOpen(String closeSell) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()).compareTo(closeSell) < 0;
    }

    /**
     * Reads one JSON value (the server has no JSON library): objects as Maps, arrays as Lists,
     * strings as Strings, numbers and literals as their text. Malformed text throws a
     * RuntimeException.
     */
    private static final class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            char c = skip();
            if (c == '{' || c == '[') {
                Map<String, Object> object = new LinkedHashMap<String, Object>();
                List<Object> array = new ArrayList<Object>();
                at++;
                while (skip() != (c == '{' ? '}' : ']')) {
                    if (c == '{') {
                        String key = (String) value();
                        if (skip() != ':') {
                            throw new IllegalArgumentException("':' expected at " + at);
                        }
                        at++;
                        object.put(key, value());
                    } else {
                        array.add(value());
                    }
                    if (skip() == ',') {
                        at++;
                    }
                }
                at++;
                return c == '{' ? object : array;
            }
            if (c == '"') {
                StringBuilder string = new StringBuilder();
                for (at++; text.charAt(at) != '"'; at++) {
                    char next = text.charAt(at);
                    if (next == '\\') {
                        next = text.charAt(++at);
                        if (next == 'u') {
                            next = (char) Integer.parseInt(text.substring(at + 1, at + 5), 16);
                            at += 4;
                        } else {
                            next = next == 'n' ? '\n' : next == 't' ? '\t' : next == 'r' ? '\r'
                                    : next == 'b' ? '\b' : next == 'f' ? '\f' : next;
                        }
                    }
                    string.append(next);
                }
                at++;
                return string.toString();
            }
            int start = at;
            while (at < text.length() && ",:}] \t\r\n".indexOf(text.charAt(at)) < 0) {
                at++;
            }
            if (start == at) {
                throw new IllegalArgumentException("value expected at " + at);
            }
            return text.substring(start, at);
        }

        private char skip() {
            while (Character.isWhitespace(text.charAt(at))) {
                at++;
            }
            return text.charAt(at);
        }
    }
}
