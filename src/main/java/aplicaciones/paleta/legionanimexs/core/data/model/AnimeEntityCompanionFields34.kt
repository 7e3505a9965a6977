/*
 * Wraps AnimeEntity's watchAfter flag as a mutable property reference held in the companion. Its
 * get and set use the field directly.
 */
package aplicaciones.paleta.legionanimexs.core.data.model

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal class AnimeEntityCompanionFields34(
    name: String,
    flags: Int,
    signature: String?,
    owner: Class<*>,
) : MutablePropertyReference1Impl(name, flags, signature, owner) {
    companion object {
        val watchAfterProperty = AnimeEntityCompanionFields34(
            name = "watchAfter",
            flags = 0,
            signature = "getWatchAfter()Z",
            owner = AnimeEntity::class.java
        )
    }
    override fun get(receiver: Any?): Any? {
        return (receiver as AnimeEntity).watchAfter
    }

    /**
     * As with the other non-null flags, passing null here throws instead of clearing the field.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AnimeEntity).watchAfter = value as Boolean
    }
}
