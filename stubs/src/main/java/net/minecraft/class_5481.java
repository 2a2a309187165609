// Stand-in for Minecraft's OrderedText (intermediary class_5481): the string the text renderer measures and draws.
package net.minecraft;

public interface class_5481 {
    String asString();
}
