/*
 * Checks VanillaGameHost against a game started by Main.start on a temporary folder holding
 * resource packs A and B, data pack D, and an options.txt that lists only file/A. A single test
 * runs in order: folders and pack status before any world is joined, the server-data reload being
 * refused, registry lookups before and after the join command, and then a rewritten options file
 * followed by reloads of both sides, whose results come back through callbacks.
 */
package net.mehvahdjukaar.packeditor.platform;

import static net.mehvahdjukaar.packeditor.SchemaEditor.Side.CLIENT_RESOURCES;
import static net.mehvahdjukaar.packeditor.SchemaEditor.Side.SERVER_DATA;
import static net.mehvahdjukaar.packeditor.workbench.PackStatus.DISABLED;
import static net.mehvahdjukaar.packeditor.workbench.PackStatus.LOADED;
import static net.mehvahdjukaar.packeditor.workbench.PackStatus.UNKNOWN;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.mehvahdjukaar.packeditor.TestGame;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 5: the game bridge against the stand-in game with packs on disk. */
class VanillaGameHostTest {

    @TempDir
    Path dir;

    @Test
    void bridgesReloadsFoldersRegistriesAndPackStatus() throws Exception {
        Path packs = dir.resolve("resourcepacks"), datapacks = dir.resolve("saves/world/datapacks");
        Files.createDirectories(packs.resolve("A"));
        Files.createDirectories(packs.resolve("B"));
        Files.createDirectories(datapacks.resolve("D"));
        // options.txt lists vanilla and file/A, so A should read as loaded, while B, present on
        // disk but not listed, should read as disabled.
        TestGame.write(dir.resolve("options.txt"), "resourcePacks:[\"vanilla\",\"file/A\"]\n");
        class_310 mc = Main.start(dir.toFile());
        VanillaGameHost host = new VanillaGameHost();

        assertEquals(packs, host.resourcePackDir());
        assertEquals(dir.resolve("config"), host.configDir());
        assertEquals(LOADED, host.packStatus(packs.resolve("A")));
        assertEquals(DISABLED, host.packStatus(packs.resolve("B")));
        // Before a world is joined, data pack D reads as UNKNOWN, and so does a path outside both
        // pack folders.
        assertEquals(UNKNOWN, host.packStatus(datapacks.resolve("D")));
        assertEquals(UNKNOWN, host.packStatus(dir.getRoot()));
        assertTrue(host.canReload(CLIENT_RESOURCES));
        assertFalse(host.canReload(SERVER_DATA));
        CompletableFuture<String> noServer = new CompletableFuture<>();
        // getNow with a fallback shows the callback ran before reload returned: with no integrated
        // server the message comes back at once.
        host.reload(SERVER_DATA, noServer::complete);
        assertEquals("No integrated server running", noServer.getNow("not called at once"));
        // Before the join, both sides give the same registries object.
        assertSame(host.registries(SERVER_DATA), host.registries(CLIENT_RESOURCES));

        // After the join, each side has its own source: method_1576().method_30611() for server
        // data and field_1687.method_30349() for client resources, and D now reads as loaded.
        Main.command(mc, "join");
        assertSame(mc.method_1576().method_30611(), host.registries(SERVER_DATA));
        assertSame(mc.field_1687.method_30349(), host.registries(CLIENT_RESOURCES));
        assertEquals(LOADED, host.packStatus(datapacks.resolve("D")));

        Files.createDirectories(packs.resolve("C"));
        // C is created and options.txt switched to it after start, so C reads UNKNOWN until a
        // reload.
        TestGame.write(dir.resolve("options.txt"), "resourcePacks:[\"vanilla\",\"file/C\"]\n");
        Files.createDirectories(datapacks.resolve("E"));
        assertEquals(UNKNOWN, host.packStatus(packs.resolve("C")));
        CompletableFuture<String> resources = new CompletableFuture<>(), data = new CompletableFuture<>();
        host.reload(CLIENT_RESOURCES, resources::complete);
        host.reload(SERVER_DATA, data::complete);
        // The client reload only finishes as the game ticks, so the test ticks until its future is
        // done; a null result from both futures is what success looks like, and the data reload is
        // given five seconds.
        TestGame.tickUntil(mc, resources::isDone);
        assertNull(resources.get());
        assertNull(data.get(5, TimeUnit.SECONDS));
        // After the reloads the new option list holds: C is loaded, A is disabled, and the new
        // data pack E is loaded.
        assertEquals(LOADED, host.packStatus(packs.resolve("C")));
        assertEquals(DISABLED, host.packStatus(packs.resolve("A")));
        assertEquals(LOADED, host.packStatus(datapacks.resolve("E")));
    }
}
