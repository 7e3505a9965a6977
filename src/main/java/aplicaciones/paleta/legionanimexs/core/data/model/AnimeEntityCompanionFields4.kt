/*
 * Wraps AnimeEntity's alternativeName as a mutable property reference, kept as one shared instance
 * in the companion. Its get and set reach the field directly.
 */
package aplicaciones.paleta.legionanimexs.core.data.model

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal class AnimeEntityCompanionFields4(
    name: String,
    flags: Int,
    signature: String?,
    owner: Class<*>,
) : MutablePropertyReference1Impl(name, flags, signature, owner) {
    companion object {
        val alternativeNameProperty = AnimeEntityCompanionFields4(
            name = "alternativeName",
            flags = 0,
            signature = "getAlternativeName()Ljava/lang/String;",
            owner = AnimeEntity::class.java
        )
    }
    override fun get(receiver: Any?): Any? {
        return (receiver as AnimeEntity).alternativeName
    }

    /**
     * Null clears the name, and a value that is not a String throws ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AnimeEntity).alternativeName = value as String?
    }
}
