// Stand-in for Minecraft's TextRenderer (class_327): a fixed 6-pixel glyph width, 9-pixel lines.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    private static final int GLYPH_WIDTH = 6;
    /** fontHeight */
    public final int field_2000 = 9;

    /** wrapLines: breaks the text at spaces so that no line is wider than {@code width}. */
    public List<class_5481> method_1728(class_2561 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (!line.isEmpty() && (line.length() + 1 + word.length()) * GLYPH_WIDTH > width) {
                lines.add(new class_5481(line.toString()));
                line.setLength(0);
            }
            if (!line.isEmpty()) line.append(' ');
            line.append(word);
        }
        if (!line.isEmpty()) lines.add(new class_5481(line.toString()));
        return lines;
    }
}
