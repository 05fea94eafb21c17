// Stand-in for Minecraft's Recipe (class_1860): its codec, a JSON shape check (see JsonShapeCodec).
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

public final class class_1860 {
    public static final Codec<JsonElement> field_47319 = new JsonShapeCodec("recipe", "string", "type");

    private class_1860() {}
}
