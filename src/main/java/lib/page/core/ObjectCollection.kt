package lib.page.core

/**
 * A mutable collection of Any. Subclasses provide the storage and iteration.
 */
abstract class ObjectCollection : MutableCollection<Any>, MutableCollectionMarker
