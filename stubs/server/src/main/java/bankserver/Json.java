// Part of the bank server stand-in: JSON helpers for the configuration and apigee answers.
package bankserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

/** Gson helpers. */
final class Json {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    static String quote(String s) {
        return GSON.toJson(s);
    }

    static String write(Object o) {
        return GSON.toJson(o);
    }

    /** The element's text with every {base} replaced by the server's base URL. */
    static String withBase(JsonElement e, String base) {
        return GSON.toJson(e).replace("{base}", base);
    }
}
