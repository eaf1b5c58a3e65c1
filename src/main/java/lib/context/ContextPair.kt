/*
 * Represents a context of several elements as a left-leaning chain: each pair holds one element on
 * the right and the rest of the set on the left. get walks from the rightmost element leftward and
 * returns the first match. fold visits the elements from the innermost left outward. minusKey
 * rebuilds only the pairs to the right of the removed element.
 */
package lib.context

import java.io.Serializable

class ContextPair(
    @JvmField val left: ContextSet,
    @JvmField val element: ContextElement
) : ContextSet, Serializable {

    /**
     * A pair whose left is not a pair counts as 2, and each further nested pair adds 1, so a chain
     * of three elements has depth 3.
     */
    fun depth(): Int = if (left is ContextPair) left.depth() + 1 else 2

    override fun <E : ContextElement> get(key: ContextKey<E>): E? {
        var c = this
        while (true) {
            val next = c.element[key]
            if (next != null) return next
            val nextC = c.left
            when (nextC) {
                is ContextPair -> c = nextC
                else -> return nextC[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, ContextElement) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: ContextKey<*>): ContextSet {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            // When removal leaves only the empty context on the left, the bare element is returned
            // instead of a pair with an empty side.
            newLeft === EmptyContext -> element
            else -> ContextPair(newLeft, element)
        }
    }

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContextPair || other.depth() != depth()) return false
        var c = this
        // Every element of this chain must be found in the other context
        while (true) {
            val element = c.element
            if (other[element.key] != element) return false
            val c1 = c.left
            if (c1 !is ContextPair) {
                val last = c1 as ContextElement
                return other[last.key] == last
            }
            c = c1
        }
    }

    override fun toString(): String =
        "[" + fold("") { acc, element -> if (acc.isEmpty()) element.toString() else "$acc, $element" } + "]"
}
