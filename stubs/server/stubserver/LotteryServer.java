package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.Collections;

/**
 * Stand-in for the lottery server the app talks to, on the JDK's HTTP server at 127.0.0.1.
 * Its state starts from stubs/server/seed.properties (read relative to the working directory,
 * the project root) and lives in memory (Store). One context per endpoint path
 * of network.AppConfig; each handler reads a Call's parameters and replies with rows.
 *
 * Endpoints:
 * - /getversion (GET): one row ver_code, ver_name, release_date, descp from the seed.
 * - /login (POST form agent_id, confirmcode, reg_phone, passcode, request, hdwinfo): every row has
 *   ver, balance, agent_name, agent_id (the agent's values only with ver 100).
 *   request=0, confirmcode=0 login: 109 unknown agent or wrong passcode, 202 blocked, 102 device not
 *   among the agent's devices, else 100. An agent with no devices accepts the first device that
 *   logs in and registers it.
 *   request=0, confirmcode=1 agent info: 109 / 202 as above, else 100 with the agent's values.
 *   request=103 phone: 109 unknown agent, wrong passcode or phone not the registered one, 202
 *   blocked, else a new PIN is "sent" (kept; sentPin reads it) and 201.
 *   request=200 PIN: 109 / 202 as above; confirmcode = the kept PIN registers hdwinfo as a device
 *   of the agent and gives 100, else 400.
 * - /resetpwd: AccountEndpoints; /agentbalance, /draws, /bet: SellEndpoints; /dailysale,
 *   /digitvalues, /balance, /getlist: ReportEndpoints; /historytickets: HistoryEndpoints;
 *   /agent: the saving score (GET with opt) of ReportEndpoints, else the reprint (POST) and the old
 *   ticket detail (GET) of HistoryEndpoints; /ticket: the sales history (no tsn) of
 *   HistoryEndpoints, else the check and claim of VerifyEndpoints (each file's header says how).
 */
public class LotteryServer {

    /** The app's default server port (config.xml server_port). */
    public static final int DEFAULT_PORT = 8765;

    private final HttpServer server;
    private final Store store;

    /** A server on 127.0.0.1 at port (0 = a free port), seeded from stubs/server/seed.properties. */
    public LotteryServer(int port) throws IOException {
        store = new Store(Paths.get("stubs", "server", "seed.properties"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        handle("/getversion", this::version);
        handle("/login", this::login);
        handle("/resetpwd", new AccountEndpoints(store)::resetPasscode);
        SellEndpoints.register(store, this::handle);
        ReportEndpoints reports = ReportEndpoints.register(store, this::handle);
        HistoryEndpoints history = HistoryEndpoints.register(store, this::handle);
        handle("/agent", call -> {
            if (!call.param("opt").isEmpty()) {
                reports.savingScore(call);
            } else if (call.method.equals("GET")) {
                history.oldTicketLines(call);
            } else {
                history.reprint(call);
            }
        });
        VerifyEndpoints verify = new VerifyEndpoints(store);
        handle("/ticket", call -> {
            if (call.param("tsn").isEmpty()) {
                history.salesHistory(call);
            } else {
                verify.ticket(call);
            }
        });
    }

    public void start() {
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The server's state, for tests. */
    public Store store() {
        return store;
    }

    /** The PIN last "sent by SMS" to the agent's phone and not yet used, or null. */
    public String sentPin(String agentId) {
        return store.pin(agentId);
    }

    /** One endpoint: a handler that answers a Call. */
    interface Handler {
        void handle(Call call) throws IOException;
    }

    private void handle(String path, Handler handler) {
        server.createContext(path, exchange -> {
            try {
                Call call = new Call(exchange);
                synchronized (store) {
                    handler.handle(call);
                }
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
    }

    private void version(Call call) throws IOException {
        if (!call.method.equals("GET")) {
            call.fail(405, "GET only");
            return;
        }
        call.reply(Collections.singletonList(store.version));
    }

    private void login(Call call) throws IOException {
        if (!call.method.equals("POST")) {
            call.fail(405, "POST only");
            return;
        }
        Agent agent = store.agent(call.param("agent_id"));
        String request = call.param("request");
        String ver;
        if (agent == null || !agent.passcode.equals(call.param("passcode"))) {
            ver = "109";
        } else if (agent.blocked) {
            ver = "202";
        } else if (request.equals("0") && call.param("confirmcode").equals("0")) {
            ver = deviceLogin(agent, call.param("hdwinfo"));
        } else if (request.equals("0") && call.param("confirmcode").equals("1")) {
            ver = "100";
        } else if (request.equals("103")) {
            if (agent.phone.equals(call.param("reg_phone"))) {
                store.newPin(agent.id);
                ver = "201";
            } else {
                ver = "109";
            }
        } else if (request.equals("200")) {
            String pin = store.pin(agent.id);
            if (pin != null && pin.equals(call.param("confirmcode"))) {
                store.dropPin(agent.id);
                agent.devices.add(call.param("hdwinfo"));
                ver = "100";
            } else {
                ver = "400";
            }
        } else {
            call.fail(400, "unknown request " + request);
            return;
        }
        boolean ok = ver.equals("100");
        call.reply(Collections.singletonList(Call.row(
                "ver", ver,
                "balance", ok ? String.valueOf(agent.balance) : "",
                "agent_name", ok ? agent.name : "",
                "agent_id", ok ? agent.id : "")));
    }

    /** 100 if the device may log in for the agent (the first device of an agent without any is registered), else 102. */
    private static String deviceLogin(Agent agent, String device) {
        if (agent.devices.isEmpty()) {
            agent.devices.add(device);
        }
        return agent.devices.contains(device) ? "100" : "102";
    }

    /** Runs the server on the app's default port until the process ends. */
    public static void main(String[] args) throws IOException {
        LotteryServer server = new LotteryServer(DEFAULT_PORT);
        server.start();
        System.out.println("Lottery server stand-in on 127.0.0.1:" + server.getPort());
    }
}
