// Stand-in for codecui's SchemaCodec (not served by any reachable registry): a wrapper of a DataFixerUpper Codec.
package net.mehvahdjukaar.codecui;

import com.mojang.serialization.Codec;

public final class SchemaCodec<T> {
    private final Codec<T> codec;

    private SchemaCodec(Codec<T> codec) { this.codec = codec; }

    public static <T> SchemaCodec<T> of(Codec<T> codec) { return new SchemaCodec<>(codec); }

    public Codec<T> codec() { return codec; }
}
