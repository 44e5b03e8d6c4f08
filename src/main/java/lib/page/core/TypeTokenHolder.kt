package lib.page.core

/**
 * An anonymous subclass keeps AdTypeMarker in its superclass signature.
 */
val TYPE_TOKEN = object : TypeRegistry.TypedKey<AdTypeMarker>() {}
