package net.mehvahdjukaar.packeditor.workbench;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

/**
 * Single persistent store for editor-wide preferences and session state:
 * the appearance toggles ({@code darkTheme}, {@code compactLayout}, the two font sizes),
 * the last-opened pack folder, the open-tabs session, the custom-codec registry and the
 * starred-codec list — all live in one JSON document at {@code <configDir>/pack_editor.json}
 * (resolved via {@link GameHost#configDir()}).
 *
 * <p>Every mutation is one read-modify-write cycle; the file is read lazily on first access.
 */
public final class EditorPrefs {

    public static final String FILE_NAME = "pack_editor.json";

    public static final String DARK_THEME = "darkTheme";
    public static final String COMPACT_LAYOUT = "compactLayout";
    public static final String BASE_FONT_PT = "baseFontPt";
    public static final String EDITOR_FONT_PT = "editorFontPt";
    public static final String LAST_PACK_DIR = "lastPackDir";
    public static final String OPEN_TABS = "openTabs";
    public static final String ACTIVE_TAB = "activeTab";
    public static final String CUSTOM_CODECS = "customCodecs";
    public static final String STARRED_CODECS = "starredCodecs";

    public static final int DEFAULT_BASE_FONT_PT = 20;
    public static final int DEFAULT_EDITOR_FONT_PT = 13;

    /** One snapshot of the open-tabs session. {@link #activeTab} null means "no saved active tab". */
    public record SessionSnapshot(List<String> openTabs, @Nullable String activeTab) {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Cached parsed document, populated on first access. */
    private static volatile boolean loaded;
    private static JsonObject cache = new JsonObject();

    /**
     * Copies every key of {@code legacy} that isn't stored yet, leaving existing values untouched,
     * and writes the file only when something was added.
     */
    public static synchronized void mergeMissing(JsonObject legacy) {
        ensureLoaded();
        boolean changed = false;
        for (String key : legacy.keySet()) {
            // Keys already stored win; only absent keys are copied.
            if (!cache.has(key)) {
                cache.add(key, legacy.get(key));
                changed = true;
            }
        }
        if (changed) flush();
    }

    private EditorPrefs() {}

    public static synchronized boolean darkTheme() {
        // The theme defaults to dark when the key is absent.
        return ensureLoaded().has(DARK_THEME) ? cache.get(DARK_THEME).getAsBoolean() : true;
    }

    public static void setDarkTheme(boolean dark) {
        mutate(json -> json.addProperty(DARK_THEME, dark));
    }

    public static synchronized boolean compactLayout() {
        return ensureLoaded().has(COMPACT_LAYOUT) && cache.get(COMPACT_LAYOUT).getAsBoolean();
    }

    public static void setCompactLayout(boolean compact) {
        mutate(json -> json.addProperty(COMPACT_LAYOUT, compact));
    }

    public static synchronized int baseFontPt() {
        return ensureLoaded().has(BASE_FONT_PT) ? cache.get(BASE_FONT_PT).getAsInt() : DEFAULT_BASE_FONT_PT;
    }

    public static void setBaseFontPt(int pt) {
        mutate(json -> json.addProperty(BASE_FONT_PT, pt));
    }

    public static synchronized int editorFontPt() {
        return ensureLoaded().has(EDITOR_FONT_PT) ? cache.get(EDITOR_FONT_PT).getAsInt() : DEFAULT_EDITOR_FONT_PT;
    }

    public static void setEditorFontPt(int pt) {
        mutate(json -> json.addProperty(EDITOR_FONT_PT, pt));
    }

