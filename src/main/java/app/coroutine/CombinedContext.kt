/*
 * Holds a coroutine context as a chain that leans left: each node pairs an older context, either
 * another node or a single element, with one element added on top. Lookup and removal walk from
 * the newest element inward, and fold visits elements from the innermost outward. plus rebuilds
 * the chain by dropping any element with the same key before adding the new one. Equality and
 * hashing compare elements by key and ignore their order.
 */
package app.coroutine

import java.io.Serializable
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

public class CombinedContext(public val left: CoroutineContext, public val element: CoroutineContext.Element) : CoroutineContext, Serializable
{
    override fun equals(other: Any?): Boolean
    {
        if (this !== other)
        {
            if (other is CombinedContext)
            {
                // both chains are counted from two, the innermost pair
                var otherSize = 2
                var left: CombinedContext = other
                while (true)
                {
                    left = left.left as? CombinedContext ?: break
                    otherSize++
                }
                var ownSize = 2
                var own: CombinedContext = this
                while (true)
                {
                    own = own.left as? CombinedContext ?: break
                    ownSize++
                }
                if (otherSize == ownSize)
                {
                    // every element of this context must be found in the other one
                    var node: CombinedContext = this
                    while (true)
                    {
                        val element = node.element
                        if (other[element.key] != element)
                        {
                            return false
                        }
                        val next = node.left
                        if (next !is CombinedContext)
                        {
                            // The walk ends at a left that is not a node, treats it as a single
                            // element and checks it last.
                            val last = next as CoroutineContext.Element
                            return other[last.key] == last
                        }
                        node = next
                    }
                }
                return false
            }
            return false
        }
        else
        {
            return true
        }
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R
    {
        // Folding left first means the innermost element meets initial, and the outermost element
        // is applied last.
        return operation(this.left.fold(initial, operation), this.element)
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E?
    {
        // Checks the newest element first, so the outermost match wins, and a left that is not a
        // node ends the walk with its own lookup.
        var cur: CombinedContext = this
        while (true)
        {
            val element = cur.element[key]
            if (element != null)
            {
                return element
            }

            val next = cur.left
            if (next !is CombinedContext)
            {
                return next[key]
            }
            else
            {
                cur = next
            }
        }
    }

    override fun hashCode(): Int
    {
        // Summing makes the result independent of element order, consistent with equals, which
        // matches elements by key rather than by position.
        return this.left.hashCode() + this.element.hashCode()
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext
    {
        val element = this.element
        val left = this.left
        // If the outer element matches, the whole left is returned; otherwise removal recurses
        // into left.
        if (element[key] != null) return left
        val newLeft = left.minusKey(key)
        // Returning this when nothing was removed lets plus detect the no-op by identity.
        if (newLeft === left) return this
        return if (newLeft === EmptyCoroutineContext) element
        else CombinedContext(newLeft, element)
    }

    override fun plus(context: CoroutineContext): CoroutineContext
    {
        // Each incoming element replaces any element with the same key, and a
        // ContinuationInterceptor is moved back to the outermost position so get finds it first.
        // For example, a chain (J, D) with interceptor D plus element N gives ((J, N), D).
        return if (context === EmptyCoroutineContext) this else context.fold<CoroutineContext>(this) { acc, element ->
            val removed = acc.minusKey(element.key)
            if (removed === EmptyCoroutineContext) element else {
                val interceptor = removed[ContinuationInterceptor]
                if (interceptor == null) CombinedContext(removed, element) else {
                    val left = removed.minusKey(ContinuationInterceptor)
                    if (left === EmptyCoroutineContext) CombinedContext(element, interceptor) else CombinedContext(
                        CombinedContext(left, element), interceptor)
                } } }
    }

    override fun toString(): String
    {
        // Since fold runs innermost first, elements print from innermost to outermost, separated
        // by commas, such as [J, N, D].
        return "[" + this.fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element" } + "]"
    }
}
