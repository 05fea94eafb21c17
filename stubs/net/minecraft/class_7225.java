// Stand-in for Minecraft's RegistryWrapper (class_7225) and its WrapperLookup (class_7874).
package net.minecraft;

import com.mojang.serialization.DynamicOps;

public interface class_7225 {
    /** WrapperLookup */
    interface class_7874 {
        /** getOps: the given ops, reading with these registries. */
        default <V> class_6903<V> method_57093(DynamicOps<V> ops) { return new class_6903<>(ops, this); }
    }
}
