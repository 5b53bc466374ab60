package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's data, in memory: tables of rows (column name to text), loaded from the seed file.
 * Seed format: "[table]" starts a table, its first line names the columns, each further line is a
 * row; fields are separated by '|'; '#' starts a comment line. Handlers read and change the rows in place.
 */
public final class Store {
    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

    static Store load(File seed) throws IOException {
        Store store = new Store();
        List<Map<String, String>> rows = null;
        String[] columns = null;
        for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.trim().startsWith("#")) continue;
            if (line.startsWith("[") && line.trim().endsWith("]")) {
                rows = store.table(line.trim().substring(1, line.trim().length() - 1));
                columns = null;
            } else if (columns == null) {
                columns = line.trim().split("\\|", -1);
            } else {
                String[] values = line.split("\\|", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.length; i++) row.put(columns[i], i < values.length ? values[i].trim() : "");
                rows.add(row);
            }
        }
        return store;
    }

    /** The rows of a table (created empty if absent). */
    public List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row of the table whose column has the value, or null. */
    public Map<String, String> find(String table, String column, String value) {
        for (Map<String, String> row : table(table)) {
            if (value != null && value.equals(row.get(column))) return row;
        }
        return null;
    }

    /** All rows of the table whose column has the value. */
    public List<Map<String, String>> all(String table, String column, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : table(table)) {
            if (value != null && value.equals(row.get(column))) found.add(row);
        }
        return found;
    }
}
