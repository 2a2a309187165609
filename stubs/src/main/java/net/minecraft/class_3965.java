// Stand-in for Minecraft's BlockHitResult (intermediary class_3965): the block a player aims at.
package net.minecraft;

public class class_3965 {
    private final class_2338 pos;
    private final class_2350 side;

    public class_3965(class_2338 pos, class_2350 side) {
        this.pos = pos;
        this.side = side;
    }
}
