package net.mehvahdjukaar.packeditor.swing.shell;

import java.nio.file.Path;

import javax.swing.JComponent;

/** A tab of the workbench: one open file. */
interface WorkbenchTab {

    JComponent component();

    String title();

    Path file();
}
