package net.mehvahdjukaar.packeditor.swing.toolkit;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLaf;
import com.formdev.flatlaf.FlatLightLaf;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;

import net.mehvahdjukaar.packeditor.workbench.EditorPrefs;

/** The look: FlatLaf dark or light by {@link EditorPrefs#darkTheme()}, and the colours the panels ask for. */
public final class UiTheme {

    private UiTheme() {}

    /** Installs the look and feel with the UI font scaled by {@link UiScale#factor()}. */
    public static void apply() {
        UIManager.put("defaultFont", null);
        if (EditorPrefs.darkTheme()) FlatDarkLaf.setup();
        else FlatLightLaf.setup();
        Font font = UIManager.getFont("defaultFont");
        if (font != null) UIManager.put("defaultFont", font.deriveFont(font.getSize2D() * UiScale.factor()));
    }

    public static Color mutedColor() { return UIManager.getColor("Label.disabledForeground"); }

    public static Color errorColor() { return FlatLaf.isLafDark() ? new Color(0xE8716F) : new Color(0xC62828); }

    public static Color successColor() { return FlatLaf.isLafDark() ? new Color(0x7FC77F) : new Color(0x2E7D32); }

    /** The panel background tinted {@code amount} of the way towards the text colour. */
    public static Color surface(float amount) {
        Color bg = UIManager.getColor("Panel.background"), fg = UIManager.getColor("Label.foreground");
        return new Color(mix(bg.getRed(), fg.getRed(), amount), mix(bg.getGreen(), fg.getGreen(), amount),
                mix(bg.getBlue(), fg.getBlue(), amount));
    }

    public static Border hairlineBorder() {
        return BorderFactory.createLineBorder(UIManager.getColor("Component.borderColor"));
    }

    private static int mix(int a, int b, float amount) {
        return Math.round(a + (b - a) * amount);
    }
}
