package net.mehvahdjukaar.packeditor;

/** The schema editor's shared vocabulary. */
public interface SchemaEditor {

    /** Which half of the game a file belongs to: resource packs (assets/) or data packs (data/). */
    enum Side { CLIENT_RESOURCES, SERVER_DATA }
}
