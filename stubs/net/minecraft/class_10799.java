// Stand-in for Minecraft's RenderPipelines (class_10799): the stand-in renderer only names the pipeline.
package net.minecraft;

public final class class_10799 {
    /** GUI_TEXTURED */
    public static final String field_56883 = "gui_textured";

    private class_10799() {}
}
