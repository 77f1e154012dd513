package helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.material.snackbar.Snackbar;

/**
 * Holds the activity in front (set by base.BaseActivity) and the "no internet" snackbar shown on
 * it, and keeps the logged-in agent's id.
 */
public class SnackbarHolder {

    private static final SnackbarHolder instance = new SnackbarHolder();

    public static Context context;
    public static Snackbar snackbar;

    public static SnackbarHolder getInstance() {
        return instance;
    }

    /** The agent's id, saved in the "AgentSession" preferences at login. */
    public static class AgentSession {
        private final SharedPreferences prefs;

        public AgentSession(Context context) {
            prefs = context.getSharedPreferences("AgentSession", Context.MODE_PRIVATE);
        }

        public void setAgentId(String agentId) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("agent_id", agentId);
            editor.commit();
        }
    }
}
