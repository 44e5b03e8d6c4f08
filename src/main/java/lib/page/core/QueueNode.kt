package lib.page.core

internal interface QueueNode<in E> {
    fun peek(): Any?

    fun tryResolve(op: E, otherOp: kotlinx.coroutines.internal.a_2.b): Symbol?

    fun setValue(value: @UnsafeVariance E)
}
