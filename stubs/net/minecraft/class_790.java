// Stand-in for Minecraft's block state definition (class_790): its codec, a JSON shape check (see JsonShapeCodec).
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

public final class class_790 {
    public static final Codec<JsonElement> field_56928 =
            new JsonShapeCodec("block_state", "object", "variants", "array", "multipart");

    private class_790() {}
}
