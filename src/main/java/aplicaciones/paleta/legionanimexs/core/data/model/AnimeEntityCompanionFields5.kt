/*
 * Wraps AnimeEntity's japaneseName as a mutable property reference held in the companion. Its get
 * and set read and write the field directly.
 */
package aplicaciones.paleta.legionanimexs.core.data.model

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal class AnimeEntityCompanionFields5(
    name: String,
    flags: Int,
    signature: String?,
    owner: Class<*>,
) : MutablePropertyReference1Impl(name, flags, signature, owner) {
    companion object {
        val japaneseNameProperty = AnimeEntityCompanionFields5(
            name = "japaneseName",
            flags = 0,
            signature = "getJapaneseName()Ljava/lang/String;",
            owner = AnimeEntity::class.java
        )
    }
    override fun get(receiver: Any?): Any? {
        return (receiver as AnimeEntity).japaneseName
    }

    /**
     * Null is accepted because of the String? cast. The receiver must be an AnimeEntity, or the
     * cast throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AnimeEntity).japaneseName = value as String?
    }
}
