// Host stand-in behind the vanilla codecs of class_1860, class_52, class_10434 and class_790: checks the JSON shape
// of one file kind (one of the named members with its JSON type) and encodes the JSON back unchanged.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.List;

public final class JsonShapeCodec implements Codec<JsonElement> {
    private final String kind;
    /** Pairs of JSON type ("string", "object", "array") and member name; any one pair suffices. */
    private final String[] typeAndKey;

    JsonShapeCodec(String kind, String... typeAndKey) {
        this.kind = kind;
        this.typeAndKey = typeAndKey;
    }

    @Override
    public <T> DataResult<JsonElement> parse(DynamicOps<T> ops, T input) {
        if (!(input instanceof JsonObject o)) return DataResult.error(() -> "Not a JSON object: " + kind);
        List<String> wanted = new ArrayList<>();
        for (int i = 0; i < typeAndKey.length; i += 2) {
            JsonElement v = o.get(typeAndKey[i + 1]);
            if (v != null && switch (typeAndKey[i]) {
                case "string" -> v.isJsonPrimitive() && v.getAsJsonPrimitive().isString();
                case "object" -> v.isJsonObject();
                default -> v.isJsonArray();
            }) return DataResult.success(o);
            wanted.add(typeAndKey[i] + " \"" + typeAndKey[i + 1] + "\"");
        }
        return DataResult.error(() -> "Missing " + String.join(" or ", wanted) + " in " + kind);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> DataResult<T> encodeStart(DynamicOps<T> ops, JsonElement value) {
        return DataResult.success((T) value);
    }
}
