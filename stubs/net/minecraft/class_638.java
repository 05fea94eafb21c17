// Stand-in for Minecraft's ClientWorld (class_638): the loaded world and its registries.
package net.minecraft;

public class class_638 {
    private final class_7225.class_7874 registries = new class_7225.class_7874() {};

    /** getRegistryManager */
    public class_7225.class_7874 method_30349() { return registries; }
}
