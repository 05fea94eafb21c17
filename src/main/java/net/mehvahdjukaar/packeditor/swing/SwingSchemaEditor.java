package net.mehvahdjukaar.packeditor.swing;

/** Swing-side set-up of the schema editor. */
public final class SwingSchemaEditor {

    private SwingSchemaEditor() {}

    /**
     * The game starts with {@code java.awt.headless=true}; AWT reads the property when it is first
     * used, so clearing it before the first window lets the workbench open one.
     */
    public static void forceNonHeadless() {
        System.setProperty("java.awt.headless", "false");
    }
}
