// Stand-in for the maker's org.jalvirix.storage.JSonStorage: JSON through Gson.
package org.jalvirix.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JSonStorage {
    private static final Gson GSON = new Gson();
    private static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().create();

    public static String serializeToJson(final Object o) {
        return JSonStorage.GSON.toJson(o);
    }

    public static String toString(final Object o) {
        return JSonStorage.PRETTY.toJson(o);
    }

    public static <T> T restoreFromString(final String json, final TypeRef<T> type) {
        return json == null ? null : JSonStorage.GSON.<T> fromJson(json, type.getType());
    }
}
