// Stand-in for Minecraft's ModelTransformation (intermediary class_809) and its Mode.
package net.minecraft;

public class class_809 {
    public enum class_811 {
        field_4318
    }
}
