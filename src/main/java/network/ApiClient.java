/*
 * Sends requests to the lottery server on the application's Volley queue, with the form fields
 * picked by the last setter call. Each setter clears the shared params map and fills in one
 * request shape. Then send posts a copy of those fields, while get and postJson ignore them. Each
 * reply goes through deliver to the success callback. A Volley error reaches the error callback as
 * its string form.
 */
package network;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.priretro.sinong.a5dapp.app.AppController;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import callbacks.ErrorCallback;
import callbacks.SuccessCallback;

/**
 * Talks to the lottery server through Volley. A setter stores the form fields of one request
 * shape; send posts them, get and postJson send none. Replies and errors arrive on the main thread.
 */
public class ApiClient {

    private final Context context;
    /**
     * Holds only the last setter's fields; because every setter clears the map first, two shapes
     * never mix.
     */
    private final Map<String, String> params = new HashMap<String, String>();

    public ApiClient(Context context) {
        this.context = context;
    }

    /**
     * Login shape: the key here is lower-case "agent_id", while the other shapes send "Agent_id";
     * keys go out exactly as written.
     */
    public void setParams(String agentId, String confirmcode, String regPhone, String passcode, String request, String hdwinfo) {
        params.clear();
        params.put("agent_id", agentId);
        params.put("confirmcode", confirmcode);
        params.put("reg_phone", regPhone);
        params.put("passcode", passcode);
        params.put("request", request);
        params.put("hdwinfo", hdwinfo);
    }

    public void setParams(String agentId, String date, String opt) {
        params.clear();
        params.put("Agent_id", agentId);
        params.put("setdate", date);
        params.put("opt", opt);
    }

    public void setRequest(String tsn, String agentId, String opt) {
        params.clear();
        params.put("tsn", tsn);
        params.put("Agent_id", agentId);
        params.put("opt", opt);
    }

    public void setAgentId(String agentId) {
        params.clear();
        params.put("Agent_id", agentId);
    }

    public void setDate(String date) {
        params.clear();
        params.put("drdate", date);
    }

    public void setCredentials(String ticketKey, String agentId) {
        params.clear();
        params.put("ticket_key", ticketKey);
        params.put("Agent_id", agentId);
    }

    public void setResetParams(String agentId, String oldCode, String newCode) {
        params.clear();
        params.put("Agent_id", agentId);
        params.put("oldpasscode", oldCode);
        params.put("passcode", newCode);
    }

    public void setListParams(String agentId, String date) {
        params.clear();
        params.put("Agent_id", agentId);
        params.put("setdate", date);
    }

    /** POSTs the stored fields as a form. */
    public void send(String url, final SuccessCallback success, final ErrorCallback error) {
        // The fields are copied now, because Volley calls getParams later when it builds the body.
        // Without the copy, a setter called for the next request before then would change what
        // this one sends.
        final Map<String, String> fields = new HashMap<String, String>(params);
        // The error callback gets only the text of the VolleyError, not the response body.
        AppController.getInstance().addToRequestQueue(new StringRequest(Request.Method.POST, url,
                response -> deliver(success, response), volleyError -> error.onError("" + volleyError)) {
            @Override
            protected Map<String, String> getParams() {
                return fields;
            }
        });
    }

    /** GETs the url; any query is already in it. */
    public void get(String url, final SuccessCallback success, final ErrorCallback error) {
        AppController.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, url,
                response -> deliver(success, response), volleyError -> error.onError("" + volleyError)));
    }

    /** POSTs body as application/json. */
    public void postJson(String url, final SuccessCallback success, JSONObject body, final ErrorCallback error) {
        // The body is turned into UTF-8 bytes once, when the call is made, matching the charset
        // declared in getBodyContentType. Later changes to the JSONObject are not sent.
        final byte[] json = body.toString().getBytes(StandardCharsets.UTF_8);
        AppController.getInstance().addToRequestQueue(new StringRequest(Request.Method.POST, url,
                response -> deliver(success, response), volleyError -> error.onError("" + volleyError)) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            // Overriding getBody means getParams is never used, so stored setter fields are not
            // part of this request.
            @Override
            public byte[] getBody() {
                return json;
            }
        });
    }

    /**
     * If the success callback throws, for example while parsing the reply, the exception is caught
     * here and shown as a long toast, so it does not escape into Volley's delivery.
     */
    private void deliver(SuccessCallback success, String response) {
        try {
            success.onSuccess(response);
        } catch (Exception ex) {
            Toast.makeText(context, "Error :" + ex, Toast.LENGTH_LONG).show();
        }
    }
}
