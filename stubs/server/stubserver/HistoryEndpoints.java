package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the lottery server's endpoints of sold tickets (reprint, sales history, ticket
 * detail), answered from the tickets SellEndpoints stored (Store.tickets: the /bet reply rows of
 * each sale, one per bet line). A ticket's key is its TID (check-out number); a line's amount is
 * bet_cost x posts (the letters of POS); its game goes by the number's width as the sell screen
 * files it: 2 digits 2D (game 13), 3 digits 3D (12), 5 digits 5D (11).
 * - /agent, POST form Agent_id (RequestReprint): the agent's last ticket, one row per line with TSN,
 *   Agent_id, draw_id, close_date (the draw's Close_sell), sale_date, TT, TID, bet_amount,
 *   combination, bet_cost, POS; [] when the agent has sold none.
 * - /agent, GET with the query SellhistoryDetail makes, "/detail/?agid=<agent>&ticketid=<key>" (its
 *   first key reads "/detail/?agid", as the base URL already ends in "agent?"): the lines of the
 *   agent's ticket with that key, rows combination, bet_cost, pos, game_id, POS, TSN; [] for no such
 *   ticket.
 * - /ticket, POST form Agent_id (Sellhistory): the agent's tickets, newest first, rows saledate,
 *   tktkey, drawid, tktcost (the ticket's cost), tsn, agent_id; [] when none.
 * - /historytickets, POST form ticket_key, Agent_id (TicketHistorydetail): the lines of the agent's
 *   ticket with that key, rows combination, bet_cost, game_name, bet_amount, agent_id, tsn,
 *   ticket_key, tkt_cost, draw_id, bet_date, pos; [] for no such ticket.
 * Other methods: 405.
 */
final class HistoryEndpoints {

    private final Store store;

    HistoryEndpoints(Store store) {
        this.store = store;
    }

    /** Registers its own paths; LotteryServer routes the shared /agent and /ticket to the returned instance. */
    static HistoryEndpoints register(Store store, SellEndpoints.Registrar server) {
        HistoryEndpoints history = new HistoryEndpoints(store);
        server.handle("/historytickets", history::ticketLines);
        return history;
    }

    void reprint(Call call) throws IOException {
        if (!call.method.equals("POST")) {
            call.fail(405, "POST only");
            return;
        }
        List<List<Map<String, String>>> sold = store.ticketsOf(call.param("Agent_id"));
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if (!sold.isEmpty()) {
            for (Map<String, String> line : sold.get(sold.size() - 1)) {
                rows.add(Call.row("TSN", line.get("TSN"), "Agent_id", line.get("Agent_id"), "draw_id", line.get("draw_id"),
                        "close_date", line.get("Close_sell"), "sale_date", line.get("sale_date"), "TT", line.get("TT"),
                        "TID", line.get("TID"), "bet_amount", String.valueOf(Store.amount(line)),
                        "combination", line.get("combination"), "bet_cost", line.get("bet_cost"), "POS", line.get("POS")));
            }
        }
        call.reply(rows);
    }

    void oldTicketLines(Call call) throws IOException {
        if (!call.method.equals("GET")) {
            call.fail(405, "GET only");
            return;
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> line : ticket(call.param("/detail/?agid"), call.param("ticketid"))) {
            rows.add(Call.row("combination", line.get("combination"), "bet_cost", line.get("bet_cost"),
                    "pos", line.get("POS"), "game_id", game(line)[1], "POS", line.get("POS"), "TSN", line.get("TSN")));
        }
        call.reply(rows);
    }

    void salesHistory(Call call) throws IOException {
        if (!call.method.equals("POST")) {
            call.fail(405, "POST only");
            return;
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (List<Map<String, String>> ticket : store.ticketsOf(call.param("Agent_id"))) {
            Map<String, String> first = ticket.get(0);
            rows.add(0, Call.row("saledate", first.get("sale_date"), "tktkey", first.get("TID"), "drawid", first.get("draw_id"),
                    "tktcost", String.valueOf(Store.cost(ticket)), "tsn", first.get("TSN"), "agent_id", first.get("Agent_id")));
        }
        call.reply(rows);
    }

    void ticketLines(Call call) throws IOException {
        if (!call.method.equals("POST")) {
            call.fail(405, "POST only");
            return;
        }
        List<Map<String, String>> ticket = ticket(call.param("Agent_id"), call.param("ticket_key"));
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> line : ticket) {
            rows.add(Call.row("combination", line.get("combination"), "bet_cost", line.get("bet_cost"),
                    "game_name", game(line)[0], "bet_amount", String.valueOf(Store.amount(line)), "agent_id", line.get("Agent_id"),
                    "tsn", line.get("TSN"), "ticket_key", line.get("TID"), "tkt_cost", String.valueOf(Store.cost(ticket)),
                    "draw_id", line.get("draw_id"), "bet_date", line.get("sale_date"), "pos", line.get("POS")));
        }
        call.reply(rows);
    }

    /** The lines of the agent's ticket with this key (TID), or none. */
    private List<Map<String, String>> ticket(String agentId, String key) {
        for (List<Map<String, String>> ticket : store.ticketsOf(agentId)) {
            if (ticket.get(0).get("TID").equals(key)) {
                return ticket;
            }
        }
        return Collections.emptyList();
    }

    /** Game name and id of a line by the width of its number ("" and "0" for another width). */
    private static String[] game(Map<String, String> line) {
        switch (line.get("combination").length()) {
            case 2: return new String[] {"2D", "13"};
            case 3: return new String[] {"3D", "12"};
            case 5: return new String[] {"5D", "11"};
            default: return new String[] {"", "0"};
        }
    }
}
