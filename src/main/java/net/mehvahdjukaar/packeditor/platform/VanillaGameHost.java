/*
 * Supplies the workbench with live game data through the GameHost methods: reload actions, pack
 * and config folders, registry lookups and pack status. Each method fetches the client instance on
 * each call rather than holding it, so results follow the current world and integrated server.
 * Each method except builtinRegistries and its helpers catches every Throwable and falls back to
 * false, null, an error message, the built-in registries or UNKNOWN, so a failing lookup never
 * reaches the caller as an exception.
 */
package net.mehvahdjukaar.packeditor.platform;

import java.nio.file.Path;
import java.util.Collection;
import java.util.function.Consumer;

import net.mehvahdjukaar.packeditor.SchemaEditor;
import net.mehvahdjukaar.packeditor.workbench.GameHost;
import net.mehvahdjukaar.packeditor.workbench.PackStatus;
import net.minecraft.class_310;
import net.minecraft.class_3283;
import net.minecraft.class_7225;
import net.minecraft.class_7887;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Loader-agnostic, vanilla live data: the reload action and the data folders for both sides. Side-aware so the
 * server-data side reloads the integrated server's data-pack manager (not the client resource packs).
 */
public final class VanillaGameHost implements GameHost {

    /** Cached built-in registry lookup, used when no world or server is available. */
    private static volatile class_7225.@Nullable class_7874 builtin;

    @Override
    public boolean canReload(SchemaEditor.Side side) {
        // Any failure while reaching the client, even on the client-resources side, reports that
        // no reload is possible.
        try {
            class_310 mc = class_310.method_1551();
            return side == SchemaEditor.Side.CLIENT_RESOURCES
                    ? true // resource reload works even on the title screen
                    : mc.method_1576() != null; // server data packs need an integrated server
        } catch (Throwable t) { return false; }
    }

    @Override
    public void reload(SchemaEditor.Side side, Consumer<@Nullable String> onDone) {
        try {
            class_310 mc = class_310.method_1551();
            if (side == SchemaEditor.Side.CLIENT_RESOURCES) {
                mc.execute(() -> mc.method_1521().whenComplete(
                        (v, t) -> onDone.accept(t == null ? null : String.valueOf(t))));
                return;
            }
            MinecraftServer server = mc.method_1576();
            if (server != null) {
                // Reloads the server's pack repository using the id collection that inRepo treats
                // as loaded, so the current selection is reapplied.
                server.execute(() -> server.method_29439(server.method_3836().method_29210())
                        .whenComplete((v, t) -> onDone.accept(t == null ? null : String.valueOf(t))));
            } else {
                // Reported through onDone rather than thrown, keeping the callback contract for
                // both sides.
                onDone.accept("No integrated server running");
            }
        } catch (Throwable t) { onDone.accept(String.valueOf(t)); }
    }

    @Override
    public @Nullable Path resourcePackDir() {
        try {
            return class_310.method_1551().method_1479();
        } catch (Throwable t) { return null; }
    }

    @Override
    public @Nullable Path configDir() {
        try {
            // The config folder sits directly under the path held in field_1697.
            return class_310.method_1551().field_1697.toPath().resolve("config");
        } catch (Throwable t) { return null; }
    }

    @Override
    public class_7225.class_7874 registries(SchemaEditor.Side side) {
        try {
            class_310 mc = class_310.method_1551();
            MinecraftServer server = mc.method_1576();
            if (side == SchemaEditor.Side.SERVER_DATA && server != null) return server.method_30611();
            if (mc.field_1687 != null) return mc.field_1687.method_30349(); // the live world
        } catch (Throwable ignored) {
        }
        return builtinRegistries(); // no world: built-in registries
    }

    /** Built-in registries, created once and cached. */
    private static class_7225.class_7874 builtinRegistries() {
        class_7225.class_7874 p = builtin;
        // Created on first use and stored in the volatile field; later calls reuse the stored
        // lookup.
        if (p == null) { p = class_7887.method_46817(); builtin = p; }
        return p;
    }

    @Override
    public PackStatus packStatus(Path root) {
        try {
            class_310 mc = class_310.method_1551();
            Path name = root.getFileName();
            if (name == null) return PackStatus.UNKNOWN;
            String id = "file/" + name; // folder packs are listed under their directory name
            PackStatus best = inRepo(mc.method_1520(), id, name.toString());
            if (best == PackStatus.LOADED) return best;
            MinecraftServer server = mc.method_1576();
            if (server == null) return best;
            PackStatus data = inRepo(server.method_3836(), id, name.toString());
            // Prefers LOADED from either side; otherwise a known client result wins, e.g. client
            // DISABLED with server UNKNOWN returns DISABLED.
            return data == PackStatus.LOADED || best == PackStatus.UNKNOWN ? data : best;
        } catch (Throwable t) { return PackStatus.UNKNOWN; }
    }

    /**
     * A null repository counts as UNKNOWN; a loaded match is tested before a disabled one, so a
     * pack listed in both reads as LOADED.
     */
    private static PackStatus inRepo(@Nullable class_3283 repo, String id, String name) {
        if (repo == null) return PackStatus.UNKNOWN;
        if (contains(repo.method_29210(), id, name)) return PackStatus.LOADED;
        if (contains(repo.method_29206(), id, name)) return PackStatus.DISABLED;
        return PackStatus.UNKNOWN;
    }

    private static boolean contains(Collection<String> ids, String id, String name) {
        // Matches either the prefixed id or the bare folder name.
        return ids.contains(id) || ids.contains(name);
    }
}
