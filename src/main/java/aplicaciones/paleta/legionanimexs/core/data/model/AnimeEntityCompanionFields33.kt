/*
 * Wraps AnimeEntity's favorite flag as a mutable property reference kept in the companion. Its get
 * and set touch the field directly.
 */
package aplicaciones.paleta.legionanimexs.core.data.model

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal class AnimeEntityCompanionFields33(
    name: String,
    flags: Int,
    signature: String?,
    owner: Class<*>,
) : MutablePropertyReference1Impl(name, flags, signature, owner) {
    companion object {
        val favoriteProperty = AnimeEntityCompanionFields33(
            name = "favorite",
            flags = 0,
            signature = "getFavorite()Z",
            owner = AnimeEntity::class.java
        )
    }
    override fun get(receiver: Any?): Any? {
        return (receiver as AnimeEntity).favorite
    }

    /**
     * This is a non-null cast, so null throws NullPointerException and callers must always pass a
     * real Boolean here.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AnimeEntity).favorite = value as Boolean
    }
}
