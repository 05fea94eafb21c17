/*
 * Shows a file's text in a JSON code editor on the left and a JsonPreviewPanel on the right,
 * splitting extra width evenly between them. recheck runs the workbench's check for the file's
 * entry on the current text and passes the text, validity and problem to the preview; it runs once
 * at construction and after every insert or removal. save writes the text back as UTF-8, and
 * dispose releases the preview; SwingWorkbench calls dispose when the tab or the window closes.
 */
package net.mehvahdjukaar.packeditor.swing.shell;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

import net.mehvahdjukaar.packeditor.swing.toolkit.CodeEditorArea;
import net.mehvahdjukaar.packeditor.workbench.Workbench;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;

/** A JSON file's text to edit beside the codec's reading of it, checked on each edit. */
final class JsonFileTab extends JSplitPane implements WorkbenchTab {

    private final Workbench workbench;
    private final Path file;
    final RSyntaxTextArea text;
    final JsonPreviewPanel preview = new JsonPreviewPanel();

    JsonFileTab(Workbench workbench, Path file) throws IOException {
        super(HORIZONTAL_SPLIT);
        this.workbench = workbench;
        this.file = file;
        CodeEditorArea editor = new CodeEditorArea(SyntaxConstants.SYNTAX_STYLE_JSON);
        text = editor.textArea();
        text.setText(Files.readString(file, StandardCharsets.UTF_8));
        text.setCaretPosition(0);
        setLeftComponent(editor.component());
        setRightComponent(preview);
        setResizeWeight(0.5);
        // The listener is added only after the file's text is loaded, so loading fires no check;
        // the direct call below does the first one.
        text.getDocument().addDocumentListener(SwingWorkbench.onChange(this::recheck));
        recheck();
    }

    /** Checks the text against the entry of this file; a file no entry matches gets the JSON syntax check alone. */
    void recheck() {
        Workbench.Check check = workbench.check(workbench.entryFor(file), text.getText());
        preview.setContent(check.text(), check.valid(), check.problem());
    }

    void save() throws IOException {
        Files.writeString(file, text.getText(), StandardCharsets.UTF_8);
    }

    void dispose() {
        preview.dispose();
    }

    @Override
    public JComponent component() { return this; }

    @Override
    public String title() { return String.valueOf(file.getFileName()); }

    @Override
    public Path file() { return file; }
}
