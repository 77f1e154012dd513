package stubserver;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Stand-in for the lottery server's database: the state of LotteryServer, loaded from the seed
 * file and kept in memory. The server's handlers run while holding its lock.
 */
public class Store {
    /** Key/value of the app version the version endpoint announces. */
    public final Map<String, String> version = new LinkedHashMap<String, String>();
    private final Map<String, Agent> agents = new LinkedHashMap<String, Agent>();
    /** PIN "sent by SMS" per agent id, until the agent confirms it. */
    private final Map<String, String> pins = new HashMap<String, String>();
    /** Draws by Draw_id: their close_sell time ("yyyy/MM/dd HH:mm"); open until then. */
    public final Map<String, String> draws = new LinkedHashMap<String, String>();
    /** Results by Draw_id: the number drawn on each post (A-D), for the draws that have one. */
    public final Map<String, Map<String, String>> results = new LinkedHashMap<String, Map<String, String>>();
    /** The saving-score promotion (ReportEndpoints): code, start, end, score_rate, prizes. */
    public final Map<String, String> promotion = new LinkedHashMap<String, String>();
    /** Sold tickets, oldest first: each is the rows of the bet reply, one per bet line (SellEndpoints). */
    public final List<List<Map<String, String>>> tickets = new ArrayList<List<Map<String, String>>>();
    /** TSNs of the winning tickets whose prize has been paid (VerifyEndpoints). */
    public final Set<String> paid = new HashSet<String>();
    private final SecureRandom random = new SecureRandom();

    Store(Path seed) throws IOException {
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            p.load(in);
        }
        for (String key : new String[] {"ver_code", "ver_name", "release_date", "descp"}) {
            version.put(key, p.getProperty("version." + key, ""));
        }
        for (String key : new String[] {"code", "start", "end", "score_rate", "prizes"}) {
            promotion.put(key, p.getProperty("promotion." + key, ""));
        }
        for (String id : p.getProperty("agents", "").split(",")) {
            id = id.trim();
            if (id.isEmpty()) {
                continue;
            }
            String prefix = "agent." + id + ".";
            Agent agent = new Agent(id);
            agent.passcode = p.getProperty(prefix + "passcode", "");
            agent.name = p.getProperty(prefix + "name", "");
            agent.balance = Long.parseLong(p.getProperty(prefix + "balance", "0").trim());
            agent.phone = p.getProperty(prefix + "phone", "");
            agent.blocked = p.getProperty(prefix + "blocked", "no").trim().equals("yes");
            for (String device : p.getProperty(prefix + "devices", "").split(",")) {
                if (!device.trim().isEmpty()) {
                    agent.devices.add(device.trim());
                }
            }
            agents.put(id, agent);
        }
        for (String draw : p.getProperty("draws", "").split(",")) {
            if (!draw.trim().isEmpty()) {
                draws.put(draw.trim(), p.getProperty("draw." + draw.trim() + ".close_sell", ""));
                Map<String, String> result = new LinkedHashMap<String, String>();
                for (String post : new String[] {"A", "B", "C", "D"}) {
                    String number = p.getProperty("draw." + draw.trim() + ".result." + post, "");
                    if (!number.isEmpty()) {
                        result.put(post, number);
                    }
                }
                if (!result.isEmpty()) {
                    results.put(draw.trim(), result);
                }
            }
        }
        for (String tsn : p.getProperty("tickets", "").split(",")) {
            if (tsn.trim().isEmpty()) {
                continue;
            }
            String prefix = "ticket." + tsn.trim() + ".";
            Agent agent = agents.get(p.getProperty(prefix + "agent", "").trim());
            String drawId = p.getProperty(prefix + "draw", "").trim();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (String line : p.getProperty(prefix + "lines", "").split(",")) {
                String[] field = line.trim().split(":");
                rows.add(Call.row("TT", "200", "Balance", String.valueOf(agent.balance), "TSN", tsn.trim(),
                        "Agent_id", agent.id, "draw_id", drawId, "Close_sell", draws.get(drawId),
                        "TID", String.valueOf(100001 + tickets.size()),
                        "sale_date", p.getProperty(prefix + "sale_date", ""),
                        "combination", field[0], "bet_cost", field[1], "POS", field[2]));
            }
            tickets.add(rows);
        }
    }

    /** The agent's sold tickets, oldest first. */
    public List<List<Map<String, String>>> ticketsOf(String agentId) {
        List<List<Map<String, String>>> sold = new ArrayList<List<Map<String, String>>>();
        for (List<Map<String, String>> ticket : tickets) {
            if (ticket.get(0).get("Agent_id").equals(agentId)) {
                sold.add(ticket);
            }
        }
        return sold;
    }

    /** A bet line's amount: its bet_cost on each of its posts (the letters of POS). */
    static long amount(Map<String, String> line) {
        return Long.parseLong(line.get("bet_cost")) * line.get("POS").length();
    }

    /** A ticket's cost: the sum of its lines' amounts. */
    static long cost(List<Map<String, String>> ticket) {
        long cost = 0;
        for (Map<String, String> line : ticket) {
            cost += amount(line);
        }
        return cost;
    }

    /** The agent with this id, or null. */
    public synchronized Agent agent(String id) {
        return agents.get(id);
    }

    /** Makes a new 4-digit PIN for the agent and keeps it. */
    synchronized String newPin(String agentId) {
        String pin = String.format("%04d", random.nextInt(10000));
        pins.put(agentId, pin);
        return pin;
    }

    /** The PIN kept for the agent, or null. */
    public synchronized String pin(String agentId) {
        return pins.get(agentId);
    }

    synchronized void dropPin(String agentId) {
        pins.remove(agentId);
    }
}
