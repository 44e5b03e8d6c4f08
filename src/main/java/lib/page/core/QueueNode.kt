/*
 * Declares a node that can be peeked, resolved against another operation's PrepareOp, and given a
 * value.
 */
package lib.page.core

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.LockFreeLinkedListNode.PrepareOp

@OptIn(InternalCoroutinesApi::class)
internal interface QueueNode<in E> {
    fun peek(): Any?

    fun tryResolve(op: E, otherOp: PrepareOp): Symbol?

    fun setValue(value: @UnsafeVariance E)
}
