package stubserver;

import java.io.IOException;
import java.util.Collections;

/**
 * Stand-in for the lottery server's account endpoints (part of LotteryServer, which registers them).
 *
 * - /resetpwd (POST form Agent_id, oldpasscode, passcode; network.ApiClient.setResetParams): one row
 *   tt, sms. tt 206 unknown or blocked agent (the passcode can't be changed), 204 old passcode not the
 *   agent's, 205 new passcode not valid (digits only, at least 4), else the new passcode is stored
 *   (the next login takes it) and 200. The meanings are those of the app's mydl_204/205/206 strings.
 */
class AccountEndpoints {

    private final Store store;

    AccountEndpoints(Store store) {
        this.store = store;
    }

    void resetPasscode(Call call) throws IOException {
        if (!call.method.equals("POST")) {
            call.fail(405, "POST only");
            return;
        }
        Agent agent = store.agent(call.param("Agent_id"));
        String passcode = call.param("passcode");
        String tt;
        String sms;
        if (agent == null || agent.blocked) {
            tt = "206";
            sms = "passcode not changed";
        } else if (!agent.passcode.equals(call.param("oldpasscode"))) {
            tt = "204";
            sms = "wrong old passcode";
        } else if (!passcode.matches("[0-9]{4,}")) {
            tt = "205";
            sms = "new passcode not valid";
        } else {
            agent.passcode = passcode;
            tt = "200";
            sms = "passcode changed";
        }
        call.reply(Collections.singletonList(Call.row("tt", tt, "sms", sms)));
    }
}
