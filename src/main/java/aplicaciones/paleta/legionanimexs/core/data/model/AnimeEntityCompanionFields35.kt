/*
 * Wraps AnimeEntity's follow flag as a mutable property reference kept in the companion. Its get
 * and set read and write the field directly.
 */
package aplicaciones.paleta.legionanimexs.core.data.model

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal class AnimeEntityCompanionFields35(
    name: String,
    flags: Int,
    signature: String?,
    owner: Class<*>,
) : MutablePropertyReference1Impl(name, flags, signature, owner) {
    companion object {
        val followProperty = AnimeEntityCompanionFields35(
            name = "follow",
            flags = 0,
            signature = "getFollow()Z",
            owner = AnimeEntity::class.java
        )
    }
    override fun get(receiver: Any?): Any? {
        return (receiver as AnimeEntity).follow
    }

    /**
     * Only a non-null Boolean is accepted, and null fails the cast with NullPointerException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AnimeEntity).follow = value as Boolean
    }
}
