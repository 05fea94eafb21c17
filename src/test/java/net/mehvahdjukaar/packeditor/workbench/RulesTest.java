/*
 * Exercises the editor's rules through their public calls: EditorPrefs persistence, FileNames
 * helpers, CodecEntry folder matching, CustomCodecSpec JSON round trips, CodecScanner search, and
 * Workbench entry lookup and checking. One GameHost is installed before any test runs. It points
 * the config directory at a class-wide temp folder and returns one registry object for both sides,
 * so prefs are written under that folder and registries can be compared by identity. The recipe
 * codec from class_1860 only checks the JSON shape, and that check produces the problem texts the
 * Workbench test expects.
 */
package net.mehvahdjukaar.packeditor.workbench;

import static net.mehvahdjukaar.packeditor.SchemaEditor.Side.CLIENT_RESOURCES;
import static net.mehvahdjukaar.packeditor.SchemaEditor.Side.SERVER_DATA;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.minecraft.class_1860;
import net.minecraft.class_6903;
import net.minecraft.class_7225;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: prefs, file names, folder matching, custom specs, the scanner and the check. */
class RulesTest {

    @TempDir
    static Path config;
    /**
     * An empty lookup that matters only by identity: the last assertion of the Workbench test
     * compares the ops' registries against this exact object.
     */
    static final class_7225.class_7874 REGISTRIES = new class_7225.class_7874() {};
    /**
     * Set by the test codec in the Workbench test to the ops it was parsed with, so the test can
     * inspect them after check returns.
     */
    static final AtomicReference<DynamicOps<?>> SEEN_OPS = new AtomicReference<>();

    /**
     * Runs before any test so that prefs and checks find a host; both sides get the same
     * REGISTRIES, so the assertions do not depend on which Side a check uses.
     */
    @BeforeAll
    static void host() {
        GameHost.install(new GameHost() {
            @Override public Path configDir() { return config; }
            @Override public class_7225.class_7874 registries(net.mehvahdjukaar.packeditor.SchemaEditor.Side side) { return REGISTRIES; }
        });
    }

    /**
     * Later calls must win: the second setSession replaces the first, unstarring x leaves only y,
     * and adding A with the same class and field again leaves just the newer A; of the two
     * removals, one must drop B.
     */
    @Test
    void editorPrefsKeepEveryKeyOnDisk(@TempDir Path pack) throws Exception {
        EditorPrefs.setDarkTheme(false);
        EditorPrefs.setCompactLayout(true);
        EditorPrefs.setBaseFontPt(24);
        EditorPrefs.setEditorFontPt(15);
        EditorPrefs.setLastPackDir(pack);
        EditorPrefs.setSession(new EditorPrefs.SessionSnapshot(List.of("a.json", " ", "b.png"), "b.png"));
        EditorPrefs.setSession(new EditorPrefs.SessionSnapshot(List.of("a.json"), null));
        EditorPrefs.setCodecStarred("x", true);
        EditorPrefs.setCodecStarred("y", true);
        EditorPrefs.setCodecStarred("x", false);
        EditorPrefs.addCustomCodec(new CustomCodecSpec("A", "f", SERVER_DATA, null, "old"));
        EditorPrefs.addCustomCodec(new CustomCodecSpec("B", null, CLIENT_RESOURCES, null, null));
        EditorPrefs.addCustomCodec(new CustomCodecSpec("A", "f", SERVER_DATA, "dir", "new"));
        EditorPrefs.removeCustomCodec("B", "other");
        EditorPrefs.removeCustomCodec("B", null);
        // The legacy darkTheme true must not override the false already set, while its unknown key
        // extra is expected to survive into the written file.
        JsonObject legacy = JsonParser.parseString("{\"darkTheme\": true, \"extra\": 1}").getAsJsonObject();
        EditorPrefs.mergeMissing(legacy);

        assertFalse(EditorPrefs.darkTheme());
        assertTrue(EditorPrefs.compactLayout());
        assertEquals(24, EditorPrefs.baseFontPt());
        assertEquals(15, EditorPrefs.editorFontPt());
        assertEquals(pack.toAbsolutePath().toString(), EditorPrefs.lastPackDir());
        assertEquals(new EditorPrefs.SessionSnapshot(List.of("a.json"), null), EditorPrefs.session());
        assertEquals(List.of("y"), List.copyOf(EditorPrefs.starredCodecs()));
        assertEquals(List.of(new CustomCodecSpec("A", "f", SERVER_DATA, "dir", "new")), EditorPrefs.customCodecs());
        // Reads the file itself, so the assertions prove the values reached disk and not just
        // memory.
        JsonObject file = JsonParser.parseString(Files.readString(EditorPrefs.prefsFile())).getAsJsonObject();
        assertEquals(config.resolve(EditorPrefs.FILE_NAME), EditorPrefs.prefsFile());
        assertFalse(file.get("darkTheme").getAsBoolean());
        assertEquals(1, file.get("extra").getAsInt());
        assertEquals(24, file.get("baseFontPt").getAsInt());

        // lastPackDir is expected to give null once the remembered folder no longer exists.
        Files.delete(pack);
        assertNull(EditorPrefs.lastPackDir());
    }

