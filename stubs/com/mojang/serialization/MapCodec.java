// Stand-in for DataFixerUpper's MapCodec: only its view as a Codec is called.
package com.mojang.serialization;

public abstract class MapCodec<A> {
    public abstract Codec<A> codec();
}
