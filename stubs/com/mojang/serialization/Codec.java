// Stand-in for DataFixerUpper's Codec (not served by any reachable registry): the two calls the mod makes.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);
}
