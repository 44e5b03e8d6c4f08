package lib.page.core

import kotlin.jvm.internal.CallableReference

open class PropertyGetterRef(klass: Class<*>, name: String, signature: String, flags: Int) : ReceiverPropertyReference(CallableReference.NO_RECEIVER, klass, name, signature, flags) {
    /**
     * The flag is 1 unless the owner is a ReflectedClass. An owner that is not a
     * ClassBackedContainer throws ClassCastException.
     */
    constructor(owner: DeclarationContainer, name: String, signature: String) : this(
        (owner as ClassBackedContainer).containerClass,
        name,
        signature,
        if (owner !is ReflectedClass) 1 else 0
    )

    // Reads the property value through its getter.
    override fun get(receiver: Any?): Any? = getter().call(receiver)
}