    /**
     * Last-opened pack folder (full path string), or {@code null} on first run. Returns
     * {@code null} when the stored value points at a path that no longer exists — the
     * deleted-folder case is folded in here so callers don't have to validate themselves.
     */
    public static synchronized @Nullable String lastPackDir() {
        ensureLoaded();
        if (!cache.has(LAST_PACK_DIR) || !cache.get(LAST_PACK_DIR).isJsonPrimitive())
            return null;
        String path = cache.get(LAST_PACK_DIR).getAsString();
        // Checked on every read. A stale path stays in the file and is simply reported as null.
        return path == null || path.isBlank() || !Files.isDirectory(Path.of(path)) ? null : path;
    }

    public static void setLastPackDir(Path dir) {
        // Stored as absolute so it does not depend on the working directory of a later run.
        mutate(json -> json.addProperty(LAST_PACK_DIR, dir.toAbsolutePath().toString()));
    }

    /**
     * Snapshot of the persisted open-tabs session plus the active tab. The returned tab list
     * is an immutable copy — callers can iterate freely without holding the prefs lock.
     */
    public static synchronized SessionSnapshot session() {
        ensureLoaded();
        List<String> tabs = new ArrayList<>();
        if (cache.has(OPEN_TABS) && cache.get(OPEN_TABS).isJsonArray())
            for (JsonElement el : cache.getAsJsonArray(OPEN_TABS))
                if (el.isJsonPrimitive()) {
                    String path = el.getAsString();
                    // Non-string and blank entries are dropped. activeTab is not required to be
                    // one of the open tabs.
                    if (path != null && !path.isBlank()) tabs.add(path);
                }
        String active = cache.has(ACTIVE_TAB) && cache.get(ACTIVE_TAB).isJsonPrimitive()
                ? cache.get(ACTIVE_TAB).getAsString() : null;
        return new SessionSnapshot(List.copyOf(tabs), active);
    }

    public static void setSession(SessionSnapshot session) {
        mutate(json -> {
            JsonArray arr = new JsonArray();
            for (String tab : session.openTabs()) arr.add(tab);
            json.add(OPEN_TABS, arr);
            // A null active tab removes the key so an earlier value does not linger.
            if (session.activeTab() != null) json.addProperty(ACTIVE_TAB, session.activeTab());
            else json.remove(ACTIVE_TAB);
        });
    }

    public static synchronized List<CustomCodecSpec> customCodecs() {
        ensureLoaded();
        List<CustomCodecSpec> out = new ArrayList<>();
        if (cache.has(CUSTOM_CODECS) && cache.get(CUSTOM_CODECS).isJsonArray())
            for (JsonElement el : cache.getAsJsonArray(CUSTOM_CODECS)) {
                CustomCodecSpec spec = CustomCodecSpec.fromJson(el);
                if (spec != null) out.add(spec);
            }
        return out;
    }

    /** Appends a spec, replacing any existing entry targeting the same class + field. */
    public static void addCustomCodec(CustomCodecSpec spec) {
        mutate(json -> {
            JsonArray next = new JsonArray();
            if (json.has(CUSTOM_CODECS) && json.get(CUSTOM_CODECS).isJsonArray())
                for (JsonElement el : json.getAsJsonArray(CUSTOM_CODECS)) {
                    CustomCodecSpec s = CustomCodecSpec.fromJson(el);
                    // Matches on class plus field, where a null field matches only a null field.
                    // Unparseable entries are dropped from the rewritten array. The replacement
                    // goes to the end.
                    if (s != null && (!s.className().equals(spec.className())
                            || !Objects.equals(s.fieldName(), spec.fieldName())))
                        next.add(el);
                }
            next.add(spec.toJson());
            json.add(CUSTOM_CODECS, next);
        });
    }

    /** Removes a spec by class + field, leaving the rest of the list untouched. */
    public static void removeCustomCodec(String className, @Nullable String fieldName) {
        mutate(json -> {
            // Returning early still flushes the unchanged document through mutate.
            if (!json.has(CUSTOM_CODECS) || !json.get(CUSTOM_CODECS).isJsonArray()) return;
            JsonArray next = new JsonArray();
            for (JsonElement el : json.getAsJsonArray(CUSTOM_CODECS)) {
                CustomCodecSpec s = CustomCodecSpec.fromJson(el);
                // Entries fromJson rejects are also dropped while rewriting.
                if (s != null && (!s.className().equals(className)
                        || !Objects.equals(s.fieldName(), fieldName)))
                    next.add(el);
            }
            json.add(CUSTOM_CODECS, next);
        });
    }

