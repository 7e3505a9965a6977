/*
 * Wraps AnimeEntity's finished flag as a mutable property reference held in the companion. Its get
 * and set access the field directly.
 */
package aplicaciones.paleta.legionanimexs.core.data.model

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal class AnimeEntityCompanionFields32(
    name: String,
    flags: Int,
    signature: String?,
    owner: Class<*>,
) : MutablePropertyReference1Impl(name, flags, signature, owner) {
    companion object {
        val finishedProperty = AnimeEntityCompanionFields32(
            name = "finished",
            flags = 0,
            signature = "getFinished()Z",
            owner = AnimeEntity::class.java
        )
    }
    override fun get(receiver: Any?): Any? {
        return (receiver as AnimeEntity).finished
    }

    /**
     * The cast is to a non-null Boolean, so passing null throws NullPointerException and any other
     * type throws ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AnimeEntity).finished = value as Boolean
    }
}
