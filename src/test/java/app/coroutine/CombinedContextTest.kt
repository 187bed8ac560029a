/*
 * Checks CombinedContext lookup, removal, addition and equality. It uses three plain keyed
 * elements and an interceptor that passes continuations through unchanged. Each CombinedContext
 * here is built from a left context and one element.
 */
package app.coroutine

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class CombinedContextTest {
    private class E(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key)
    private object A : CoroutineContext.Key<E>
    private object B : CoroutineContext.Key<E>
    private object C : CoroutineContext.Key<E>

    private class Interceptor : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
        override fun <T> interceptContinuation(continuation: Continuation<T>) = continuation
    }

    @Test
    fun findsDropsAddsAndCompares() {
        val a = E(A)
        val b = E(B)
        val i = Interceptor()
        val context = CombinedContext(CombinedContext(a, i), b)
        assertSame(a, context[A])
        assertSame(b, context[B])
        assertSame(i, context[ContinuationInterceptor])
        assertEquals(CombinedContext(a, b), context.minusKey(ContinuationInterceptor))
        val c = E(C)
        // Adding c leaves the interceptor as the outermost element, with c nested inside, while c
        // stays reachable by its key.
        val added = (context + c) as CombinedContext
        assertSame(i, added.element)
        assertSame(c, added[C])
        val reordered = CombinedContext(CombinedContext(b, i), a)
        // Equality ignores nesting order: the same three elements arranged differently compare
        // equal.
        assertEquals(reordered, context)
    }
}
