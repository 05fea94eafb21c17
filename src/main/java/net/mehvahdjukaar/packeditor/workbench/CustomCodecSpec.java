/*
 * Converts one custom codec entry to and from a JSON object. toJson always writes class and side
 * and adds field, dir and label only when non-blank; fromJson reads leniently, mapping blank or
 * non-string values to null.
 */
package net.mehvahdjukaar.packeditor.workbench;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.mehvahdjukaar.packeditor.SchemaEditor;

import org.jetbrains.annotations.Nullable;

/**
 * One user-added custom codec entry: the class to reflect and the optional field/dir/label the
 * target was configured with. Persisted under "customCodecs" in {@code pack_editor.json}.
 */
public record CustomCodecSpec(String className, @Nullable String fieldName, SchemaEditor.Side side,
                              @Nullable String containerDir, @Nullable String label) {

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("class", className);
        if (notBlank(fieldName)) o.addProperty("field", fieldName);
        // Any side other than SERVER_DATA is written as "client", so reading it back yields
        // CLIENT_RESOURCES.
        o.addProperty("side", side == SchemaEditor.Side.SERVER_DATA ? "server" : "client");
        if (notBlank(containerDir)) o.addProperty("dir", containerDir);
        if (notBlank(label)) o.addProperty("label", label);
        return o;
    }

    public static @Nullable CustomCodecSpec fromJson(JsonElement el) {
        if (el == null || !el.isJsonObject()) return null;
        JsonObject o = el.getAsJsonObject();
        String cls = string(o, "class");
        // Without a usable class the entry is dropped; EditorPrefs.customCodecs skips these null
        // results.
        if (cls == null) return null;
        SchemaEditor.Side side = "server".equals(string(o, "side"))
                ? SchemaEditor.Side.SERVER_DATA : SchemaEditor.Side.CLIENT_RESOURCES;
        return new CustomCodecSpec(cls, string(o, "field"), side,
                string(o, "dir"), string(o, "label"));
    }

    private static boolean notBlank(@Nullable String s) { return s != null && !s.isBlank(); }

    private static @Nullable String string(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonPrimitive()) return null;
        String v = o.get(key).getAsString();
        // Blank strings become null, matching the keys toJson omits, so a blank field round-trips
        // as null.
        return v == null || v.isBlank() ? null : v;
    }
}
