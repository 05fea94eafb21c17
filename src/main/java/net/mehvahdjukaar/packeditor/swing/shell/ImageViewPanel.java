/*
 * Shows a decoded image inside a scroll pane, drawn at a whole-number zoom factor, with a caption
 * underneath giving the file name, the pixel size and the current factor. The constructor picks a
 * starting factor and builds the canvas and caption. Ctrl or meta plus the mouse wheel calls
 * zoomAt, which changes the shared scale field. Canvas reads scale for both its preferred size and
 * its drawing, and updateCaption reads it for the text, so the three stay in step.
 */
package net.mehvahdjukaar.packeditor.swing.shell;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import net.mehvahdjukaar.packeditor.swing.toolkit.UiLang;
import net.mehvahdjukaar.packeditor.swing.toolkit.UiScale;
import net.mehvahdjukaar.packeditor.swing.toolkit.UiTheme;

/**
 * Read-only preview of an image file. Scales the image up (nearest neighbour, so the pixels
 * stay crisp) and shows its dimensions.
 */
final class ImageViewPanel extends JPanel implements WorkbenchTab {

    private static final int MIN_SCALE = 1;
    private static final int MAX_SCALE = 64;

    private final BufferedImage image;
    private final Canvas canvas;
    private final JScrollPane scroll;
    private final JLabel caption;
    private final Path file;
    private final String name;
    private int scale;

    ImageViewPanel(BufferedImage image, Path file) {
        super(new BorderLayout());
        this.image = image;
        this.file = file;
        this.name = String.valueOf(file.getFileName());
        // The starting factor fits the longer side into about 128 scaled pixels using integer
        // division. For example, a 16x16 image with px(128)=128 gets 8, and a 300-pixel-wide image
        // gets 0, which is raised to 1.
        this.scale = Math.max(MIN_SCALE, UiScale.px(128) / Math.max(image.getWidth(), image.getHeight()));

        this.canvas = new Canvas();
        this.scroll = new JScrollPane(canvas);
        this.scroll.setBorder(BorderFactory.createEmptyBorder());
        this.scroll.getVerticalScrollBar().setUnitIncrement(UiScale.px(16));
        this.scroll.getHorizontalScrollBar().setUnitIncrement(UiScale.px(16));
        add(scroll, BorderLayout.CENTER);

        this.caption = new JLabel("", SwingConstants.CENTER);
        this.caption.setForeground(UiTheme.mutedColor());
        this.caption.setBorder(BorderFactory.createEmptyBorder(UiScale.small(), 0, UiScale.small(), 0));
        add(caption, BorderLayout.SOUTH);
        updateCaption();

        // Zoom with ctrl/cmd + mouse wheel, keeping the image point under the cursor anchored;
        // plain wheel events are passed on to the parent.
        scroll.addMouseWheelListener(e -> {
            if (!e.isControlDown() && !e.isMetaDown()) {
                scroll.getParent().dispatchEvent(e);
                return;
            }
            e.consume();
            // A negative rotation (wheel turned away from the user) zooms in by one step, and a
            // positive one zooms out by one step.
            zoomAt(e.getPoint(), e.getWheelRotation() < 0 ? 1 : -1);
        });
    }

    private void zoomAt(Point viewportPoint, int direction) {
        int old = scale;
        // Zoom is kept within 1 to 64. At either limit it returns here, so the view position is
        // left untouched.
        int next = Math.clamp(scale + direction, MIN_SCALE, MAX_SCALE);
        if (next == old) return;
        Point view = scroll.getViewport().getViewPosition();
        // These lines find the image pixel under the cursor before the zoom. For example, view.x
        // 40 plus cursor 60 at scale 4 gives image x 25.
        double imgX = (view.x + viewportPoint.x) / (double) old;
        double imgY = (view.y + viewportPoint.y) / (double) old;
        scale = next;
        // The canvas is marked for re-layout so the viewport takes up the preferred size for the
        // new scale.
        canvas.revalidate();
        // This puts the same image pixel back under the cursor. Continuing the example at scale 5,
        // 25*5-60 gives 65. A negative result (near the top-left) is clamped to 0.
        int newX = (int) Math.round(imgX * next - viewportPoint.x);
        int newY = (int) Math.round(imgY * next - viewportPoint.y);
        scroll.getViewport().setViewPosition(new Point(Math.max(0, newX), Math.max(0, newY)));
        canvas.repaint();
        updateCaption();
    }

    @Override
    public JComponent component() {
        return this;
    }

    @Override
    public String title() {
        return name;
    }

    @Override
    public Path file() {
        return file;
    }

    private void updateCaption() {
        caption.setText(UiLang.get("image.caption", name, image.getWidth(), image.getHeight(), scale));
    }

    private final class Canvas extends JComponent {
        @Override
        public Dimension getPreferredSize() {
            // The scroll pane sizes its scrollable area from this value, so it must follow scale.
            return new Dimension(image.getWidth() * scale, image.getHeight() * scale);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Drawing happens on a copy of the Graphics, so the interpolation hint does not leak
            // to other painting. The copy is disposed afterwards.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            int w = image.getWidth() * scale;
            int h = image.getHeight() * scale;
            // The image is centred when the viewport is larger than the scaled image. Otherwise it
            // is pinned to the origin so it lines up with the scroll extent.
            int x = Math.max(0, (getWidth() - w) / 2);
            int y = Math.max(0, (getHeight() - h) / 2);
            g2.drawImage(image, x, y, w, h, null);
            g2.dispose();
        }
    }
}
