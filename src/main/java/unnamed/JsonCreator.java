/*
 * Holds one shared Gson instance, created when the class loads.
 */
package unnamed;

import com.google.gson.Gson;

/**
 * 全局共用的 Gson
 */
public class JsonCreator {
    private static final Gson GSON = new Gson();

    public static Gson get() {
        return GSON;
    }
}
