// Stand-in for Minecraft's Text (intermediary class_2561).
package net.minecraft;

public interface class_2561 {
    String getString();

    default class_5481 method_30937() { return this::getString; }
}
