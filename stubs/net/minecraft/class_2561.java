// Stand-in for Minecraft's Text (class_2561): a translation key or a literal, resolved through the loaded language.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_2561 {
    /** The loaded en_us language (the host's part: the game fills it from every mod's lang file). */
    public static final Map<String, String> LANGUAGE = new ConcurrentHashMap<>(Map.of("gui.done", "Done"));

    private final String key;
    private final boolean literal;

    private class_2561(String key, boolean literal) {
        this.key = key;
        this.literal = literal;
    }

    /** Text.translatable */
    public static class_2561 method_43471(String key) { return new class_2561(key, false); }

    /** Text.literal */
    public static class_2561 method_43470(String text) { return new class_2561(text, true); }

    public String getString() { return literal ? key : LANGUAGE.getOrDefault(key, key); }
}