    /**
     * The extension comes back lower-cased and taken after the last dot (a.tar.GZ gives gz), and
     * it is empty without a dot. A namespace like my_mod.x-1 passes, but capitals, empty text and
     * slashes fail. Paths reject a leading slash, an empty segment and capitals.
     */
    @Test
    void fileNamesAndIds() {
        assertEquals("gz", FileNames.extension("a.tar.GZ"));
        assertEquals("", FileNames.extension("README"));
        assertEquals("tomato", FileNames.stem("tomato.json"));
        assertTrue(FileNames.isJsonLike("pack.MCMETA") && FileNames.isImage("a.png") && !FileNames.isImage("a.json"));
        assertEquals("a/b", FileNames.normalizeSlashes("a\\b"));
        assertTrue(FileNames.isValidNamespace("my_mod.x-1"));
        assertFalse(FileNames.isValidNamespace("Demo") || FileNames.isValidNamespace("") || FileNames.isValidNamespace("a/b"));
        assertTrue(FileNames.isValidResourcePath("a/b.c"));
        assertFalse(FileNames.isValidResourcePath("/a") || FileNames.isValidResourcePath("a//b") || FileNames.isValidResourcePath("A"));
    }

    /**
     * For the folder models/block, a root match accepts the full folder, its last segment alone,
     * or a longer path ending in it. It rejects a sibling sharing a prefix (models/xblock) and a
     * deeper folder. matchesContainer also accepts subfolders at any depth but not null, and an
     * entry built without a folder does not match models.
     */
    @Test
    void codecEntriesMatchTheirFolderAndItsChildren() {
        CodecEntry models = new CodecEntry("M", "G", SchemaCodec.of(class_1860.field_47319), CLIENT_RESOURCES, "models/block");
        assertTrue(models.matchesContainerRoot("models/block") && models.matchesContainerRoot("block"));
        assertTrue(models.matchesContainerRoot("assets/ns/models/block"));
        assertFalse(models.matchesContainerRoot("models/xblock") || models.matchesContainerRoot("models/block/deep"));
        assertTrue(models.matchesContainer("models/block/deep/er"));
        assertFalse(models.matchesContainer("models/item") || models.matchesContainer(null));
        assertFalse(new CodecEntry("N", "G", models.codec(), CLIENT_RESOURCES).matchesContainer("models"));
    }

    /**
     * A blank field and an empty folder are left out of the JSON, so only class and side remain,
     * with side written as client; both read back as null. JSON without a class, or an array,
     * gives null.
     */
    @Test
    void customCodecSpecsReadBackTheirJson() {
        CustomCodecSpec full = new CustomCodecSpec("a.B", "CODEC", SERVER_DATA, "dir", "Label");
        assertEquals(full, CustomCodecSpec.fromJson(full.toJson()));
        CustomCodecSpec blank = new CustomCodecSpec("a.B", " ", CLIENT_RESOURCES, "", null);
        assertEquals("{\"class\":\"a.B\",\"side\":\"client\"}", blank.toJson().toString());
        assertEquals(new CustomCodecSpec("a.B", null, CLIENT_RESOURCES, null, null), CustomCodecSpec.fromJson(blank.toJson()));
        assertNull(CustomCodecSpec.fromJson(JsonParser.parseString("{\"field\": \"X\"}")));
        assertNull(CustomCodecSpec.fromJson(JsonParser.parseString("[]")));
    }

