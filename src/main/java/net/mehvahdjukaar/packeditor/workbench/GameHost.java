package net.mehvahdjukaar.packeditor.workbench;

import java.nio.file.Path;
import java.util.function.Consumer;

import net.mehvahdjukaar.packeditor.SchemaEditor;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/**
 * Bridge that lets the workbench query and drive the game it runs in. Without an installed
 * host, {@link #NONE} is used (all defaults), so reloads are a graceful no-op.
 */
public interface GameHost {

    /**
     * Every method keeps its default: no reload, no directories, UNKNOWN status, null registries.
     */
    GameHost NONE = new GameHost() {};

    /** The currently installed host. Defaults to {@link #NONE}; swap via {@link #install}. */
    static GameHost get() { return Holder.value; }

    /**
     * The volatile holder makes the new host visible to all threads on their next get().
     */
    static void install(GameHost host) { Holder.value = host; }

    /** True when this side can actually be reloaded on this host. */
    default boolean canReload(SchemaEditor.Side side) { return false; }

    /**
     * Asks the host to reload {@code side}. {@code onDone} receives an error message, or
     * {@code null} on success. The default calls back immediately with "No game attached".
     */
    default void reload(SchemaEditor.Side side, Consumer<@Nullable String> onDone) {
        // Invoked synchronously on the caller's thread.
        onDone.accept("No game attached");
    }

    /** The game's resource pack directory, or {@code null} on a bare host. */
    @Nullable default Path resourcePackDir() { return null; }

    /**
     * The game's config directory, or {@code null} on a bare host. Drives where the editor's
     * preferences file ({@link EditorPrefs#FILE_NAME}) is written.
     */
    @Nullable default Path configDir() { return null; }

    /** Whether {@code packRoot} is currently loaded, disabled, or unknown to this host. */
    default PackStatus packStatus(Path packRoot) { return PackStatus.UNKNOWN; }

    /** Registry lookup for {@code side}, or {@code null} on a bare host. */
    default class_7225.@Nullable class_7874 registries(SchemaEditor.Side side) { return null; }

    /** Holder backing {@link #get} / {@link #install}. */
    final class Holder {
        /**
         * Interface fields are implicitly final, so the mutable host lives in this nested class.
         */
        private static volatile GameHost value = NONE;
        private Holder() {}
    }
}
