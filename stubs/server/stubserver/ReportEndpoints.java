package stubserver;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the lottery server's report endpoints (DailySale, DrawResult and its print screens,
 * BalanceActivity and Balancing, SavingScore, SwlistActivity), computed from the Store: the
 * tickets sold (SellEndpoints), the draws and their results, the agents and the promotion.
 * A date in a request is the app's DateFormat MEDIUM of Locale.UK ("15 Jan 2024", "5 Sept 2024" or
 * "5 Sep 2024"); another text is refused with 400. A ticket counts on the day of its sale_date,
 * for the agent of its lines; it costs the sum of bet_cost x posts (letters of POS) of its lines.
 * The agent's commission is COMMISSION_PERCENT percent of a sale, rounded down. Dates that the app
 * cuts 11 characters from are sent as "yyyy-MM-dd 00:00:00.0".
 *
 * - /dailysale (POST form Agent_id, setdate, opt=3): one row for the day if the agent sold on it:
 *   sale_amount (the cost of the agent's tickets of that day), sale_date, comm (the commission on
 *   it) and disamt (sale_amount less comm, what the agent owes); [] for a day without sale or an
 *   unknown agent; 400 for another opt.
 * - /digitvalues (POST form drdate): one row per draw closing on that day that has its result and
 *   per post of it, in draw and post order (three draws of four posts give the 12 rows that
 *   DrawResult prints): gamename and p_id (the post A-D), draw_id, digitvalue and digit_values
 *   (the number drawn), draw_time (the close time HH:mm); for PrintDrawResult also TT 200,
 *   draw_status "Done" and draw_date (yyyy/MM/dd). [] for a day without results.
 * - /balance (GET agent_id, any apikey ignored): one row balance and Balance (the agent's
 *   balance), todaysale (the cost of the agent's tickets of today) and com_balance (the commission
 *   on it); [] for an unknown agent.
 * - /agent (GET agent_id, opt): the saving score in the promotion of Store.promotion (code, start
 *   and end day yyyy/MM/dd, score_rate = riel of sales per point, prizes = "score:prize,..."). The
 *   agent's sales count per day from start to end; a day's score is its sales / score_rate,
 *   rounded down; day_left is the days from today to end (0 once it is over).
 *   opt=1: one row expire_date (end), day_left, yourscore (the sum of the days' scores) and prize
 *   (the prize of the highest score that yourscore reaches, "-" if none).
 *   opt=2: one row per day with sales, oldest first: sale_amount, sale_date, score_rate, pro_date
 *   (start), get_score (the day's score), expire_date, code, agent_id, agent_name, agtype
 *   ("agent"), day_left. [] for an unknown agent (both opts); 400 for another opt.
 * - /getlist (POST form Agent_id, setdate): one row per draw the agent sold tickets for on that
 *   day, in draw order: draw_time (its close time HH:mm), draw_date (yyyy/MM/dd), total_sale (the
 *   cost of those tickets), total_prize (what they won) and wstatus: "Waiting" until the draw has
 *   its result, then "Win" or "No win"; the prizes by VerifyEndpoints' win rule. [] for a day
 *   without sale or an unknown agent.
 */
final class ReportEndpoints {

    static final int COMMISSION_PERCENT = 10;
    private static final DateTimeFormatter UK_MEDIUM = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    private final Store store;

    private ReportEndpoints(Store store) {
        this.store = store;
    }

    /** Registers its own paths; LotteryServer routes the shared /agent to the returned instance. */
    static ReportEndpoints register(Store store, SellEndpoints.Registrar server) {
        ReportEndpoints reports = new ReportEndpoints(store);
        server.handle("/dailysale", reports::dailySale);
        server.handle("/digitvalues", reports::drawResults);
        server.handle("/balance", reports::balance);
        server.handle("/getlist", reports::swList);
        return reports;
    }

    void dailySale(Call call) throws IOException {
        String day = postedDay(call, "setdate");
        if (day == null) {
            return;
        }
        if (!call.param("opt").equals("3")) {
            call.fail(400, "opt 3 expected");
            return;
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        long sale = sales(call.param("Agent_id")).getOrDefault(day, 0L);
        if (sale > 0) {
            long comm = sale * COMMISSION_PERCENT / 100;
            rows.add(Call.row("sale_amount", String.valueOf(sale), "sale_date", timestamp(day),
                    "comm", String.valueOf(comm), "disamt", String.valueOf(sale - comm)));
        }
        call.reply(rows);
    }

    void drawResults(Call call) throws IOException {
        String day = postedDay(call, "drdate");
        if (day == null) {
            return;
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, String> draw : store.draws.entrySet()) {
            Map<String, String> result = store.results.get(draw.getKey());
            if (result == null || !draw.getValue().startsWith(day)) {
                continue;
            }
            String time = draw.getValue().substring(11);
            for (Map.Entry<String, String> post : result.entrySet()) {
                rows.add(Call.row("gamename", post.getKey(), "draw_id", draw.getKey(), "digitvalue", post.getValue(),
                        "draw_time", time, "TT", "200", "draw_status", "Done", "draw_date", day,
                        "digit_values", post.getValue(), "p_id", post.getKey()));
            }
        }
        call.reply(rows);
    }

    void balance(Call call) throws IOException {
        if (!call.method.equals("GET")) {
            call.fail(405, "GET only");
            return;
        }
        Agent agent = store.agent(call.param("agent_id"));
        if (agent == null) {
            call.reply(Collections.<Map<String, String>>emptyList());
            return;
        }
        long sale = sales(agent.id).getOrDefault(LocalDate.now().format(DAY), 0L);
        String balance = String.valueOf(agent.balance);
        call.reply(Collections.singletonList(Call.row("balance", balance, "Balance", balance,
                "todaysale", String.valueOf(sale), "com_balance", String.valueOf(sale * COMMISSION_PERCENT / 100))));
    }

    void savingScore(Call call) throws IOException {
        String opt = call.param("opt");
        if (!call.method.equals("GET") || !(opt.equals("1") || opt.equals("2"))) {
            call.fail(400, "GET with opt 1 or 2");
            return;
        }
        Agent agent = store.agent(call.param("agent_id"));
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if (agent == null) {
            call.reply(rows);
            return;
        }
        Map<String, String> promotion = store.promotion;
        String start = promotion.get("start");
        String end = promotion.get("end");
        long rate = Long.parseLong(promotion.get("score_rate"));
        long dayLeft = Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(end, DAY)));
        long score = 0;
        for (Map.Entry<String, Long> day : new TreeMap<String, Long>(sales(agent.id)).entrySet()) {
            if (day.getKey().compareTo(start) < 0 || day.getKey().compareTo(end) > 0) {
                continue;
            }
            score += day.getValue() / rate;
            rows.add(Call.row("sale_amount", String.valueOf(day.getValue()), "sale_date", timestamp(day.getKey()),
                    "score_rate", String.valueOf(rate), "pro_date", timestamp(start),
                    "get_score", String.valueOf(day.getValue() / rate), "expire_date", timestamp(end),
                    "code", promotion.get("code"), "agent_id", agent.id, "agent_name", agent.name,
                    "agtype", "agent", "day_left", String.valueOf(dayLeft)));
        }
        if (opt.equals("1")) {
            String prize = "-";
            long reached = 0;
            for (String tier : promotion.get("prizes").split(",")) {
                long needed = Long.parseLong(tier.substring(0, tier.indexOf(':')).trim());
                if (needed <= score && needed >= reached) {
                    reached = needed;
                    prize = tier.substring(tier.indexOf(':') + 1).trim();
                }
            }
            rows = Collections.singletonList(Call.row("expire_date", timestamp(end), "day_left", String.valueOf(dayLeft),
                    "prize", prize, "yourscore", String.valueOf(score)));
        }
        call.reply(rows);
    }

    void swList(Call call) throws IOException {
        String day = postedDay(call, "setdate");
        if (day == null) {
            return;
        }
        Map<String, long[]> draws = new LinkedHashMap<String, long[]>();
        for (String drawId : store.draws.keySet()) {
            draws.put(drawId, new long[2]);
        }
        for (List<Map<String, String>> ticket : store.ticketsOf(call.param("Agent_id"))) {
            Map<String, String> first = ticket.get(0);
            long[] sold = draws.get(first.get("draw_id"));
            if (sold == null || !first.get("sale_date").startsWith(day)) {
                continue;
            }
            Map<String, String> result = store.results.get(first.get("draw_id"));
            for (Map<String, String> line : ticket) {
                sold[0] += Store.amount(line);
                for (char post : line.get("POS").toCharArray()) {
                    sold[1] += VerifyEndpoints.prize(line, result == null ? null : result.get(String.valueOf(post)));
                }
            }
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, long[]> draw : draws.entrySet()) {
            long[] sold = draw.getValue();
            if (sold[0] == 0) {
                continue;
            }
            String close = store.draws.get(draw.getKey());
            String status = !store.results.containsKey(draw.getKey()) ? "Waiting" : sold[1] > 0 ? "Win" : "No win";
            rows.add(Call.row("draw_time", close.substring(11), "draw_date", close.substring(0, 10),
                    "total_sale", String.valueOf(sold[0]), "total_prize", String.valueOf(sold[1]), "wstatus", status));
        }
        call.reply(rows);
    }

    /** The cost of the agent's tickets per sale day (yyyy/MM/dd). */
    private Map<String, Long> sales(String agentId) {
        Map<String, Long> days = new LinkedHashMap<String, Long>();
        for (List<Map<String, String>> ticket : store.ticketsOf(agentId)) {
            days.merge(ticket.get(0).get("sale_date").substring(0, 10), Store.cost(ticket), Long::sum);
        }
        return days;
    }

    /** The day (yyyy/MM/dd) of the POSTed date parameter; null after replying 405 or 400 when the call is no POST or it is no date. */
    private static String postedDay(Call call, String name) throws IOException {
        if (!call.method.equals("POST")) {
            call.fail(405, "POST only");
            return null;
        }
        try {
            return LocalDate.parse(call.param(name).trim().replace("Sept", "Sep"), UK_MEDIUM).format(DAY);
        } catch (DateTimeParseException e) {
            call.fail(400, "not a date: " + call.param(name));
            return null;
        }
    }

    /** The day (yyyy/MM/dd) as "yyyy-MM-dd 00:00:00.0". */
    private static String timestamp(String day) {
        return day.replace('/', '-') + " 00:00:00.0";
    }
}
