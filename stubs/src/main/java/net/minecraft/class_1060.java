// Stand-in for Minecraft's TextureManager (intermediary class_1060): binding reads the PNG from the classpath.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class class_1060 {
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
    /** Every texture bound, in order. */
    public final List<class_2960> bound = new ArrayList<>();

    /**
     * Here a missing or non-PNG file throws; the game logs it and binds its missing texture.
     */
    public void method_22813(class_2960 id) {
        String path = "assets/" + id.namespace() + "/" + id.path();
        try (InputStream in = class_1060.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing texture " + path);
            byte[] header = new byte[8];
            if (in.read(header) != 8 || !java.util.Arrays.equals(header, PNG_SIGNATURE)) throw new IllegalStateException("Not a PNG: " + path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        bound.add(id);
    }
}
