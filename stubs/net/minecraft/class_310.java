// Stand-in for Minecraft's MinecraftClient (class_310), the host: its game dir, task queue, screen, resource packs,
// and the world and integrated server of `join` / `leave`.
package net.minecraft;

import java.io.File;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class class_310 {
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
    private static volatile class_310 instance;

    /** runDirectory */
    public final File field_1697;
    /** textRenderer */
    public final class_327 field_1772 = new class_327();
    /** world */
    @Nullable
    public volatile class_638 field_1687;
    /** currentScreen */
    @Nullable
    public class_437 field_1755;
    @Nullable
    private volatile MinecraftServer server;
    private final class_3283 resourcePacks;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310(File runDirectory) {
        this.field_1697 = runDirectory;
        this.resourcePacks = new class_3283(method_1479(), runDirectory.toPath().resolve("options.txt"));
        instance = this;
    }

    /** getInstance */
    public static class_310 method_1551() { return instance; }

    /** Queues a task for the client thread. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks on the calling (client) thread. */
    public void runTasks() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
    }

    /** setScreen */
    public void method_1507(@Nullable class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(GUI_WIDTH, GUI_HEIGHT);
    }

    /** reloadResources: rescans the resource packs. */
    public CompletableFuture<Void> method_1521() { return CompletableFuture.runAsync(resourcePacks::scan); }

    /** getResourcePackDir */
    public Path method_1479() { return field_1697.toPath().resolve("resourcepacks"); }

    /** getResourcePackManager */
    public class_3283 method_1520() { return resourcePacks; }

    /** getServer: the integrated server, while a world is loaded. */
    public @Nullable MinecraftServer method_1576() { return server; }

    /** Loads the world with an integrated server (the host's part). */
    public void joinWorld() {
        if (field_1687 != null) return;
        server = new MinecraftServer(field_1697.toPath().resolve("saves/world/datapacks"));
        field_1687 = new class_638();
    }

    /** Disconnects: fires DISCONNECT, then drops the world and the server (the host's part). */
    public void disconnect() {
        if (field_1687 == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), this);
        field_1687 = null;
        server.stop();
        server = null;
    }
}
