package net.mehvahdjukaar.packeditor.workbench;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Scans the JVM classpath for classes that declare static codec-typed fields
 * ({@code Codec}, {@code MapCodec} or {@code SchemaCodec}) and returns a candidate list.
 * Class files are read with ASM, so scanned classes are never loaded or initialized.
 *
 * <p>The index is built once from the {@code java.class.path} entries plus the code sources of a
 * few anchor classes; directories are walked and jars are opened with {@link JarFile}. Each class
 * whose name matches a query is then checked by an ASM scan of its bytes.
 */
public final class CodecScanner {

    /** Descriptors that count a static field as a codec. */
    private static final Set<String> CODEC_DESCRIPTORS = Set.of(
            "Lcom/mojang/serialization/Codec;",
            "Lcom/mojang/serialization/MapCodec;",
            "Lnet/mehvahdjukaar/codecui/SchemaCodec;");

    /** Minimum characters before the picker runs a search. */
    private static final int MIN_QUERY = 3;

    /** Hard ceiling on the number of class files ASM-parsed per search. */
    private static final int MAX_PARSE = 4000;

    /**
     * One classpath entry, captured as path-only data. The {@code className} is the canonical
     * dotted form ({@code com.example.Foo.Bar}); the {@code lower} and {@code simpleLower} fields
     * are pre-computed for query matching. {@code root} + {@code jar} disambiguate the parse step.
     */
    private record ClassRef(String className, String lower, String simpleLower,
                            String resourceName, Path root, boolean jar) {}

    /** Found codec candidate. {@code className} is the canonical dotted form. */
    public record Candidate(String className, String simpleName, String packageName,
                            List<String> codecFields) {}

    /**
     * Sentinel compared by identity. It is also cached, so a class without codec fields is not
     * parsed again.
     */
    private static final Candidate NONE = new Candidate("", "", "", List.of());

    private static volatile List<ClassRef> index;
    private static final Map<Path, JarFile> OPEN_JARS = new HashMap<>();
    /** ASM-parse cache keyed by canonical class name. */
    private static final Map<String, Candidate> PARSE_CACHE = new HashMap<>();

    public static int minQueryLength() { return MIN_QUERY; }

    /**
     * Searches the cataloged classpath for codec fields. Pre-filters by class-name substring,
     * ASM-parses only the class files that match, caps total parses at {@link #MAX_PARSE}, and
     * stops once {@code limit} confirmed candidates are collected. Results are alphabetized by
     * simple name (case-insensitive).
     *
     * <p>A query with a {@code .} matches against the fully-qualified name (useful for filtering by
     * package: {@code net.minecraft.levelgen}). A query without a dot matches only against the
     * simple name — that way searching {@code "sky"} won't pull in {@code net.minecraft.skyline.X}
     * just because the package happens to contain "sky".
     */
    public static List<Candidate> search(String query, int limit) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        // Shorter queries return an empty list without building the index.
        if (q.length() < MIN_QUERY) return List.of();
        boolean qualified = q.indexOf('.') >= 0;

        List<Candidate> out = new ArrayList<>();
        int parsed = 0;
        for (ClassRef ref : index()) {
            // A limit of 0 or less yields an empty list. Cache hits also count toward MAX_PARSE
            // because the counter rises before parse.
            if (out.size() >= limit || parsed >= MAX_PARSE) break;
            if (!(qualified ? ref.lower : ref.simpleLower).contains(q)) continue;
            parsed++;
            Candidate c = parse(ref);
            if (c != NONE) out.add(c);
        }

