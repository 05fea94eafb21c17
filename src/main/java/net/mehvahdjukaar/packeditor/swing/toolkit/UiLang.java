package net.mehvahdjukaar.packeditor.swing.toolkit;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The workbench's strings, read from the mod's en_us.json. */
public final class UiLang {

    private static final Map<String, String> STRINGS = load();

    private UiLang() {}

    /** The string for {@code key} formatted with {@code args}; the key itself when there is none. */
    public static String get(String key, Object... args) {
        String s = STRINGS.getOrDefault(key, key);
        return args.length == 0 ? s : String.format(s, args);
    }

    private static Map<String, String> load() {
        Map<String, String> out = new HashMap<>();
        try (InputStream in = UiLang.class.getResourceAsStream("/assets/pack_editor/lang/en_us.json")) {
            if (in != null) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                    out.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (Exception ignored) { /* keys stand for themselves */ }
        return out;
    }
}
