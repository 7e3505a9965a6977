/*
 * Wraps AnimeEntity's isSaved as a mutable property reference held in the companion. Its get and
 * set read and write the field directly, after casting the receiver to AnimeEntity.
 */
package aplicaciones.paleta.legionanimexs.core.data.model

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal class AnimeEntityCompanionFields31(
    name: String,
    flags: Int,
    signature: String?,
    owner: Class<*>,
) : MutablePropertyReference1Impl(name, flags, signature, owner) {
    companion object {
        val isSavedProperty = AnimeEntityCompanionFields31(
            name = "isSaved",
            flags = 0,
            signature = "isSaved()Ljava/lang/Boolean;",
            owner = AnimeEntity::class.java
        )
    }
    override fun get(receiver: Any?): Any? {
        return (receiver as AnimeEntity).isSaved
    }

    /**
     * The cast to Boolean? lets null through. A value that is not a Boolean throws
     * ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AnimeEntity).isSaved = value as Boolean?
    }
}
