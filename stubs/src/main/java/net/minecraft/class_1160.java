// Stand-in for Minecraft's Vector3f (intermediary class_1160).
package net.minecraft;

public class class_1160 {
    private float x, y, z;

    public class_1160(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_4942(float f) {
        x *= f;
        y *= f;
        z *= f;
    }

    public float method_4943() { return x; }
    public float method_4945() { return y; }
    public float method_4947() { return z; }
}
