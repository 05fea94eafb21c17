// Stand-in for Minecraft's item model definition (class_10434): its codec, a JSON shape check (see JsonShapeCodec).
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

public final class class_10434 {
    public static final Codec<JsonElement> field_55327 = new JsonShapeCodec("item_model", "object", "model");

    private class_10434() {}
}