        // Sorting happens after collection, so which candidates are kept depends on index order,
        // not alphabetical order.
        out.sort((a, b) -> a.simpleName().compareToIgnoreCase(b.simpleName()));
        return out;
    }

    // --- index ---------------------------------------------------------------

    private static List<ClassRef> index() {
        // Double-checked locking. The volatile field publishes the finished list, so buildIndex
        // runs at most once per process.
        List<ClassRef> idx = index;
        if (idx == null) {
            synchronized (CodecScanner.class) {
                idx = index;
                if (idx == null) index = idx = buildIndex();
            }
        }
        return idx;
    }

    private static List<ClassRef> buildIndex() {
        List<ClassRef> out = new ArrayList<>();
        // The first root that lists a class name wins. Roots iterate in insertion order,
        // java.class.path entries before the anchors.
        Set<String> seen = new HashSet<>();
        for (Path root : classpathRoots()) {
            try {
                if (Files.isDirectory(root)) {
                    indexDir(root, out, seen);
                } else if (root.toString().endsWith(".jar")) {
                    indexJar(root, out, seen);
                }
            } catch (Throwable ignored) { /* unreadable root — skip */ }
        }
        return out;
    }

    private static void indexJar(Path jarPath, List<ClassRef> out, Set<String> seen) throws IOException {
        JarFile jar = new JarFile(jarPath.toFile());
        // Keep the JarFile open; OPEN_JARS holds strong refs so subsequent parses can find the entry.
        OPEN_JARS.put(jarPath, jar);
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            if (isScannable(name)) addRef(out, seen, name, jarPath, true);
        }
    }

    private static void indexDir(Path root, List<ClassRef> out, Set<String> seen) throws IOException {
        try (Stream<Path> stream = Files.walk(root)) {
            stream.forEach(p -> {
                if (!Files.isRegularFile(p)) return;
                // The path is made relative and its separators become '/', so resource names look
                // like jar entry names on every OS.
                String rel = root.relativize(p).toString().replace(File.separatorChar, '/');
                if (isScannable(rel)) addRef(out, seen, rel, root, false);
            });
        }
    }

    /** Adds a ref for a class-file resource name, skipping anonymous classes and duplicates. */
    private static void addRef(List<ClassRef> out, Set<String> seen, String resourceName,
                               Path root, boolean jar) {
        // "com/example/Foo$Bar.class" becomes "com.example.Foo$Bar". The '$' of nested classes is
        // kept.
        String cn = resourceName.substring(0, resourceName.length() - ".class".length())
                .replace('/', '.');
        // Skip anonymous classes (numeric suffix after '$') upfront.
        int dollar = cn.lastIndexOf('$');
        // "Foo$1" is skipped and "Foo$Inner" is kept. A trailing "$" with nothing after it is also
        // skipped, since allMatch is true on an empty stream.
        if (dollar >= 0 && cn.substring(dollar + 1).chars().allMatch(Character::isDigit)) return;
        if (!seen.add(cn)) return;
        String lower = cn.toLowerCase(Locale.ROOT);
        int dot = lower.lastIndexOf('.');
        // Text after the last dot, so a nested class gives "foo$bar" and a dot-free query can
        // match the outer name.
        String simpleLower = dot < 0 ? lower : lower.substring(dot + 1);
        out.add(new ClassRef(cn, lower, simpleLower, resourceName, root, jar));
    }

    private static boolean isScannable(String name) {
        // Skip module-info and package-info.
        return name.endsWith(".class")
                && !name.endsWith("module-info.class")
                && !name.endsWith("package-info.class");
    }

    // --- parse ---------------------------------------------------------------

    /**
     * Streams through one class file's bytes and extracts its codec-typed static fields.
     * Returns {@link #NONE} when the class has no qualifying fields.
     */
    private static synchronized Candidate parse(ClassRef ref) {
        Candidate cached = PARSE_CACHE.get(ref.className);
        if (cached != null) return cached;
        // Stays NONE when the stream is missing, the class has no codec fields, or reading fails.
        // Each of these is cached for the process.
        Candidate c = NONE;
        try (InputStream in = openStream(ref)) {
            if (in != null) {
                List<String> fields = codecFields(in);
                if (!fields.isEmpty()) {
                    // dot is -1 in the default package, so simpleName is the whole name and
                    // packageName is "".
                    int dot = ref.className.lastIndexOf('.');
                    c = new Candidate(ref.className,
                            ref.className.substring(dot + 1),
                            dot < 0 ? "" : ref.className.substring(0, dot),
                            List.copyOf(fields));
                }
            }
        } catch (Throwable ignored) { /* unparsable — skip */ }
        PARSE_CACHE.put(ref.className, c);
        return c;
    }

    private static InputStream openStream(ClassRef ref) throws IOException {
        if (ref.jar) {
            JarFile jf = OPEN_JARS.get(ref.root);
            // A jar that failed to open during indexing has no stream, and the class ends up as
            // NONE.
            if (jf == null) return null;
            JarEntry e = jf.getJarEntry(ref.resourceName);
            return e == null ? null : jf.getInputStream(e);
        }
        Path p = ref.root.resolve(ref.resourceName);
        // A file deleted since indexing yields null instead of an exception.
        return Files.exists(p) ? Files.newInputStream(p) : null;
    }

    /** Walks the raw classfile bytes via an ASM {@link ClassVisitor}, collecting codec-typed static fields. */
    private static List<String> codecFields(InputStream in) throws IOException {
        ClassReader reader = new ClassReader(in);
        List<String> fields = new ArrayList<>(1);
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public FieldVisitor visitField(int access, String name, String descriptor,
                                           String signature, Object value) {
                // Descriptors are erased types, so Codec<Foo> matches. A field declared as a
                // subclass of Codec does not.
                if ((access & Opcodes.ACC_STATIC) != 0 && CODEC_DESCRIPTORS.contains(descriptor)) {
                    fields.add(name);
                }
                // Returning null skips the field's annotations and attributes.
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return fields;
    }

    // --- classpath -----------------------------------------------------------

    /**
     * Classpath roots worth scanning: every {@code java.class.path} entry (jar or dir) plus the
     * code sources of the anchor classes.
     */
    private static Set<Path> classpathRoots() {
        Set<Path> roots = new LinkedHashSet<>();

        // An empty property splits into a single "" entry, which the blank check drops.
        String cp = System.getProperty("java.class.path", "");
        for (String entry : cp.split(File.pathSeparator)) {
            if (entry.isBlank()) continue;
            // Entries that are not valid paths are skipped one by one.
            try { roots.add(Path.of(entry)); } catch (Throwable ignored) {}
        }

        // Code sources add roots that java.class.path may not list. They come after it in
        // iteration order.
        addCodeSource(roots, "com.mojang.serialization.Codec");
        addCodeSource(roots, "net.minecraft.SharedConstants");
        // This class's own jar too.
        addCodeSource(roots, CodecScanner.class.getName());

        return roots;
    }

    /**
     * Adds the code-source location of an anchor class to {@code roots}, best-effort. The target is
     * loaded with {@code initialize=false} so its static initializer doesn't run.
     */
    private static void addCodeSource(Set<Path> roots, String className) {
        try {
            Class<?> cls = Class.forName(className, false, CodecScanner.class.getClassLoader());
            CodeSource src = cls.getProtectionDomain().getCodeSource();
            if (src != null && src.getLocation() != null) {
                // Converting via the URI decodes escaped characters. Non-file locations throw and
                // are ignored below.
                roots.add(Path.of(src.getLocation().toURI()));
            }
        } catch (Throwable ignored) { /* anchor not present */ }
    }
}
