package net.mehvahdjukaar.packeditor.swing.toolkit;

import java.awt.Font;

import javax.swing.UIManager;

import net.mehvahdjukaar.packeditor.workbench.EditorPrefs;

/** Sizes scaled by the UI font size ({@link EditorPrefs#baseFontPt()} against its default). */
public final class UiScale {

    private UiScale() {}

    public static float factor() {
        return EditorPrefs.baseFontPt() / (float) EditorPrefs.DEFAULT_BASE_FONT_PT;
    }

    public static int px(int size) {
        return Math.round(size * factor());
    }

    /** The small gap between parts; smaller in the compact layout. */
    public static int small() {
        return px(EditorPrefs.compactLayout() ? 3 : 6);
    }

    public static Font deriveFont(Font font, int style, float sizeDelta) {
        return font.deriveFont(style, font.getSize2D() + sizeDelta * factor());
    }

    public static Font labelFont(int style, float sizeDelta) {
        return deriveFont(UIManager.getFont("Label.font"), style, sizeDelta);
    }
}
