package lib.page.core

import kotlin.jvm.internal.CallableReference
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KClass
import kotlin.reflect.KDeclarationContainer

open class PropertyGetterRef(klass: Class<*>, name: String, signature: String, flags: Int) : PropertyReference1(CallableReference.NO_RECEIVER, klass, name, signature, flags) {
    /**
     * The flag is 1 unless the owner is a KClass. An owner that is not a
     * ClassBasedDeclarationContainer throws ClassCastException.
     */
    constructor(owner: KDeclarationContainer, name: String, signature: String) : this(
        (owner as ClassBasedDeclarationContainer).jClass,
        name,
        signature,
        if (owner !is KClass<*>) 1 else 0
    )

    // Reads the property value through its getter.
    override fun get(receiver: Any?): Any? = getter.call(receiver)
}
