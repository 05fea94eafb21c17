/*
 * Presents JSON text in a read-only, syntax-coloured editor, with a header (title, validity label,
 * copy button) and a footer banner for errors. Callers push everything through setContent. It
 * replaces the text, moves the caret back to the start, sets the validity label, and shows or
 * hides the banner; the panel does no parsing of its own. ValidityLabel holds its state in a
 * nullable Boolean and reapplies icon, text, colour and font in updateUI, so theme switches
 * restyle it. dispose has an empty body.
 */
package net.mehvahdjukaar.packeditor.swing.shell;

import com.formdev.flatlaf.ui.FlatLineBorder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import net.mehvahdjukaar.packeditor.swing.toolkit.CodeEditorArea;
import net.mehvahdjukaar.packeditor.swing.toolkit.UiICons;
import net.mehvahdjukaar.packeditor.swing.toolkit.UiLang;
import net.mehvahdjukaar.packeditor.swing.toolkit.UiScale;
import net.mehvahdjukaar.packeditor.swing.toolkit.UiStyle;
import net.mehvahdjukaar.packeditor.swing.toolkit.UiTheme;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.jetbrains.annotations.Nullable;

/**
 * A read-only preview of JSON text with a validity pill, a copy button, and (when invalid) a
 * footer showing the problem.
 */
final class JsonPreviewPanel extends JPanel {

    private final RSyntaxTextArea previewArea;
    /**
     * Until the first setContent, the label has no state and shows only a single space, which
     * keeps the header a text line tall.
     */
    private final ValidityLabel validityPill = new ValidityLabel();
    private final JTextArea errorBanner = new JTextArea();
    private final JPanel errorBannerHost;

    JsonPreviewPanel() {
        super(new BorderLayout(0, UiScale.small()));

        // Read-only, with JSON syntax colouring.
        CodeEditorArea code = new CodeEditorArea(SyntaxConstants.SYNTAX_STYLE_JSON);
        previewArea = code.textArea();
        previewArea.setEditable(false);
        RTextScrollPane areaScroll = code.component();
        areaScroll.setBorder(UiTheme.hairlineBorder());

        JLabel title = new JLabel(UiLang.get("json_preview.title"));
        title.setFont(UiScale.deriveFont(title.getFont(), Font.BOLD, 0f));

        JButton copy = UiStyle.toolbarButton(
                UiICons.copy(),
                UiLang.get("json_preview.copy_tooltip"),
                e -> Toolkit.getDefaultToolkit().getSystemClipboard()
                        .setContents(new StringSelection(previewArea.getText()), null));

        Box header = Box.createHorizontalBox();
        header.add(title);
        header.add(Box.createHorizontalGlue());
        header.add(validityPill);
        header.add(Box.createHorizontalStrut(UiScale.small()));
        header.add(copy);

        errorBanner.setEditable(false);
        errorBanner.setFocusable(false);
        errorBanner.setLineWrap(true);
        errorBanner.setWrapStyleWord(true);
        errorBanner.setOpaque(false);
        errorBanner.setFont(UiScale.deriveFont(UIManager.getFont("Label.font"), Font.PLAIN, -1f));

        // Colours and the border are set in updateUI so that a look-and-feel change picks them up
        // again. errorBanner is already set by its field initializer when the JPanel constructor
        // first calls this method.
        errorBannerHost = new JPanel(new BorderLayout()) {
            @Override
            public void updateUI() {
                super.updateUI();
                setOpaque(true);
                setBackground(UiTheme.surface(0.03f));
                setBorder(new FlatLineBorder(new Insets(8, 10, 8, 10),
                        UiTheme.errorColor(), 1f, 10));
                errorBanner.setForeground(UiTheme.errorColor());
            }
        };
        errorBannerHost.add(errorBanner, BorderLayout.CENTER);
        // The banner stays hidden until setContent reports invalid content.
        errorBannerHost.setVisible(false);

        add(header, BorderLayout.NORTH);
        add(areaScroll, BorderLayout.CENTER);
        add(errorBannerHost, BorderLayout.SOUTH);

        setPreferredSize(new Dimension(UiScale.px(460), UiScale.px(400)));
        setMinimumSize(new Dimension(UiScale.px(280), UiScale.px(200)));
    }

    /** Shows the JSON text; while it is not valid, an error banner shows the problem. */
    void setContent(String jsonText, boolean valid, @Nullable String problem) {
        previewArea.setText(jsonText);
        // The caret goes back to the start so that each new text is shown from its beginning
        // instead of where the old caret was.
        previewArea.setCaretPosition(0);
        if (valid) {
            validityPill.set(true);
            errorBannerHost.setVisible(false);
        } else {
            validityPill.set(false);
            // A null problem falls back to a localized "unknown error" message, so the banner is
            // never shown empty.
            errorBanner.setText(problem == null ? UiLang.get("json_preview.unknown_error") : problem);
            errorBannerHost.setVisible(true);
        }
        // Showing or hiding the banner changes the layout, so the panel is revalidated and
        // repainted.
        revalidate();
        repaint();
    }

    void dispose() {
    }

    private static final class ValidityLabel extends JLabel {

        /**
         * The state is null before any call to set. applyStyle treats null as a cleared label with
         * no icon.
         */
        private Boolean ok;

        ValidityLabel() {
            // JLabel's constructor already calls updateUI, and so applyStyle, while ok is null.
            // That path must therefore handle null.
            setText(" ");
            setIconTextGap(UiScale.small());
        }

        void set(boolean validValue) {
            this.ok = validValue;
            applyStyle();
        }

        private void applyStyle() {
            if (ok == null) {
                setIcon(null);
                setText(" ");
                return;
            }
            setIcon(ok ? UiICons.checkTinted() : UiICons.xTinted());
            setText(ok ? UiLang.get("json_preview.valid") : UiLang.get("json_preview.invalid"));
            setForeground(ok ? UiTheme.successColor() : UiTheme.errorColor());
            setFont(UiScale.labelFont(Font.BOLD, -1f));
        }

        /**
         * super.updateUI resets the font and foreground from the look and feel, so the
         * valid/invalid styling is reapplied after it.
         */
        @Override
        public void updateUI() {
            super.updateUI();
            applyStyle();
        }
    }
}
