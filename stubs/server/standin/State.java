package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's in-memory state: named tables of JSON records (each record holds the fields
 * that the app's beans read), loaded from the data file and changed by the endpoints.
 */
public class State {
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** Settings of the data file that are not tables (e.g. "latestVersion"). */
    public final JsonObject settings = new JsonObject();
    /** The last SMS code sent to each phone number. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Phone numbers whose password-reset code was checked (they may now set a password). */
    public final Set<String> codeChecked = new HashSet<>();
    /** Uploaded files by name, served under /static/uploads/. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    private long nextId = 1000;

    /** Adds a data file's tables (rows are appended) and settings. */
    void load(JsonObject data) {
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            } else {
                settings.add(e.getKey(), e.getValue());
            }
        }
    }

    /** The table of that name (created empty on first use). */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first record of the table whose field has that value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject o : table(table)) {
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** Every record of the table whose field has that value. */
    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) {
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) out.add(o);
        }
        return out;
    }

    /** A new id, unique in this state. */
    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    public String setting(String key) {
        return settings.has(key) ? settings.get(key).getAsString() : null;
    }

    static JsonArray copy(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o.deepCopy());
        return a;
    }
}
