// Stand-in for Minecraft's LivingEntity (intermediary class_1309).
package net.minecraft;

public abstract class class_1309 {
}
