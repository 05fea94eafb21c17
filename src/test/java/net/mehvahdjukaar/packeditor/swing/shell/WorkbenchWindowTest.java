/*
 * Exercises the workbench window on a pack in a temporary game folder, covering open tabs and
 * their restoring, the image tab's zoom, the JSON tab's codec check and save, reloads, the
 * catalog's filter, stars and new files, custom codecs, and the theme. Before each test a pack
 * named Demo is written, the game is started and the window is opened on the pack; after each test
 * the window is closed. Window calls go through edt so that they run on the event thread, and
 * reopen lets a test check what EditorPrefs brings back.
 */
package net.mehvahdjukaar.packeditor.swing.shell;

import static net.mehvahdjukaar.packeditor.TestGame.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.formdev.flatlaf.FlatLaf;

import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;

import net.mehvahdjukaar.packeditor.SchemaEditor;
import net.mehvahdjukaar.packeditor.TestGame;
import net.mehvahdjukaar.packeditor.platform.PackEditorClient;
import net.mehvahdjukaar.packeditor.workbench.CodecEntry;
import net.mehvahdjukaar.packeditor.workbench.CustomCodecSpec;
import net.mehvahdjukaar.packeditor.workbench.EditorPrefs;
import net.mehvahdjukaar.packeditor.workbench.FileNames;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 6 to 12: the workbench window on a pack in the stand-in game. */
class WorkbenchWindowTest {

    @TempDir
    Path dir;
    Path pack, recipe, image;
    class_310 mc;

    @BeforeEach
    void openWindowOnAPack() throws Exception {
        pack = dir.resolve("resourcepacks/Demo");
        // The files cover each kind of viewer: JSON under assets and under data, a blank 16 × 16
        // PNG, and readme.txt, which has no viewer.
        TestGame.write(pack.resolve("assets/minecraft/items/x.json"), "{\"model\": {}}");
        recipe = TestGame.write(pack.resolve("data/demo/recipe/r.json"), "{\"result\": \"stone\"}");
        image = pack.resolve("assets/minecraft/textures/item/a.png");
        Files.createDirectories(image.getParent());
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", image.toFile());
        TestGame.write(pack.resolve("readme.txt"), "hi");
        mc = Main.start(dir.toFile());
        PackEditorClient.openEditor();
        edt(() -> { window().openPack(pack); return null; });
    }

    @AfterEach
    void closeWindow() {
        PackEditorClient.close();
    }

    static SwingWorkbench window() {
        return SwingWorkbench.current();
    }

    /**
     * Closing and then opening again makes the window rebuild from what EditorPrefs kept.
     */
    static void reopen() {
        PackEditorClient.close();
        PackEditorClient.openEditor();
    }

    @Test
    void packFilesOpenAsTabsThatComeBackWithTheWindow() throws Exception {
        Path gone = TestGame.write(pack.resolve("data/demo/recipe/gone.json"), "{}");
        edt(() -> {
            // recipe is opened twice but gives a single tab, and readme.txt gives none, so the
            // tabs are recipe, gone and image; the status bar reports the file that has no viewer.
            for (Path p : List.of(recipe, gone, image, recipe, pack.resolve("readme.txt"))) window().openFile(p);
            window().tabs.setSelectedIndex(2);
            return null;
        });
        assertEquals(pack.toString(), EditorPrefs.lastPackDir());
        assertEquals("readme.txt: no viewer for this kind of file", window().status.getText());
        assertEquals(3, window().openTabs.size());
        // gone.json is deleted before the reopen, so only recipe and image come back, and the
        // selected image tab moves from index 2 to index 1.
        Files.delete(gone);
        reopen();
        assertEquals(pack, window().workbench.packRoot());
        assertEquals(List.of(recipe, image), window().openTabs.stream().map(WorkbenchTab::file).toList());
        assertEquals(1, window().tabs.getSelectedIndex());
    }

