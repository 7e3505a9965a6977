/*
 * Wraps AnimeEntity's prequelImgUrl as a mutable property reference, with one shared instance held
 * in the companion. Its get and set read and write the entity's field directly.
 */
package aplicaciones.paleta.legionanimexs.core.data.model

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal class AnimeEntityCompanionFields30(
    name: String,
    flags: Int,
    signature: String?,
    owner: Class<*>,
) : MutablePropertyReference1Impl(name, flags, signature, owner) {
    companion object {
        val prequelImgUrlProperty = AnimeEntityCompanionFields30(
            name = "prequelImgUrl",
            flags = 0,
            signature = "getPrequelImgUrl()Ljava/lang/String;",
            owner = AnimeEntity::class.java
        )
    }
    override fun get(receiver: Any?): Any? {
        return (receiver as AnimeEntity).prequelImgUrl
    }

    /**
     * A null value is stored as is. A value that is not a String throws ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AnimeEntity).prequelImgUrl = value as String?
    }
}
