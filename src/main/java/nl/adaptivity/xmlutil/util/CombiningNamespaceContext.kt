/*
 * Layers two namespace contexts: lookups try the primary first and fall back to the secondary.
 * Iteration lists the primary's declarations before the secondary's. Prefix listings merge both
 * sides without duplicates.
 */
package nl.adaptivity.xmlutil.util

import javax.xml.namespace.NamespaceContext

import nl.adaptivity.xmlutil.IterableNamespaceContext
import nl.adaptivity.xmlutil.Namespace
import nl.adaptivity.xmlutil.SimpleNamespaceContext
import nl.adaptivity.xmlutil.XmlUtilInternal

@Deprecated("")
@XmlUtilInternal
class CombiningNamespaceContext(
    val primary: IterableNamespaceContext,
    val secondary: IterableNamespaceContext
) : IterableNamespaceContext, NamespaceContext {

    override fun freeze(): IterableNamespaceContext {
        // Two SimpleNamespaceContext parts return this unchanged. Otherwise a side that yields no
        // declarations is dropped, and only the other side is frozen.
        return when {
            primary is SimpleNamespaceContext && secondary is SimpleNamespaceContext -> this
            !secondary.iterator().hasNext() -> primary.freeze()
            !primary.iterator().hasNext() -> secondary.freeze()
            else -> {
                val frozenPrimary = primary.freeze()
                val frozenSecondary = secondary.freeze()
                if (frozenPrimary === primary && frozenSecondary == secondary) {
                    this
                } else {
                    CombiningNamespaceContext(primary.freeze(), secondary.freeze())
                }
            }
        }
    }

    override fun getNamespaceURI(prefix: String): String? {
        // An empty URI from the primary is treated as unbound, so the secondary gets to answer.
        primary.getNamespaceURI(prefix)?.takeUnless { it == "" }?.let { return it }
        return secondary.getNamespaceURI(prefix)
    }

    override fun getPrefix(namespaceURI: String): String? {
        // Only an empty prefix for the empty namespace is passed on to the secondary. Any other
        // non-null prefix from the primary wins.
        primary.getPrefix(namespaceURI)?.takeUnless { namespaceURI == "" && it == "" }?.let { return it }
        return secondary.getPrefix(namespaceURI)
    }

    override fun iterator(): Iterator<Namespace> {
        return (primary.asSequence() + secondary.asSequence()).iterator()
    }

    override fun getPrefixes(namespaceURI: String): MutableIterator<*> {
        val p1 = primary.getPrefixes(namespaceURI)
        val p2 = secondary.getPrefixes(namespaceURI)

        // The HashSet keeps a prefix reported by both contexts only once, and its iteration order
        // is unspecified.
        val prefixes = HashSet<Any?>()
        while (p1.hasNext()) {
            prefixes.add(p1.next())
        }
        while (p2.hasNext()) {
            prefixes.add(p2.next())
        }

        return prefixes.iterator()
    }
}
