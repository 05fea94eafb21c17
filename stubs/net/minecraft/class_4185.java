// Stand-in for Minecraft's ButtonWidget (class_4185) with its builder and the plain button class_12231.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_4185 {
    /** DEFAULT_NARRATION_SUPPLIER */
    protected static final class_7841 field_40754 = message -> message;

    private final int x, y, height;
    private final class_4241 onPress;
    private class_2561 message;
    @Nullable
    private class_7919 tooltip;
    /** active */
    public boolean field_22763 = true;

    /**
     * Width and narration are dropped here; the real widget keeps both, width sizing its hit area.
     */
    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress,
                         class_7841 narration) {
        this.x = x;
        this.y = y;
        this.height = height;
        this.message = message;
        this.onPress = onPress;
    }

    /** builder */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) { return new class_7840(message, onPress); }

    /** setMessage */
    public void method_25355(class_2561 message) { this.message = message; }

    /** getMessage */
    public class_2561 method_25369() { return message; }

    /** setTooltip */
    public void method_47400(@Nullable class_7919 tooltip) { this.tooltip = tooltip; }

    /** The tooltip (the host's part: the stand-in prints it). */
    public @Nullable class_7919 tooltip() { return tooltip; }

    /** getX */
    public int method_46426() { return x; }

    /** getY */
    public int method_46427() { return y; }

    /** getHeight */
    public int method_25364() { return height; }

    /** render */
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Draws at once; the real render first skips hidden widgets and updates hover.
        method_75752(graphics, mouseX, mouseY, partialTick);
    }

    /** drawContents */
    protected abstract void method_75752(class_332 graphics, int mouseX, int mouseY, float partialTick);

    /** onPress */
    public void method_25306() { onPress.onPress(this); }

    /** PressAction */
    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** NarrationSupplier */
    @FunctionalInterface
    public interface class_7841 {
        class_2561 createNarrationMessage(class_2561 message);
    }

    /** Builder */
    public static final class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width = 150, height = 20;

        private class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** dimensions */
        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public class_4185 method_46431() { return new class_12231(x, y, width, height, message, onPress, field_40754); }
    }

    /** The plain button: its contents are its label. */
    public static class class_12231 extends class_4185 {
        public class_12231(int x, int y, int width, int height, class_2561 message, class_4241 onPress,
                           class_7841 narration) {
            super(x, y, width, height, message, onPress, narration);
        }

        @Override
        protected void method_75752(class_332 graphics, int mouseX, int mouseY, float partialTick) {
            // Only a white label at the button's corner; the real button draws a sprite background
            // and centres a label greyed when inactive.
            graphics.method_27534(class_310.method_1551().field_1772, method_25369(),
                    method_46426(), method_46427(), 0xFFFFFFFF);
        }
    }
}