    /** Snapshot of the starred-codec key set, in stored order, as a fresh copy. */
    public static synchronized Set<String> starredCodecs() {
        ensureLoaded();
        Set<String> out = new LinkedHashSet<>();
        if (cache.has(STARRED_CODECS) && cache.get(STARRED_CODECS).isJsonArray())
            for (JsonElement el : cache.getAsJsonArray(STARRED_CODECS))
                if (el.isJsonPrimitive()) {
                    String key = el.getAsString();
                    if (key != null && !key.isBlank()) out.add(key);
                }
        return out;
    }

    /** Adds or removes a single star key, writing through. */
    public static void setCodecStarred(String key, boolean starred) {
        mutate(json -> {
            LinkedHashSet<String> keys = new LinkedHashSet<>();
            if (json.has(STARRED_CODECS) && json.get(STARRED_CODECS).isJsonArray())
                for (JsonElement el : json.getAsJsonArray(STARRED_CODECS))
                    if (el.isJsonPrimitive()) keys.add(el.getAsString());
            if (starred) keys.add(key); else keys.remove(key);
            JsonArray next = new JsonArray(); for (String k : keys) next.add(k);
            json.add(STARRED_CODECS, next);
        });
    }

    // --- io plumbing ---------------------------------------------------------

    /**
     * Lazy-loads the document on first access. Once loaded, {@link #cache} is the source of
     * truth for the lifetime of the process — {@link #flush} writes it out but never
     * refreshes from disk, so external changes to the file aren't picked up until restart.
     */
    private static JsonObject ensureLoaded() {
        // Callers hold the class lock, so the file is read once even under contention.
        if (!loaded) {
            cache = readJson(prefsFile());
            loaded = true;
        }
        return cache;
    }

    /** Read-modify-write under the class lock; doesn't re-read from disk. */
    private static void mutate(Consumer<JsonObject> edit) {
        synchronized (EditorPrefs.class) {
            edit.accept(ensureLoaded());
            // Every mutation writes the file. A failed write is ignored, while the cache keeps the
            // change.
            flush();
        }
    }

    private static void flush() {
        writeJson(prefsFile(), cache);
    }

    /**
     * Resolves the on-disk location through the installed {@link GameHost}. Hosts that don't
     * expose a config directory get a per-user fallback under the user's home directory.
     */
    static Path prefsFile() {
        // Resolved on each write, so a host installed later changes where the file goes. The cache
        // is not reloaded from that location.
        Path dir = GameHost.get().configDir();
        if (dir != null) return dir.resolve(FILE_NAME);
        return Path.of(System.getProperty("user.home"), ".config", "pack_editor", FILE_NAME);
    }

    private static JsonObject readJson(Path file) {
        // A missing, empty or malformed file loads as an empty document. The next flush then
        // overwrites it.
        if (!Files.isRegularFile(file)) return new JsonObject();
        try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject json = GSON.fromJson(reader, JsonObject.class);
            return json != null ? json : new JsonObject();
        } catch (IOException | JsonParseException t) {
            return new JsonObject();
        }
    }

    private static void writeJson(Path file, JsonObject json) {
        try {
            Path parent = file.getParent();
            if (parent != null) Files.createDirectories(parent);

            // Writing to a sibling temp file and moving it over keeps readers from ever seeing a
            // half-written file.
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(tmp, GSON.toJson(json), StandardCharsets.UTF_8);
            try {
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                // The fallback still replaces the file, just without an atomic guarantee.
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException ignored) { }
    }
}
