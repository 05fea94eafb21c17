/*
 * Lists four fixed catalog entries. Each gives a label, a catalog group, a game codec wrapped by
 * SchemaCodec.of, the side it belongs to and the pack folder its files sit in.
 */
package net.mehvahdjukaar.packeditor;

import java.util.List;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.packeditor.workbench.CodecEntry;
import net.minecraft.class_10434;
import net.minecraft.class_1860;
import net.minecraft.class_52;
import net.minecraft.class_790;

/** The game's own codecs, each with the pack folder its files live in. */
public final class VanillaCodecs {

    /**
     * List.of makes the list unmodifiable, so entries() can hand the same instance to every caller
     * without copying it.
     */
    private static final List<CodecEntry> ENTRIES = List.of(
            new CodecEntry("Recipe", "Data", SchemaCodec.of(class_1860.field_47319),
                    SchemaEditor.Side.SERVER_DATA, "recipe"),
            new CodecEntry("Loot Table", "Data", SchemaCodec.of(class_52.field_45796),
                    SchemaEditor.Side.SERVER_DATA, "loot_table"),
            new CodecEntry("Item Model", "Resources", SchemaCodec.of(class_10434.field_55327),
                    SchemaEditor.Side.CLIENT_RESOURCES, "items"),
            new CodecEntry("Block State", "Resources", SchemaCodec.of(class_790.field_56928),
                    SchemaEditor.Side.CLIENT_RESOURCES, "blockstates"));

    private VanillaCodecs() {}

    public static List<CodecEntry> entries() {
        return ENTRIES;
    }
}
