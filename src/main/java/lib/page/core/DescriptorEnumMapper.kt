package lib.page.core

/**
 * Maps serialized metadata enums to the descriptor enums.
 */
object DescriptorEnumMapper {
    /**
     * Null, and any kind without its own branch, falls back to CLASS. Companion and plain objects
     * both map to OBJECT.
     */
    fun mapClassKind(kind: ClassMetadata.Kind?): ClassKind =
        when (kind) {
            ClassMetadata.Kind.CLASS -> ClassKind.CLASS
            ClassMetadata.Kind.INTERFACE -> ClassKind.INTERFACE
            ClassMetadata.Kind.ANNOTATION_CLASS -> ClassKind.ANNOTATION_CLASS
            ClassMetadata.Kind.ENUM_CLASS -> ClassKind.ENUM_CLASS
            ClassMetadata.Kind.ENUM_ENTRY -> ClassKind.ENUM_ENTRY
            ClassMetadata.Kind.OBJECT, ClassMetadata.Kind.COMPANION_OBJECT -> ClassKind.OBJECT
            else -> ClassKind.CLASS
        }

    fun mapVariance(variance: VarianceMetadata.Variance): Variance =
        when (variance) {
            VarianceMetadata.Variance.INV -> Variance.INVARIANT
            VarianceMetadata.Variance.IN -> Variance.IN_VARIANCE
            VarianceMetadata.Variance.OUT -> Variance.OUT_VARIANCE
        }

    /**
     * STAR has no variance of its own, so star projections must be handled before calling. Passing
     * STAR throws IllegalArgumentException.
     */
    fun mapProjectionVariance(projection: TypeMetadata.TypeProjectionMetadata.Projection): Variance =
        when (projection) {
            TypeMetadata.TypeProjectionMetadata.Projection.INV -> Variance.INVARIANT
            TypeMetadata.TypeProjectionMetadata.Projection.IN -> Variance.IN_VARIANCE
            TypeMetadata.TypeProjectionMetadata.Projection.OUT -> Variance.OUT_VARIANCE
            TypeMetadata.TypeProjectionMetadata.Projection.STAR ->
                throw IllegalArgumentException(
                    "Only IN, OUT and INV are supported. Actual argument: $projection",
                )
        }

    /**
     * Null, or any flag other than the four modality values, yields FINAL.
     */
    fun mapModality(modality: Flags?): Modality =
        when (modality) {
            Flags.FINAL -> Modality.FINAL
            Flags.OPEN -> Modality.OPEN
            Flags.ABSTRACT -> Modality.ABSTRACT
            Flags.SEALED -> Modality.SEALED
            else -> Modality.FINAL
        }
}
