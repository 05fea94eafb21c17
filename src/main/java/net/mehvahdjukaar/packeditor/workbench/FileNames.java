package net.mehvahdjukaar.packeditor.workbench;

import java.util.Locale;
import java.util.Set;

/** Small filename / path helpers. */
public final class FileNames {

    private FileNames() {}

    /** Extensions treated as JSON. */
    private static final Set<String> JSON_LIKE = Set.of("json", "mcmeta");

    private static final Set<String> IMAGES = Set.of("png", "jpg", "jpeg", "gif", "bmp",
            "tga", "webp");

    /** Human-readable hint of the allowed id characters. */
    public static final String ID_CHARSET_HINT = "a-z 0-9 _ . -";

    /** Lowercase extension without the dot, or "" when there is none. */
    public static String extension(String name) {
        // Uses the last dot anywhere in the string: "a.tar.gz" gives "gz", ".mcmeta" gives
        // "mcmeta", and "a.b/c" gives "b/c".
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    /** Filename with its final extension stripped ({@code tomato.json} &rarr; {@code tomato}). */
    public static String stem(String name) {
        // Also cuts at a dot in a directory name, so "a.b/c" gives "a".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** {@code json} / {@code mcmeta} (case-insensitive). */
    public static boolean isJsonLike(String name) {
        return JSON_LIKE.contains(extension(name));
    }

    /** An image file by extension (case-insensitive). */
    public static boolean isImage(String name) {
        return IMAGES.contains(extension(name));
    }

    /** Replaces backslashes with forward slashes. */
    public static String normalizeSlashes(String path) {
        return path.replace('\\', '/');
    }

    /** A namespace is {@code [a-z0-9_.-]+}. */
    public static boolean isValidNamespace(String s) {
        // Must match the whole string, so uppercase letters and '/' are rejected.
        return !s.isEmpty() && s.matches("[a-z0-9_.\\-]+");
    }

    /** A resource path is {@code [a-z0-9_.-]+(/...)}, no leading '/' or empty segments. */
    public static boolean isValidResourcePath(String s) {
        // "/a", "a/" and "a//b" fail because every segment needs at least one character.
        return !s.isEmpty() && s.matches("[a-z0-9_.\\-]+(/[a-z0-9_.\\-]+)*");
    }
}
