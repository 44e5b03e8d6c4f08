/*
 * Abstract base for a mutable collection of Any that also carries Kotlin's mutable-collection
 * marker.
 */
package lib.page.core

import kotlin.jvm.internal.markers.KMutableCollection

abstract class ObjectCollection : MutableCollection<Any>, KMutableCollection
