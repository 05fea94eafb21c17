// Stand-in for Minecraft's DrawContext (class_332): the renderer stand-in records what is drawn as lines of text.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final List<String> drawn = new ArrayList<>();

    /** drawCenteredTextWithShadow */
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        if (color >>> 24 == 0) return; // colours are ARGB: text with zero alpha is not drawn
        drawn.add("text \"" + text.getString() + "\"");
    }

    /** drawCenteredTextWithShadow, for an already wrapped line */
    public void method_35719(class_327 renderer, class_5481 text, int centerX, int y, int color) {
        if (color >>> 24 == 0) return;
        drawn.add("text \"" + text.text() + "\"");
    }

    /** drawGuiTexture: sprites live at assets/NS/textures/gui/sprites/PATH.png */
    public void method_52706(String pipeline, class_2960 sprite, int x, int y, int width, int height) {
        String file = "assets/" + sprite.namespace() + "/textures/gui/sprites/" + sprite.path() + ".png";
        boolean found = class_332.class.getClassLoader().getResource(file) != null;
        drawn.add("sprite " + sprite + (found ? "" : " (missing texture)"));
    }

    public List<String> drawn() { return drawn; }
}
