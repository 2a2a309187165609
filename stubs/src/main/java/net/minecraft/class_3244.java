// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244): a parameter type only.
package net.minecraft;

public class class_3244 {
}
