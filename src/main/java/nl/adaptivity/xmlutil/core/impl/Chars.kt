package nl.adaptivity.xmlutil.core.impl

// according to the XML spec, space characters are specifically #x20 | #x9 | #xD | #xA
internal val whitespaceChars = BooleanArray('\u0020'.code + 1).apply {
    // Array ends at the space code, so higher chars need a bounds check first.
    this['\u0020'.code] = true // x20
    this['\t'.code] = true // \u0009
    this['\r'.code] = true // \u000D
    this['\n'.code] = true // \u000A
}
