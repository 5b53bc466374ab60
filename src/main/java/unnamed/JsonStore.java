/*
 * Reads a stored JSONObject, or writes one together with a long timestamp.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonStore {
    JSONObject getJson();

    void writeJson(long timestamp, JSONObject json);
}
