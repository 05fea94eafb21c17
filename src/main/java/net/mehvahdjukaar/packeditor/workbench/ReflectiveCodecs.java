package net.mehvahdjukaar.packeditor.workbench;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.mehvahdjukaar.codecui.SchemaCodec;

import org.jetbrains.annotations.Nullable;

/** Turns a user's {@link CustomCodecSpec} into a catalog entry by reading the named static codec field. */
public final class ReflectiveCodecs {

    public static final String GROUP = "Custom";

    private ReflectiveCodecs() {}

    /**
     * The spec's static Codec, MapCodec or SchemaCodec field (the first such when no field is
     * named) as an entry of the "Custom" group; null when the class or field can't be had.
     */
    public static @Nullable CodecEntry toEntry(CustomCodecSpec spec) {
        try {
            Class<?> cls = Class.forName(spec.className(), true, ReflectiveCodecs.class.getClassLoader());
            for (Field field : cls.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) continue;
                if (spec.fieldName() != null && !field.getName().equals(spec.fieldName())) continue;
                field.setAccessible(true);
                SchemaCodec<?> codec = asSchemaCodec(field.get(null));
                if (codec == null) continue;
                String label = spec.label() != null ? spec.label() : cls.getSimpleName() + "." + field.getName();
                return new CodecEntry(label, GROUP, codec, spec.side(), spec.containerDir());
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            return null;
        }
        return null;
    }

    private static @Nullable SchemaCodec<?> asSchemaCodec(Object value) {
        if (value instanceof SchemaCodec<?> schema) return schema;
        if (value instanceof Codec<?> codec) return SchemaCodec.of(codec);
        if (value instanceof MapCodec<?> map) return SchemaCodec.of(map.codec());
        return null;
    }
}
