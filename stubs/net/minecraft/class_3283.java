// Stand-in for Minecraft's ResourcePackManager (class_3283): the folder packs on disk and the enabled ones.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

public class class_3283 {
    private final Path folder;
    /** options.txt, whose resourcePacks line lists the enabled packs; null: every pack is enabled. */
    @Nullable
    private final Path options;
    private volatile List<String> ids = List.of();
    private volatile List<String> enabled = List.of();

    public class_3283(Path folder, @Nullable Path options) {
        this.folder = folder;
        this.options = options;
        scan();
    }

    /** Rescans the folder (the host's part): "vanilla" and a "file/NAME" for each folder pack. */
    public synchronized void scan() {
        List<String> found = new ArrayList<>(List.of("vanilla"));
        try (Stream<Path> dirs = Files.list(folder)) {
            dirs.filter(Files::isDirectory).map(d -> "file/" + d.getFileName()).sorted().forEach(found::add);
        } catch (IOException ignored) { /* no folder: no packs */ }
        List<String> wanted = options == null ? found : enabledInOptions();
        ids = List.copyOf(found);
        enabled = found.stream().filter(wanted::contains).toList();
    }

    private List<String> enabledInOptions() {
        try {
            for (String line : Files.readAllLines(options)) {
                if (!line.startsWith("resourcePacks:")) continue;
                List<String> out = new ArrayList<>();
                for (JsonElement id : JsonParser.parseString(line.substring(14)).getAsJsonArray()) out.add(id.getAsString());
                return out;
            }
        } catch (IOException | RuntimeException ignored) { /* no or bad options: the default */ }
        return List.of("vanilla");
    }

    /** getIds */
    public Collection<String> method_29206() { return ids; }

    /** getEnabledIds */
    public Collection<String> method_29210() { return enabled; }
}
