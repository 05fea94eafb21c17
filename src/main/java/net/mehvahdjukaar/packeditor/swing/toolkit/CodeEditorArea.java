package net.mehvahdjukaar.packeditor.swing.toolkit;

import java.io.IOException;
import java.io.InputStream;

import net.mehvahdjukaar.packeditor.workbench.EditorPrefs;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.Theme;
import org.fife.ui.rtextarea.RTextScrollPane;

/** A syntax-coloured text area in its scroll pane, in the editor font size and the dark or default theme. */
public final class CodeEditorArea {

    private final RSyntaxTextArea area = new RSyntaxTextArea() {
        @Override
        public void updateUI() {
            super.updateUI();
            // A theme switch updates the UI of every component: the colours follow it.
            if (scroll != null) applyTheme();
        }
    };
    private final RTextScrollPane scroll;

    public CodeEditorArea(String syntaxStyle) {
        area.setSyntaxEditingStyle(syntaxStyle);
        area.setCodeFoldingEnabled(true);
        area.setTabSize(2);
        scroll = new RTextScrollPane(area);
        applyTheme();
    }

    private void applyTheme() {
        String name = EditorPrefs.darkTheme() ? "dark" : "default";
        try (InputStream in = RSyntaxTextArea.class.getResourceAsStream("/org/fife/ui/rsyntaxtextarea/themes/" + name + ".xml")) {
            if (in != null) Theme.load(in).apply(area);
        } catch (IOException ignored) { /* keeps the area's colours */ }
        area.setFont(area.getFont().deriveFont((float) EditorPrefs.editorFontPt()));
    }

    public RSyntaxTextArea textArea() { return area; }

    public RTextScrollPane component() { return scroll; }
}
