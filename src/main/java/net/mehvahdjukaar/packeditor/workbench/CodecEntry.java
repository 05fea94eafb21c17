package net.mehvahdjukaar.packeditor.workbench;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.packeditor.SchemaEditor;

import org.jetbrains.annotations.Nullable;

/**
 * One cataloged codec: the attached {@link SchemaCodec} plus the metadata it is grouped and
 * filtered by. {@code group()} is the display label; the optional {@code subgroup()} refines it.
 *
 * <p>{@code containerDir} is the container folder this entry owns, or {@code null} when it has
 * none. Folders match by a segment-boundary suffix, and deeper folders match the same entry as
 * their parent container.
 *
 * <p>{@code sidecars} describes the extra files belonging to each data file and is {@code null}
 * when the codec has none.
 */
public record CodecEntry(
        String label,
        String group,
        @Nullable String subgroup,
        SchemaCodec<?> codec,
        SchemaEditor.Side side,
        @Nullable String containerDir,
        @Nullable SidecarAssets sidecars) {

    public CodecEntry(String label, String group, SchemaCodec<?> codec, SchemaEditor.Side side) {
        this(label, group, null, codec, side, null, null);
    }

    public CodecEntry(String label, String group, SchemaCodec<?> codec, SchemaEditor.Side side,
                      @Nullable String containerDir) {
        this(label, group, null, codec, side, containerDir, null);
    }

    public CodecEntry(String label, String group, @Nullable String subgroup, SchemaCodec<?> codec,
                      SchemaEditor.Side side, @Nullable String containerDir) {
        this(label, group, subgroup, codec, side, containerDir, null);
    }

    /** Returns a copy with {@code sidecars} attached. */
    public CodecEntry withSidecars(SidecarAssets sidecars) {
        return new CodecEntry(label, group, subgroup, codec, side, containerDir, sidecars);
    }

    /** True when {@code container} or one of its parent folders matches {@link #containerDir}. */
    public boolean matchesContainer(@Nullable String container) {
        if (containerDir == null || container == null) return false;
        // Walks from the folder up through its parents, e.g. "a/b/c", then "a/b", then "a";
        // parentOf returns "" once no slash remains, which ends the loop.
        for (String c = container; !c.isEmpty(); c = parentOf(c)) {
            if (isContainerRoot(c)) return true;
        }
        return false;
    }

    /** True when {@code container} itself matches the folder this catalog entry owns. */
    public boolean matchesContainerRoot(@Nullable String container) {
        // Unlike matchesContainer, only the folder itself is tested; an empty string never
        // matches.
        if (containerDir == null || container == null || container.isEmpty()) return false;
        return isContainerRoot(container);
    }

    private boolean isContainerRoot(String container) {
        // Exact match, or one side ends with the other at a '/' boundary. With containerDir
        // "models/block", both "assets/ns/models/block" and "block" match, but "models/xblock"
        // does not.
        return container.equals(containerDir)
                || container.endsWith("/" + containerDir)
                || containerDir.endsWith("/" + container);
    }

    private static String parentOf(String container) {
        int slash = container.lastIndexOf('/');
        return slash < 0 ? "" : container.substring(0, slash);
    }
}
