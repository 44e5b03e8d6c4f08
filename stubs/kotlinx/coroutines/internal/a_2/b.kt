// Stand-in for kotlinx.coroutines' LockFreeLinkedListNode.PrepareOp (gone from coroutines 1.7), under the
// obfuscated name QueueNode uses for it: an operation being prepared on a queue node. No members are called.
package kotlinx.coroutines.internal.a_2

class b
