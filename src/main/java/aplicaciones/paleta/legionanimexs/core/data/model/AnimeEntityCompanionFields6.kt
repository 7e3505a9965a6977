/*
 * Wraps AnimeEntity's synopsis as a mutable property reference held in the companion. Its get and
 * set access the field directly.
 */
package aplicaciones.paleta.legionanimexs.core.data.model

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal class AnimeEntityCompanionFields6(
    name: String,
    flags: Int,
    signature: String?,
    owner: Class<*>,
) : MutablePropertyReference1Impl(name, flags, signature, owner) {
    companion object {
        val synopsisProperty = AnimeEntityCompanionFields6(
            name = "synopsis",
            flags = 0,
            signature = "getSynopsis()Ljava/lang/String;",
            owner = AnimeEntity::class.java
        )
    }
    override fun get(receiver: Any?): Any? {
        return (receiver as AnimeEntity).synopsis
    }

    /**
     * Any String or null is stored unchanged, and other types throw ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AnimeEntity).synopsis = value as String?
    }
}