    @Test
    void imageTabZoomsWithCtrlWheel() throws Exception {
        ImageViewPanel tab = edt(() -> { window().openFile(image); return (ImageViewPanel) window().openTabs.get(0); });
        // The caption and the scroll pane are found by their position in the tab; the 16 px image
        // opens at zoom 8×.
        JLabel caption = (JLabel) tab.getComponent(1);
        JScrollPane scroll = (JScrollPane) tab.getComponent(0);
        assertEquals("a.png  ·  16 × 16 px  ·  zoom 8×", caption.getText());
        edt(() -> {
            // Only the Ctrl wheel zooms: one notch with Ctrl and rotation -1 gives 9×, while the
            // plain notch leaves the zoom where it was.
            scroll.dispatchEvent(wheel(scroll, InputEvent.CTRL_DOWN_MASK, -1));
            scroll.dispatchEvent(wheel(scroll, 0, -1));
            return null;
        });
        assertTrue(caption.getText().endsWith("zoom 9×"));
        edt(() -> {
            // Twenty Ctrl notches the other way stop at 1×, so the zoom never goes below 1.
            for (int i = 0; i < 20; i++) scroll.dispatchEvent(wheel(scroll, InputEvent.CTRL_DOWN_MASK, 1));
            return null;
        });
        assertTrue(caption.getText().endsWith("zoom 1×"));
    }

    static MouseWheelEvent wheel(JScrollPane on, int modifiers, int rotation) {
        // A wheel event at (5, 5) scrolling one unit per notch; a negative rotation is what zooms
        // in.
        return new MouseWheelEvent(on, MouseEvent.MOUSE_WHEEL, 0, modifiers, 5, 5, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation);
    }

    @Test
    void jsonTabShowsTheCodecsReadingAndSaves() throws Exception {
        JsonFileTab tab = edt(() -> { window().openFile(recipe); return (JsonFileTab) window().openTabs.get(0); });
        // The recipe has no type, so the codec rejects it and the codec's message shows in the
        // banner.
        assertEquals(List.of("Invalid", "Missing string \"type\" in recipe"), preview(tab.preview));
        // Saving writes the text exactly as typed, not the codec's pretty-printed re-encoding.
        edt(() -> { tab.text.setText("{\"type\": \"crafting\"}"); window().save(); return null; });
        assertEquals(List.of("Valid"), preview(tab.preview));
        assertEquals("{\"type\": \"crafting\"}", Files.readString(recipe));
        assertEquals("Saved r.json", window().status.getText());
        edt(() -> { tab.text.setText("{\"type\": "); return null; });
        assertEquals("Invalid", preview(tab.preview).get(0));
        // An invalid result with a null problem shows a fixed fallback text in the banner.
        edt(() -> { tab.preview.setContent("x", false, null); return null; });
        assertEquals(List.of("Invalid", "The codec gave no reason."), preview(tab.preview));
        // Closing the last tab also empties the open tabs kept in the session prefs.
        edt(() -> { window().closeTab(); return null; });
        assertTrue(window().openTabs.isEmpty());
        assertEquals(List.of(), EditorPrefs.session().openTabs());
    }

    /** The pill's word, then the banner's text while it shows. */
    static List<String> preview(JsonPreviewPanel panel) {
        // Reads by position: the pill's label is component 2 of the panel's first child, and the
        // banner is the panel's third child, whose first child is its text area.
        List<String> out = new ArrayList<>(List.of(((JLabel) ((Container) panel.getComponent(0)).getComponent(2)).getText()));
        Container banner = (Container) panel.getComponent(2);
        if (banner.isVisible()) out.add(((JTextArea) banner.getComponent(0)).getText());
        return out;
    }

    @Test
    void reloadsReportToTheStatusBarWithThePackStatus() throws Exception {
        // Demo is not listed in options.txt at start, so it reads as disabled.
        assertEquals("Pack: disabled in the game", window().packStatus.getText());
        edt(() -> { window().reload(SchemaEditor.Side.SERVER_DATA); return null; });
        assertTrue(window().status.getText().startsWith("The game cannot reload"));
        TestGame.write(dir.resolve("options.txt"), "resourcePacks:[\"vanilla\",\"file/Demo\"]");
        edt(() -> { window().reload(SchemaEditor.Side.CLIENT_RESOURCES); return null; });
        TestGame.tickUntil(mc, () -> window().status.getText().equals("Reloaded"));
        assertEquals("Pack: loaded in the game", window().packStatus.getText());
        Main.command(mc, "join");
        // The status is set to "-" first, so the wait below cannot be satisfied by the Reloaded
        // left behind by the earlier reload.
        edt(() -> { window().status("-"); window().reload(SchemaEditor.Side.SERVER_DATA); return null; });
        TestGame.tickUntil(mc, () -> window().status.getText().equals("Reloaded"));
    }

