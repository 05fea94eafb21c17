// Stand-in for Minecraft's integrated MinecraftServer: its thread, data packs and registries.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.class_3283;
import net.minecraft.class_7225;

public class MinecraftServer {
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Server thread");
        t.setDaemon(true);
        return t;
    });
    private final class_3283 dataPacks;
    private final class_7225.class_7874 registries = new class_7225.class_7874() {};

    public MinecraftServer(Path datapacks) { this.dataPacks = new class_3283(datapacks, null); }

    public void execute(Runnable task) { thread.execute(task); }

    /** reloadResources: rescans the world's data packs; every folder pack there is enabled. */
    public CompletableFuture<Void> method_29439(Collection<String> enabledIds) {
        return CompletableFuture.runAsync(dataPacks::scan, thread);
    }

    /** getDataPackManager */
    public class_3283 method_3836() { return dataPacks; }

    /** getRegistryManager */
    public class_7225.class_7874 method_30611() { return registries; }

    public void stop() { thread.shutdown(); }
}
