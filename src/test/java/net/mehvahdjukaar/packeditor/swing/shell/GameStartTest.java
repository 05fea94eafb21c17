/*
 * Drives the game through Main.command and inspects the text each command prints, to check the
 * launcher screen and the workbench window it opens. The first test follows the open button
 * through its states: inactive before a world, opening, open, focus, and back to inactive when the
 * world is left. The second checks the order of the codec entries the workbench catalog holds, and
 * that opening a second time reuses the same window.
 */
package net.mehvahdjukaar.packeditor.swing.shell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.packeditor.PackEditorApi;
import net.mehvahdjukaar.packeditor.SchemaEditor;
import net.mehvahdjukaar.packeditor.TestGame;
import net.mehvahdjukaar.packeditor.platform.PackEditorClient;
import net.mehvahdjukaar.packeditor.platform.VanillaGameHost;
import net.mehvahdjukaar.packeditor.workbench.CodecEntry;
import net.mehvahdjukaar.packeditor.workbench.GameHost;
import net.minecraft.class_1860;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 to 4 and 13: the mod's start, its Mod Menu screen, the launcher and the workbench it opens. */
class GameStartTest {

    @TempDir
    Path dir;

    @Test
    void launcherOpensTheWorkbenchInAWorldAndDisconnectClosesIt() {
        class_310 mc = Main.start(dir.toFile());
        // Before the join the button is inactive and its tooltip gives the reason; out is passed
        // as the assertion message, so a failure prints the whole screen text.
        String out = Main.command(mc, "click 0");
        assertTrue(out.contains("(the button is inactive)"), out);
        assertTrue(out.contains("  text \"Pack Editor\"\n"), out);
        assertTrue(out.contains("  text \"Join a world to open the workbench.\""), out);
        assertTrue(out.contains("button 0: \"Open Workbench\" inactive, tooltip \"Join a world to open the workbench.\""), out);
        assertTrue(Main.command(mc, "join").contains("button 0: \"Open Workbench\" active\n"));

        out = Main.command(mc, "click 0");
        // Right after the click the loading sprite shows, and the button reads Opening
        // Workbench... and is inactive.
        assertTrue(out.contains("sprite packeditor:codec_editor_loading\n"), out);
        assertTrue(out.contains("button 0: \"Opening Workbench...\" inactive"), out);
        // The window is not open at once, so the test ticks until SwingWorkbench reports it open;
        // one more tick refreshes the screen to the on sprite and an active Focus Workbench
        // button.
        TestGame.tickUntil(mc, SwingWorkbench::isOpen);
        out = Main.command(mc, "tick");
        assertTrue(out.contains("sprite packeditor:codec_editor_on\n") && out.contains("\"Focus Workbench\" active"), out);
        Main.command(mc, "click 0");
        // Clicking Focus Workbench makes no second window: exactly one displayable frame exists.
        assertEquals(1, Arrays.stream(Frame.getFrames()).filter(Frame::isDisplayable).count());

        // Leaving the world disposes the window and makes the button inactive again; click 1 then
        // leads to the title screen.
        out = Main.command(mc, "leave");
        assertFalse(SwingWorkbench.isOpen());
        assertEquals(0, Arrays.stream(Frame.getFrames()).filter(Frame::isDisplayable).count());
        assertTrue(out.contains("\"Open Workbench\" inactive"), out);
        assertTrue(Main.command(mc, "click 1").contains("screen: Title screen"));
    }

    @Test
    void workbenchHoldsVanillaRegisteredAndSavedCustomCodecs() throws Exception {
        // The config names two custom codecs: one with a class, side and label, and one whose
        // class cannot be loaded, which leaves no catalog entry.
        TestGame.write(dir.resolve("config/pack_editor.json"), """
                {"customCodecs": [{"class": "net.minecraft.class_52", "side": "server", "label": "My Loot"},
                                  {"class": "no.such.Holder"}]}""");
        Main.start(dir.toFile());
        // An entry registered through PackEditorApi after start still shows up in the window
        // opened afterwards.
        PackEditorApi.register(new CodecEntry("Modded", "Mods", SchemaCodec.of(class_1860.field_47319),
                SchemaEditor.Side.SERVER_DATA));
        PackEditorClient.openEditor();
        SwingWorkbench window = SwingWorkbench.current();
        assertSame(VanillaGameHost.class, GameHost.get().getClass());
        // The order is the four built-in entries, then the registered entry, then the custom codec
        // from the config under its given label.
        assertEquals(List.of("Recipe", "Loot Table", "Item Model", "Block State", "Modded", "My Loot"),
                window.workbench.entries().stream().map(CodecEntry::label).toList());

        PackEditorClient.openEditor();
        // Opening again returns the same window object instead of building a new one.
        assertSame(window, SwingWorkbench.current());
        PackEditorClient.close();
        assertFalse(PackEditorClient.isOpen());
    }
}
