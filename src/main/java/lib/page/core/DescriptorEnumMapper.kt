/*
 * Translates protobuf metadata enum values into the matching reflection descriptor enums through
 * four stateless functions that share no state and need no call order. Null or unlisted class
 * kinds and modalities fall back to defaults, while a star projection is rejected.
 */
package lib.page.core

import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind
import kotlin.reflect.jvm.internal.impl.descriptors.Modality
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.types.Variance

/**
 * Maps serialized metadata enums to the descriptor enums.
 */
object DescriptorEnumMapper {
    /**
     * A null kind also reaches the else branch and yields CLASS.
     */
    fun mapClassKind(kind: ProtoBuf.Class.Kind?): ClassKind =
        when (kind) {
            ProtoBuf.Class.Kind.CLASS -> ClassKind.CLASS
            ProtoBuf.Class.Kind.INTERFACE -> ClassKind.INTERFACE
            ProtoBuf.Class.Kind.ANNOTATION_CLASS -> ClassKind.ANNOTATION_CLASS
            ProtoBuf.Class.Kind.ENUM_CLASS -> ClassKind.ENUM_CLASS
            ProtoBuf.Class.Kind.ENUM_ENTRY -> ClassKind.ENUM_ENTRY
            // COMPANION_OBJECT collapses into OBJECT, so the result no longer tells a companion
            // apart from a plain object.
            ProtoBuf.Class.Kind.OBJECT, ProtoBuf.Class.Kind.COMPANION_OBJECT -> ClassKind.OBJECT
            else -> ClassKind.CLASS
        }

    fun mapVariance(variance: ProtoBuf.TypeParameter.Variance): Variance =
        when (variance) {
            ProtoBuf.TypeParameter.Variance.INV -> Variance.INVARIANT
            ProtoBuf.TypeParameter.Variance.IN -> Variance.IN_VARIANCE
            ProtoBuf.TypeParameter.Variance.OUT -> Variance.OUT_VARIANCE
        }

    /**
     * Callers must handle STAR before calling, because a star projection has no variance to map.
     */
    fun mapProjectionVariance(projection: ProtoBuf.Type.Argument.Projection): Variance =
        when (projection) {
            ProtoBuf.Type.Argument.Projection.INV -> Variance.INVARIANT
            ProtoBuf.Type.Argument.Projection.IN -> Variance.IN_VARIANCE
            ProtoBuf.Type.Argument.Projection.OUT -> Variance.OUT_VARIANCE
            ProtoBuf.Type.Argument.Projection.STAR ->
                throw IllegalArgumentException(
                    "Only IN, OUT and INV are supported. Actual argument: $projection",
                )
        }

    /**
     * Null or any unlisted modality maps to FINAL, just as unknown class kinds map to CLASS.
     */
    fun mapModality(modality: ProtoBuf.Modality?): Modality =
        when (modality) {
            ProtoBuf.Modality.FINAL -> Modality.FINAL
            ProtoBuf.Modality.OPEN -> Modality.OPEN
            ProtoBuf.Modality.ABSTRACT -> Modality.ABSTRACT
            ProtoBuf.Modality.SEALED -> Modality.SEALED
            else -> Modality.FINAL
        }
}
