package kotlinx.coroutines.internal.a_2

/**
 * The obfuscated name QueueNode uses for kotlinx.coroutines' LockFreeLinkedListNode.PrepareOp (gone
 * from coroutines 1.7): an operation being prepared on a queue node.
 */
class b
