package net.mehvahdjukaar.packeditor.workbench;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.mehvahdjukaar.packeditor.SchemaEditor;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/** The workbench's model: the codec catalog, the open pack, and the check of a JSON text against a codec. */
public final class Workbench {

    private static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /** The outcome of a check: the text to preview (the codec's re-encoding when valid) and the problem. */
    public record Check(boolean valid, String text, @Nullable String problem) {}

    private final List<CodecEntry> entries;
    @Nullable
    private volatile Path packRoot;

    public Workbench(List<CodecEntry> entries) {
        this.entries = new CopyOnWriteArrayList<>(entries);
    }

    public List<CodecEntry> entries() { return Collections.unmodifiableList(entries); }

    public void addEntry(CodecEntry entry) { entries.add(entry); }

    public void removeEntry(CodecEntry entry) { entries.remove(entry); }

    public void openPack(Path root) { packRoot = root.toAbsolutePath().normalize(); }

    public @Nullable Path packRoot() { return packRoot; }

    /**
     * The entry for a file of the open pack: the side comes from {@code assets/} or {@code data/},
     * the container is the folders between the namespace and the file. An entry owning that folder
     * itself wins over one owning a parent of it.
     */
    public @Nullable CodecEntry entryFor(Path file) {
        Path root = packRoot;
        if (root == null) return null;
        Path rel = root.relativize(file.toAbsolutePath().normalize());
        int n = rel.getNameCount();
        if (n < 4) return null;
        SchemaEditor.Side side = switch (rel.getName(0).toString()) {
            case "assets" -> SchemaEditor.Side.CLIENT_RESOURCES;
            case "data" -> SchemaEditor.Side.SERVER_DATA;
            default -> null;
        };
        if (side == null) return null;
        String container = FileNames.normalizeSlashes(rel.subpath(2, n - 1).toString());
        for (CodecEntry e : entries) if (e.side() == side && e.matchesContainerRoot(container)) return e;
        for (CodecEntry e : entries) if (e.side() == side && e.matchesContainer(container)) return e;
        return null;
    }

    /** Checks {@code text} as JSON, then, given an entry, reads it with the entry's codec and writes it back. */
    public Check check(@Nullable CodecEntry entry, String text) {
        JsonElement json;
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setStrictness(Strictness.STRICT);
            json = JsonParser.parseReader(reader);
            if (reader.peek() != JsonToken.END_DOCUMENT) throw new JsonParseException("Text after the JSON value");
        } catch (JsonParseException | IOException e) {
            String message = String.valueOf(e.getMessage());
            return new Check(false, text, message.lines().findFirst().orElse(message));
        }
        if (entry == null) return new Check(true, PRETTY.toJson(json), null);
        return decode(entry.codec().codec(), entry.side(), json);
    }

    private static <A> Check decode(Codec<A> codec, SchemaEditor.Side side, JsonElement json) {
        class_7225.class_7874 registries = GameHost.get().registries(side);
        DynamicOps<JsonElement> ops = registries != null ? registries.method_57093(JsonOps.INSTANCE) : JsonOps.INSTANCE;
        DataResult<A> read = codec.parse(ops, json);
        if (read.result().isEmpty()) return new Check(false, PRETTY.toJson(json), problem(read));
        DataResult<JsonElement> written = codec.encodeStart(ops, read.result().get());
        return written.result().map(out -> new Check(true, PRETTY.toJson(out), null))
                .orElseGet(() -> new Check(false, PRETTY.toJson(json), problem(written)));
    }

    private static @Nullable String problem(DataResult<?> result) {
        return result.error().map(DataResult.Error::message).orElse(null);
    }

    /** Where a new file of {@code entry} goes: pack/(assets|data)/namespace/containerDir/path.json. */
    public Path newFilePath(CodecEntry entry, String namespace, String path) {
        String top = entry.side() == SchemaEditor.Side.SERVER_DATA ? "data" : "assets";
        return packRoot.resolve(top).resolve(namespace).resolve(entry.containerDir()).resolve(path + ".json");
    }
}
