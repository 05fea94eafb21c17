package net.mehvahdjukaar.packeditor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.mehvahdjukaar.packeditor.workbench.CodecEntry;

/** Lets other mods put their codecs in the workbench's catalog; read each time the window opens. */
public final class PackEditorApi {

    private static final List<CodecEntry> REGISTERED = new CopyOnWriteArrayList<>();

    private PackEditorApi() {}

    public static void register(CodecEntry entry) {
        REGISTERED.add(entry);
    }

    /** The registered entries, in registration order. */
    public static List<CodecEntry> registeredEntries() {
        return List.copyOf(REGISTERED);
    }
}
