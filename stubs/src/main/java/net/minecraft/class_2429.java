// Stand-in for Minecraft's ConnectingBlock (intermediary class_2429): six boolean connection properties.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_2429 extends class_2248 {
    public static final class_2746 field_11332 = new class_2746("north");
    public static final class_2746 field_11335 = new class_2746("east");
    public static final class_2746 field_11331 = new class_2746("south");
    public static final class_2746 field_11328 = new class_2746("west");
    public static final class_2746 field_11327 = new class_2746("up");
    public static final class_2746 field_11330 = new class_2746("down");
    public static final Map<class_2350, class_2746> field_11329 = new EnumMap<>(class_2350.class);

    static {
        field_11329.put(class_2350.field_11043, field_11332);
        field_11329.put(class_2350.field_11034, field_11335);
        field_11329.put(class_2350.field_11035, field_11331);
        field_11329.put(class_2350.field_11039, field_11328);
        field_11329.put(class_2350.field_11036, field_11327);
        field_11329.put(class_2350.field_11033, field_11330);
    }

    /**
     * The radius is ignored in this stub; Minecraft's ConnectingBlock builds each state's
     * collision and outline shapes from it.
     */
    protected class_2429(float radius, class_4970.class_2251 settings) {
        super(settings);
    }
}
