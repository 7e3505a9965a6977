/*
 * Puts the reader's namespace declarations over its current namespace context. It does this by
 * wrapping that context in a FragmentNamespaceContext built from index-aligned prefix and URI
 * arrays.
 */
package nl.adaptivity.xmlutil.util

import nl.adaptivity.xmlutil.Namespace
import nl.adaptivity.xmlutil.util.impl.FragmentNamespaceContext

public fun XMLFragmentStreamReader.applyNamespaceDecls() {
    val decls = namespaceInfo.namespaceDecls
    val prefixes = Array(decls.size) { i -> decls[i].prefix }
    val namespaces = Array(decls.size) { i -> decls[i].namespaceURI }
    namespaceContext = FragmentNamespaceContext(
        namespaceContext, prefixes, namespaces
    )
}