    @Test
    void catalogFiltersStarsAndMakesNewFiles() throws Exception {
        // Filtering ignores case: LOOT leaves only the Data group and its Loot Table entry.
        edt(() -> { window().filter.setText("LOOT"); return null; });
        assertEquals(List.of("Data", "Loot Table"), catalogRows());
        CodecEntry loot = entry("Loot Table"), recipeEntry = entry("Recipe");
        // The star survives the reopen, and the starred entry sorts first in its group, so Loot
        // Table comes before Recipe under Data.
        edt(() -> { window().filter.setText(""); window().toggleStar(loot); return null; });
        reopen();
        assertEquals(List.of("Data", "Loot Table", "Recipe"), catalogRows().subList(0, 3));
        assertTrue(EditorPrefs.starredCodecs().contains(SwingWorkbench.starKey(loot)));

        // newFile returns null on success; it writes {} to data/demo/recipe/test.json, built from
        // the data side, the namespace and Recipe's container, and selects that file's tab.
        assertNull(edt(() -> window().newFile(recipeEntry, "demo:test")));
        Path made = pack.resolve("data/demo/recipe/test.json");
        assertEquals("{}", Files.readString(made));
        assertEquals(made, window().openTabs.get(window().tabs.getSelectedIndex()).file());
        // Upper-case letters are refused with a message listing the allowed characters.
        assertEquals("Write namespace:path with the characters " + FileNames.ID_CHARSET_HINT,
                edt(() -> window().newFile(recipeEntry, "Demo:Test")));
        // A file that already exists is reported and its content is left as it was.
        assertEquals(made + " exists already.", edt(() -> window().newFile(recipeEntry, "demo:test")));
        assertEquals("{}", Files.readString(made));
    }

    List<String> catalogRows() throws Exception {
        return edt(() -> {
            List<String> rows = new ArrayList<>();
            // Only visible tree rows are counted, so collapsed groups hide their entries; group
            // nodes give their toString and entries give their label.
            for (int i = 0; i < window().catalog.getRowCount(); i++) {
                Object o = ((DefaultMutableTreeNode) window().catalog.getPathForRow(i).getLastPathComponent()).getUserObject();
                rows.add(o instanceof CodecEntry e ? e.label() : o.toString());
            }
            return rows;
        });
    }

    static CodecEntry entry(String label) {
        return window().workbench.entries().stream().filter(e -> e.label().equals(label)).findFirst().orElseThrow();
    }

    @Test
    void customCodecsAreAddedKeptAndRemoved() throws Exception {
        // Names field_47319 of class_1860 on the server data side, with container recipe and no
        // label, so the catalog label becomes class_1860.field_47319.
        CustomCodecSpec spec = new CustomCodecSpec("net.minecraft.class_1860", "field_47319",
                SchemaEditor.Side.SERVER_DATA, "recipe", null);
        assertNull(edt(() -> window().addCustomCodec(spec)));
        assertTrue(catalogRows().containsAll(List.of("Custom", "class_1860.field_47319")), catalogRows().toString());
        // A class that cannot be loaded gives an error message naming it.
        assertEquals("No codec could be read from no.Such.",
                edt(() -> window().addCustomCodec(new CustomCodecSpec("no.Such", null, SchemaEditor.Side.SERVER_DATA, null, null))));
        // The custom codec survives the reopen, and removing it takes it out of both the catalog
        // and EditorPrefs.
        reopen();
        assertTrue(catalogRows().containsAll(List.of("Custom", "class_1860.field_47319")));
        assertNull(edt(() -> window().removeCustomCodec(entry("class_1860.field_47319"))));
        assertFalse(catalogRows().contains("class_1860.field_47319"));
        assertFalse(EditorPrefs.customCodecs().contains(spec));
        // A built-in entry is refused by removeCustomCodec.
        assertEquals("Select a custom codec first.", edt(() -> window().removeCustomCodec(entry("Recipe"))));
    }

    @Test
    void themeSwitchesAtOnceAndStays() throws Exception {
        // The window starts dark; switching to light applies at once and stays in EditorPrefs
        // across a reopen.
        assertTrue(FlatLaf.isLafDark());
        edt(() -> { window().setDarkTheme(false); return null; });
        assertFalse(FlatLaf.isLafDark());
        reopen();
        assertFalse(FlatLaf.isLafDark() || EditorPrefs.darkTheme());
    }
}
