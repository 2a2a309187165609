// Stand-in for Minecraft's TranslatableText (intermediary class_2588): resolved from assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class class_2588 implements class_2561 {
    private static final Map<String, String> LANG = new HashMap<>();
    private static final Set<String> LOADED = new HashSet<>();

    private final String key;
    private final Object[] args;

    public class_2588(String key) {
        this(key, new Object[0]);
    }

    public class_2588(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    // Keys name their namespace second (block.<ns>.<id>, text.<ns>.<id>); the game's own keys are in minecraft's file
    private static synchronized String translate(String key) {
        String[] parts = key.split("\\.");
        for (String namespace : new String[]{"minecraft", parts.length > 1 ? parts[1] : "minecraft"}) {
            if (!LOADED.add(namespace)) continue;
            try {
                Enumeration<URL> files = class_2588.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        Map<String, String> entries = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
                        LANG.putAll(entries);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return LANG.get(key);
    }

    @Override public String getString() {
        String pattern = translate(key);
        if (pattern == null) return key;
        Object[] formatted = new Object[args.length];
        for (int i = 0; i < args.length; i++) formatted[i] = args[i] instanceof class_2561 ? ((class_2561) args[i]).getString() : args[i];
        // String.format accepts specifiers such as %d and throws on a malformed pattern, while
        // Minecraft parses only %s and %n$s itself and falls back to the raw text.
        return String.format(Locale.ROOT, pattern, formatted);
    }

    @Override public String toString() { return getString(); }
}
