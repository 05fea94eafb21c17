/*
 * Builds the shared Swing widgets, here a flat toolbar-style JButton with its icon, tooltip and
 * click action already attached.
 */
package net.mehvahdjukaar.packeditor.swing.toolkit;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

/** Shared widget styles. */
public final class UiStyle {

    private UiStyle() {}

    /** A flat icon button, as in a toolbar. */
    public static JButton toolbarButton(Icon icon, String tooltip, ActionListener action) {
        JButton button = new JButton(icon);
        button.setToolTipText(tooltip);
        // The client property makes FlatLaf paint the button flat, as in a toolbar; turning focus
        // off means a click leaves keyboard focus on the component that had it.
        button.putClientProperty("JButton.buttonType", "toolBarButton");
        button.setFocusable(false);
        button.addActionListener(action);
        return button;
    }
}
