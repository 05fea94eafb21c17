// Stand-in for Minecraft's LootTable (class_52): its codec, a JSON shape check (see JsonShapeCodec).
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

public final class class_52 {
    public static final Codec<JsonElement> field_45796 = new JsonShapeCodec("loot_table", "array", "pools");

    private class_52() {}
}