    /**
     * The two-letter query cl and the bare package name find nothing. The simple name finds
     * class_1860 with its codec field, a qualified prefix finds at least four classes, and the
     * second argument caps the result count.
     */
    @Test
    void codecScannerMatchesSimpleOrQualifiedNames() {
        assertEquals(List.of(), CodecScanner.search("cl", 10));
        CodecScanner.Candidate recipe = CodecScanner.search("class_1860", 10).get(0);
        assertEquals(new CodecScanner.Candidate("net.minecraft.class_1860", "class_1860", "net.minecraft",
                List.of("field_47319")), recipe);
        assertEquals(List.of(), CodecScanner.search("minecraft", 10));
        List<CodecScanner.Candidate> qualified = CodecScanner.search("net.minecraft.class_", 10);
        assertTrue(qualified.size() >= 4 && qualified.contains(recipe));
        assertEquals(1, CodecScanner.search("net.minecraft.class_", 1).size());
    }

    @Test
    void workbenchFindsEntriesAndChecksThroughRegistries(@TempDir Path pack) {
        // Records the ops it gets, fails on any input containing bad and fails on every encode, so
        // the messages show which step of check failed.
        Codec<String> seeing = new Codec<>() {
            @Override public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
                SEEN_OPS.set(ops);
                return input.toString().contains("bad") ? DataResult.error(() -> "bad value") : DataResult.success("read");
            }
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String value) {
                return DataResult.error(() -> "cannot write " + value);
            }
        };
        CodecEntry recipe = new CodecEntry("Recipe", "Data", SchemaCodec.of(class_1860.field_47319), SERVER_DATA, "recipe");
        CodecEntry special = new CodecEntry("Special", "Data", SchemaCodec.of(seeing), SERVER_DATA, "recipe/special");
        CodecEntry items = new CodecEntry("Items", "Res", recipe.codec(), CLIENT_RESOURCES, "items");
        Workbench workbench = new Workbench(List.of(recipe, special, items));
        // entryFor gives null until a pack is opened.
        assertNull(workbench.entryFor(pack.resolve("data/ns/recipe/a.json")));
        workbench.openPack(pack);
        assertSame(recipe, workbench.entryFor(pack.resolve("data/ns/recipe/a.json")));
        // The deeper folder wins: recipe/special beats recipe, while recipe/other falls back to
        // recipe. Files under data match only SERVER_DATA entries and files under assets only
        // CLIENT_RESOURCES ones.
        assertSame(special, workbench.entryFor(pack.resolve("data/ns/recipe/special/a.json")));
        assertSame(recipe, workbench.entryFor(pack.resolve("data/ns/recipe/other/a.json")));
        assertSame(items, workbench.entryFor(pack.resolve("assets/ns/items/a.json")));
        assertNull(workbench.entryFor(pack.resolve("data/ns/items/a.json")));
        assertNull(workbench.entryFor(pack.resolve("assets/ns/a.json")));
        // Expected path: pack, data, the namespace, the entry folder, then the given path with
        // .json appended.
        assertEquals(pack.resolve("data/ns/recipe/special/x/y.json"), workbench.newFilePath(special, "ns", "x/y"));

        // A passing check returns the text pretty-printed with two-space indent. A codec failure
        // returns the reformatted text with the codec's message, and a syntax error returns the
        // text unchanged.
        assertEquals(new Workbench.Check(true, "{\n  \"type\": \"a\"\n}", null), workbench.check(recipe, "{\"type\":\"a\"}"));
        assertEquals(new Workbench.Check(false, "{}", "Missing string \"type\" in recipe"), workbench.check(recipe, "{}"));
        Workbench.Check syntax = workbench.check(recipe, "{\"type\": a}");
        assertFalse(syntax.valid());
        assertEquals("{\"type\": a}", syntax.text());
        // With no entry only JSON syntax counts: content trailing after {} is invalid, while a
        // lone array is valid.
        assertFalse(workbench.check(null, "{} []").valid());
        assertTrue(workbench.check(null, "[1]").valid());
        assertEquals("bad value", workbench.check(special, "\"bad\"").problem());
        // good parses to read, and encoding read then fails, which shows check re-encodes the
        // parsed value after a successful parse.
        assertEquals("cannot write read", workbench.check(special, "\"good\"").problem());
        // The codec must have been handed class_6903 ops whose registries() is REGISTRIES itself.
        assertTrue(SEEN_OPS.get() instanceof class_6903<?> ops && ops.registries() == REGISTRIES);
    }
}
