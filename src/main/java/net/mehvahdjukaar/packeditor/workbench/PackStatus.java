package net.mehvahdjukaar.packeditor.workbench;

/**
 * How the game currently treats a pack: {@link #LOADED}, {@link #DISABLED}, or
 * {@link #UNKNOWN} when the host can't answer.
 */
public enum PackStatus { LOADED, DISABLED, UNKNOWN }
