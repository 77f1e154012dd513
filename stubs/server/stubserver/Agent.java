package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the lottery server's agent record: a sales agent with passcode, balance,
 * registered phone, blocked flag and the devices allowed to log in.
 */
public class Agent {
    public final String id;
    public String passcode;
    public String name;
    public long balance;
    public String phone;
    public boolean blocked;
    public final List<String> devices = new ArrayList<String>();

    Agent(String id) {
        this.id = id;
    }
}
