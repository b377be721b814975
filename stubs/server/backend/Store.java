// Part of the backend stand-in (see BackendServer): its in-memory state, seeded from stubs/seed.json.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Tables of JSON records, one per seed key, plus the issued tokens. Records are kept as the app
 * sends them, with the ids and names the server adds.
 */
public class Store {

    static final String SEED = "stubs/seed.json";
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();

    Store() throws IOException {
        reset();
    }

    /** Drops all state and reloads the seed. */
    public synchronized void reset() throws IOException {
        tables.clear();
        tokens.clear();
        try (Reader reader = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            JsonObject seed = BackendServer.GSON.fromJson(reader, JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
                List<JsonObject> rows = table(entry.getKey());
                for (JsonElement row : entry.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
    }

    /** The records of a table; a table that does not exist yet starts empty. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, key -> new ArrayList<>());
    }

    /** The first record of a table whose field has the value (compared as text), or null. */
    public synchronized JsonObject find(String table, String field, Object value) {
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull()
                    && row.get(field).getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** One more than the largest number in the field across the table. */
    public synchronized long nextId(String table, String field) {
        long max = 0;
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull()) {
                max = Math.max(max, row.get(field).getAsLong());
            }
        }
        return max + 1;
    }

    /** Issues a token for the user and returns it. */
    synchronized String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    /** The user of an "Authorization: bearer <token>" header, or null. */
    synchronized JsonObject userOfToken(String header) {
        if (header == null || !header.toLowerCase().startsWith("bearer ")) {
            return null;
        }
        return tokens.get(header.substring("bearer ".length()).trim());
    }

    /**
     * Records a stock movement: qty (negative for what leaves) of an item in a department.
     * The warehouse report is computed from these.
     */
    public synchronized void moveStock(Object deptNo, Object itemNo, double qty, String date) {
        JsonObject move = new JsonObject();
        move.addProperty("deptNo", String.valueOf(deptNo));
        move.addProperty("itemNo", String.valueOf(itemNo));
        move.addProperty("qty", qty);
        move.addProperty("date", date);
        table("stockMoves").add(move);
    }

    /** Today as yyyy-MM-dd, the date format of every record. */
    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Whether a yyyy-MM-dd date lies in the inclusive range; a missing bound is open. */
    public static boolean between(String date, String start, String end) {
        return date != null && (start == null || date.compareTo(start) >= 0)
                && (end == null || date.compareTo(end) <= 0);
    }

    /** The field as text, or null when it is missing. */
    public static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : null;
    }
}
