package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the lottery server's ticket check and claim (PVerifyTicket.VerifyTicket,
 * ViewVerifyTicket, scanner.Scanticket).
 *
 * The win rule: a bet line wins on each of its posts (the letters of POS) whose number drawn
 * (Store.results of the ticket's draw) ends with the line's combination; the prize is bet_cost x 90
 * for 2 digits, x 800 for 3 digits, x 50000 for 5 digits.
 *
 * - /ticket (POST form tsn, Agent_id, opt; network.ApiClient.setRequest): the ticket of Store.tickets with
 *   this TSN. Agent_id must name a known agent, else 400. The code goes in both TT and tt: 404 no such
 *   ticket, 0 no winning line (or the draw not drawn yet), 504 the prize was paid (Store.paid).
 *   opt 1 (check) of a winning ticket not paid: one row per winning line and post with TT and tt 200,
 *   game_id (2D, 3D or 5D), combination, bet_cost, win_pos, tsn, bet_date (its sale_date), draw_id,
 *   win_Amount. opt 2 (claim) of it: the ticket is paid, the prize added to the agent's balance, and
 *   the reply is one row TT and tt 1. Any other answer is one row TT, tt.
 */
final class VerifyEndpoints {

    private final Store store;

    /** LotteryServer routes /ticket requests with a tsn to ticket(). */
    VerifyEndpoints(Store store) {
        this.store = store;
    }

    void ticket(Call call) throws IOException {
        Agent agent = store.agent(call.param("Agent_id"));
        String opt = call.param("opt");
        if (!call.method.equals("POST") || agent == null || !(opt.equals("1") || opt.equals("2"))) {
            call.fail(400, "POST tsn, opt 1 or 2 and a known agent");
            return;
        }
        String tsn = call.param("tsn");
        List<Map<String, String>> ticket = null;
        for (List<Map<String, String>> sold : store.tickets) {
            if (sold.get(0).get("TSN").equals(tsn)) {
                ticket = sold;
            }
        }
        List<Map<String, String>> wins = ticket == null ? null : wins(ticket);
        String code = ticket == null ? "404" : wins.isEmpty() ? "0" : store.paid.contains(tsn) ? "504" : "200";
        if (code.equals("200") && opt.equals("1")) {
            call.reply(wins);
            return;
        }
        if (code.equals("200")) {
            for (Map<String, String> win : wins) {
                agent.balance += Long.parseLong(win.get("win_Amount"));
            }
            store.paid.add(tsn);
            code = "1";
        }
        call.reply(Collections.singletonList(Call.row("TT", code, "tt", code)));
    }

    /** The rows of the ticket's winning lines and posts by the win rule; none while its draw has no result. */
    private List<Map<String, String>> wins(List<Map<String, String>> ticket) {
        List<Map<String, String>> wins = new ArrayList<Map<String, String>>();
        for (Map<String, String> line : ticket) {
            Map<String, String> result = store.results.get(line.get("draw_id"));
            String number = line.get("combination");
            for (char post : line.get("POS").toCharArray()) {
                long prize = prize(line, result == null ? null : result.get(String.valueOf(post)));
                if (prize > 0) {
                    wins.add(Call.row("TT", "200", "tt", "200", "game_id", number.length() + "D", "combination", number,
                            "bet_cost", line.get("bet_cost"), "win_pos", String.valueOf(post), "tsn", line.get("TSN"),
                            "bet_date", line.get("sale_date"), "draw_id", line.get("draw_id"),
                            "win_Amount", String.valueOf(prize)));
                }
            }
        }
        return wins;
    }

    /** The prize of a bet line on a post where drawn was drawn (null: none yet), by the win rule; 0 if it doesn't win. */
    static long prize(Map<String, String> line, String drawn) {
        String number = line.get("combination");
        long times = number.length() == 2 ? 90 : number.length() == 3 ? 800 : number.length() == 5 ? 50000 : 0;
        return drawn != null && drawn.endsWith(number) ? Long.parseLong(line.get("bet_cost")) * times : 0;
    }
}
