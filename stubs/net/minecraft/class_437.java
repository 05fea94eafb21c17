// Stand-in for Minecraft's Screen (class_437): its buttons, init, render, tick and close.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike Minecraft's Screen, this sets the client and text renderer at construction rather than in
 * init, and children holds only buttons; init(width, height) clears them before init() re-adds
 * them.
 */
public abstract class class_437 {
    /** title */
    protected final class_2561 field_22785;
    /** client */
    @Nullable
    protected final class_310 field_22787;
    /** textRenderer */
    protected final class_327 field_22793;
    /** width, height */
    public int field_22789, field_22790;
    private final List<class_4185> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
        this.field_22787 = class_310.method_1551();
        this.field_22793 = field_22787 != null ? field_22787.field_1772 : new class_327();
    }

    /** init(width, height): lays the screen out anew. */
    public final void method_25423(int width, int height) {
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        method_25426();
    }

    /** init() */
    protected void method_25426() {}

    /** addDrawableChild */
    protected <T extends class_4185> T method_37063(T button) {
        children.add(button);
        return button;
    }

    /** children */
    public List<class_4185> method_25396() { return children; }

    /** getTitle */
    public class_2561 method_25440() { return field_22785; }

    /** render */
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        for (class_4185 button : children) button.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    /** tick */
    public void method_25393() {}

    /** close */
    public void method_25419() {
        if (field_22787 != null) field_22787.method_1507(null);
    }
}
