package net.mehvahdjukaar.packeditor.platform;

import java.util.ArrayList;
import java.util.List;

import net.mehvahdjukaar.packeditor.PackEditorApi;
import net.mehvahdjukaar.packeditor.VanillaCodecs;
import net.mehvahdjukaar.packeditor.swing.SwingSchemaEditor;
import net.mehvahdjukaar.packeditor.swing.shell.SwingWorkbench;
import net.mehvahdjukaar.packeditor.workbench.CodecEntry;
import net.mehvahdjukaar.packeditor.workbench.CustomCodecSpec;
import net.mehvahdjukaar.packeditor.workbench.EditorPrefs;
import net.mehvahdjukaar.packeditor.workbench.GameHost;
import net.mehvahdjukaar.packeditor.workbench.ReflectiveCodecs;
import net.mehvahdjukaar.packeditor.workbench.Workbench;

/** Client entry point: opens / reuses the Swing workbench in its own OS window, and fills it with the known codecs. */
public final class PackEditorClient {

    /** Opens the workbench (initializing AWT/Swing lazily), or brings the already-open window forward. */
    public static void openEditor() {
        // Returns early so an open window is never replaced by a second Workbench.
        if (SwingWorkbench.isOpen()) {
            SwingWorkbench.focus();
            return;
        }
        // Runs on every fresh open, before the workbench is created.
        SwingSchemaEditor.forceNonHeadless();
        // A host installed elsewhere is kept; this one is only a fallback.
        if (GameHost.get() == GameHost.NONE) GameHost.install(new VanillaGameHost());
        SwingWorkbench.open(new Workbench(buildEntries()));
    }

    public static boolean isOpen() {
        return SwingWorkbench.isOpen();
    }

    /** Tears the workbench window down (also fired on disconnect, so it never outlives a session). */
    public static void close() {
        SwingWorkbench.close();
    }

    /** Vanilla codecs + any codecs mods registered + the user's saved custom codecs. */
    private static List<CodecEntry> buildEntries() {
        // Copied into a new list so VanillaCodecs' list is not changed. Order is vanilla, then
        // mod-registered, then custom.
        List<CodecEntry> entries = new ArrayList<>(VanillaCodecs.entries());
        entries.addAll(PackEditorApi.registeredEntries());
        for (CustomCodecSpec spec : EditorPrefs.customCodecs()) {
            CodecEntry entry = ReflectiveCodecs.toEntry(spec);
            // Custom specs that give no entry are skipped without a message.
            if (entry != null) entries.add(entry);
        }
        return entries;
    }
}
