/*
 * Exposes an IterableNamespaceContext as a standard javax NamespaceContext. Lookups, iteration and
 * freezing are passed straight to the wrapped delegate. The multi-prefix lookup is answered by
 * scanning the delegate's declarations.
 */
package nl.adaptivity.xmlutil.core.impl

import javax.xml.namespace.NamespaceContext

import nl.adaptivity.xmlutil.IterableNamespaceContext
import nl.adaptivity.xmlutil.Namespace

class FreezableDelegatingNamespaceContext(
    @PublishedApi internal val delegate: IterableNamespaceContext
) : NamespaceContext, IterableNamespaceContext {

    override fun freeze(): IterableNamespaceContext {
        return delegate.freeze()
    }

    override fun iterator(): Iterator<Namespace> {
        return delegate.asSequence().iterator()
    }

    override fun getNamespaceURI(prefix: String): String? {
        return delegate.getNamespaceURI(prefix)
    }

    override fun getPrefix(namespaceURI: String): String? {
        return delegate.getPrefix(namespaceURI)
    }

    override fun getPrefixes(namespaceURI: String): MutableIterator<String> {
        // A new list is built on each call, so removing through the returned iterator never
        // touches the delegate. A namespace with no bindings yields an empty iterator.
        val prefixes = ArrayList<String>()
        // collect the prefixes of all declarations bound to the requested namespace
        delegate.asSequence().filter { it.namespaceURI == namespaceURI }.mapTo(prefixes) { it.prefix }
        return prefixes.iterator()
    }
}
