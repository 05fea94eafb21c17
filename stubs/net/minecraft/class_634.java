// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the connection DISCONNECT names.
package net.minecraft;

public class class_634 {
}
