/*
 * Helpers shared by the tests: they advance the game through Main.command until a condition holds,
 * run a call on the Swing event thread and hand back its value, and write a text file along with
 * its folders.
 */
package net.mehvahdjukaar.packeditor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import net.minecraft.class_310;
import net.minecraft.client.main.Main;

/** Test helpers: the game stand-in's commands, waiting, and calls on the Swing thread. */
public final class TestGame {

    private TestGame() {}

    /** Ticks the game until {@code done} holds, failing after 200 ticks. */
    public static void tickUntil(class_310 client, BooleanSupplier done) {
        // The condition is checked before every tick, so a condition that already holds costs no
        // tick; after 200 ticks it is checked once more before the test fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Main.command(client, "tick");
        if (!done.getAsBoolean()) throw new AssertionError("not reached in 200 ticks");
    }

    public static <T> T edt(Callable<T> call) throws Exception {
        AtomicReference<T> out = new AtomicReference<>();
        // invokeAndWait blocks until the call has run on the event thread; a checked exception is
        // wrapped in IllegalStateException, which invokeAndWait rethrows inside an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                out.set(call.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return out.get();
    }

    public static Path write(Path file, String text) throws Exception {
        // Missing parent folders are made first, so a file deep inside a fresh pack can be
        // written; the path is returned for chaining.
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text);
    }
}
