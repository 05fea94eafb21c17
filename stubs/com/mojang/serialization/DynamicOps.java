// Stand-in for DataFixerUpper's DynamicOps: a marker of the data format a codec reads and writes.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
