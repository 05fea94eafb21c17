package net.mehvahdjukaar.packeditor.workbench;

/** The extra files that belong to each data file of a {@link CodecEntry}; no codec in scope has any. */
public record SidecarAssets() {}
