package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** One request to the stand-in server: its form parameters, and the state they act on. */
public class Req {
    public final StandInServer server;
    public final State state;
    public final Map<String, String> params;
    /** The login token that the app sends as a header (null when logged out). */
    public final String token;

    Req(StandInServer server, Map<String, String> params, String token) {
        this.server = server;
        this.state = server.state;
        this.params = params;
        this.token = token;
    }

    /** A parameter that must be present and not empty. */
    public String need(String key) throws StandInServer.Fail {
        String v = params.get(key);
        if (v == null || v.trim().isEmpty() || v.equals("null")) throw new StandInServer.Fail("缺少参数" + key);
        return v.trim();
    }

    public String opt(String key) {
        return opt(key, "");
    }

    public String opt(String key, String def) {
        String v = params.get(key);
        return v == null || v.equals("null") ? def : v.trim();
    }

    public int intOpt(String key, int def) {
        try {
            return Integer.parseInt(opt(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The logged-in account named by userId, or by the token when the params carry no userId; an
     * unknown one gets code 10001 (log in again).
     */
    public JsonObject user() throws StandInServer.Fail {
        JsonObject u = opt("userId").isEmpty() && token != null && !token.isEmpty()
                ? state.find("accounts", "appToken", token) : state.find("accounts", "userId", opt("userId"));
        if (u == null) throw new StandInServer.Fail("10001", "登录失效,请重新登录");
        return u;
    }

    /** The page of rows that pageIndex (from 1) and pageSize ask for; all rows when they are absent. */
    public JsonArray page(List<JsonObject> rows) {
        int size = intOpt("pageSize", 0);
        if (size <= 0) return State.copy(rows);
        int from = Math.max(0, (intOpt("pageIndex", 1) - 1) * size);
        return State.copy(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }
}
