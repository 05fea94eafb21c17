package net.mehvahdjukaar.packeditor.platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Loader-agnostic common code: the mod id and shared constants. */
public final class PackEditor {
    public static final String MOD_ID = "pack_editor";
    public static final String NAME = "Pack Editor";
    public static final Logger LOGGER = LogManager.getLogger("PackEditor");

    /** Set once at platform init; NeoForge/Fabric differences branch on this. */
    private static boolean neoForge;

    /**
     * Must run before anything reads isNeoForge.
     */
    public static void init(boolean isDev, boolean neoForge) {
        PackEditor.neoForge = neoForge;
    }

    /**
     * False until init runs with true; the Fabric entry point passes false.
     */
    public static boolean isNeoForge() {
        return neoForge;
    }
}
