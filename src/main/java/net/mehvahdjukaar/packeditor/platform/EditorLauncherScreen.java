package net.mehvahdjukaar.packeditor.platform;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_5481;
import net.minecraft.class_7919;

import org.jetbrains.annotations.Nullable;

/**
 * The launcher screen (e.g. from ModMenu's config button): a single button that opens or focuses the separate
 * OS-window workbench, plus some explanatory text and a back button.
 */
public final class EditorLauncherScreen extends class_437 {

    private static final String NS = "packeditor";
    private static final class_2960 ICON_IDLE = class_2960.method_60655(NS, "codec_editor");
    private static final class_2960 ICON_ON = class_2960.method_60655(NS, "codec_editor_on");
    private static final class_2960 ICON_LOADING = class_2960.method_60655(NS, "codec_editor_loading");

    @Nullable
    private final class_437 parent;
    @Nullable
    private IconButton openButton;
    /** A launch is in flight: show the loading icon and label until the window is up (or we give up). */
    private boolean booting;
    private int bootTicks;
    /**
     * Once this many ticks pass without the window appearing, booting is cleared and the button
     * falls back to its idle state.
     */
    private static final int BOOT_TIMEOUT_TICKS = 200; // ~10 s

    public EditorLauncherScreen(@Nullable class_437 parent) {
        super(class_2561.method_43471("screen.pack_editor.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        this.openButton = new IconButton(cx - 110, this.field_22790 / 2 - 12, 220, 42,
                class_2561.method_43471("screen.pack_editor.open"), b -> onOpenPressed());
        this.method_37063(this.openButton);

        this.method_37063(class_4185.method_46430(class_5244.field_24339, b -> method_25419())
                .method_46434(cx - 110, this.field_22790 / 2 + 92, 220, 20).method_46431());
        refreshButton();
    }

    private void onOpenPressed() {
        // Only a fresh launch enters the loading state; when the window is already up the press
        // just focuses it.
        if (!PackEditorClient.isOpen()) {
            booting = true;
            bootTicks = 0;
        }
        refreshButton(); // focus shows instantly; open shows the loading icon

        // Class-load the Swing workbench off the render thread (or bring the window forward if already up).
        Thread t = new Thread(() -> {
            try {
                PackEditorClient.openEditor();
            } catch (Throwable e) {
                PackEditor.LOGGER.error("Failed to open the PackEditor workbench", e);
            }
        }, "PackEditor-Boot");
        // Daemon, so a slow or stuck boot never keeps the game process alive on exit.
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void method_25393() {
        if (booting) {
            // Booting ends as soon as the window is open, or on the 201st tick at the latest.
            if (PackEditorClient.isOpen() || ++bootTicks > BOOT_TIMEOUT_TICKS) booting = false;
        }
        // The window can be opened or closed outside this screen, so the state is re-read every
        // tick.
        refreshButton(); // live-updates the label every tick
    }

    /** Swaps the icon, label and enabled state to match whether the window is open / loading / reachable. */
    private void refreshButton() {
        // Null until method_25426 has run.
        if (this.openButton == null) return;
        boolean open = PackEditorClient.isOpen();
        boolean inWorld = this.field_22787 != null && this.field_22787.field_1687 != null;
        if (open) {
            this.openButton.icon = ICON_ON;
            this.openButton.method_25355(class_2561.method_43471("screen.pack_editor.focus"));
            this.openButton.field_22763 = true;
            this.openButton.method_47400(null);
        } else if (booting) {
            this.openButton.icon = ICON_LOADING;
            this.openButton.method_25355(class_2561.method_43471("screen.pack_editor.opening"));
            this.openButton.field_22763 = false; // no clicking a half-loaded editor
            this.openButton.method_47400(null);
        } else {
            this.openButton.icon = ICON_IDLE;
            this.openButton.method_25355(class_2561.method_43471("screen.pack_editor.open"));
            // Outside a world the idle button is disabled, and a tooltip gives the reason.
            this.openButton.field_22763 = inWorld;
            this.openButton.method_47400(inWorld ? null : class_7919.method_47407(class_2561.method_43471("screen.pack_editor.no_world")));
        }
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        int cx = this.field_22789 / 2;
        // Side margins of 20 each, capped at 320: a width of 300 wraps at 260.
        int wrap = Math.min(this.field_22789 - 40, 320);
        graphics.method_27534(this.field_22793, this.field_22785, cx, this.field_22790 / 2 - 70, 0xFFFFFFFF);
        drawWrapped(graphics, class_2561.method_43471("screen.pack_editor.desc"), cx, this.field_22790 / 2 - 54, wrap, 0xFFA0A0A0);
        // y is passed through drawWrapped so the second notice starts below the first when both
        // show.
        int y = this.field_22790 / 2 + 38; // status block anchored under the button
        if (this.field_22787 == null || this.field_22787.field_1687 == null) {
            y = drawWrapped(graphics, class_2561.method_43471("screen.pack_editor.no_world"), cx, y, wrap, 0xFFFFFFFF);
        }
        if (PackEditor.isNeoForge()) {
            drawWrapped(graphics, class_2561.method_43471("screen.pack_editor.fabric_warning"), cx, y, wrap, 0xFFFFAA00);
        }
    }

    /** Draws word-wrapped, centered text at {@code y}; returns the y just past the last line plus a small gap. */
    private int drawWrapped(class_332 graphics, class_2561 text, int cx, int y, int wrap, int color) {
        for (class_5481 line : this.field_22793.method_1728(text, wrap)) {
            graphics.method_35719(this.field_22793, line, cx, y, color);
            // Each line advances by font height plus 2: a height of 9 steps 11.
            y += this.field_22793.field_2000 + 2;
        }
        // Empty text draws nothing and still returns y + 2.
        return y + 2;
    }

    @Override
    public void method_25419() {
        // parent may be null.
        if (this.field_22787 != null) this.field_22787.method_1507(this.parent);
    }

    /** A large button that draws an icon at its left edge. */
    private static final class IconButton extends class_4185.class_12231 {
        private static final int ICON_SIZE = 24;
        private class_2960 icon = ICON_IDLE;

        private IconButton(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress) {
            super(x, y, width, height, message, onPress, field_40754);
        }

        @Override
        protected void method_75752(class_332 graphics, int mouseX, int mouseY, float partialTick) {
            super.method_75752(graphics, mouseX, mouseY, partialTick);
            // Height 42 and icon 24 give a top offset of 9.
            int iy = this.method_46427() + (this.method_25364() - ICON_SIZE) / 2;
            // Left-aligned and vertically centered.
            graphics.method_52706(class_10799.field_56883, this.icon, this.method_46426() + 10, iy, ICON_SIZE, ICON_SIZE);
        }
    }
}
