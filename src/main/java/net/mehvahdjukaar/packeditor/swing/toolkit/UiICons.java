/*
 * Makes three small line icons drawn in code with Graphics2D: a copy mark of two overlapping
 * squares, a check tinted with the success colour and a cross tinted with the error colour.
 * painted wraps a drawing lambda in an Icon whose side, UiScale.px(14), is fixed when the icon is
 * made. The stroke width is read from UiScale.factor() at each paint.
 */
package net.mehvahdjukaar.packeditor.swing.toolkit;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.function.BiConsumer;

import javax.swing.Icon;
import javax.swing.UIManager;

/** Small icons painted in code. */
public final class UiICons {

    private UiICons() {}

    public static Icon copy() {
        return painted(UIManager.getColor("Label.foreground"), (g, s) -> {
            g.drawRect(s / 3, 1, s * 2 / 3 - 2, s * 2 / 3 - 2);
            g.drawRect(1, s / 3, s * 2 / 3 - 2, s * 2 / 3 - 2);
        });
    }

    public static Icon checkTinted() {
        return painted(UiTheme.successColor(),
                (g, s) -> g.drawPolyline(new int[]{2, s * 2 / 5, s - 2}, new int[]{s / 2, s - 3, 3}, 3));
    }

    public static Icon xTinted() {
        return painted(UiTheme.errorColor(), (g, s) -> {
            g.drawLine(3, 3, s - 4, s - 4);
            g.drawLine(3, s - 4, s - 4, 3);
        });
    }

    private static Icon painted(Color color, BiConsumer<Graphics2D, Integer> painter) {
        int size = UiScale.px(14);
        return new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                // Drawing goes on a copy of the Graphics, so the translation, hint, stroke and
                // colour set here never reach the caller's Graphics; the copy is disposed
                // afterwards.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.translate(x, y);
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setStroke(new BasicStroke(1.5f * UiScale.factor()));
                g2.setColor(color);
                painter.accept(g2, size);
                g2.dispose();
            }

            @Override
            public int getIconWidth() { return size; }

            @Override
            public int getIconHeight() { return size; }
        };
    }
}
