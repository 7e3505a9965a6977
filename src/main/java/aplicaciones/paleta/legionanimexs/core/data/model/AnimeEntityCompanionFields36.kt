/*
 * Wraps AnimeEntity's nullable dropped count as a mutable property reference. When the entity has
 * no objectReference, get reads the entity's own field. Otherwise it reads the stored integer
 * through the reference and narrows it to Int. The set method always writes the plain field.
 */
package aplicaciones.paleta.legionanimexs.core.data.model

import io.realm.kotlin.internal.interop.RealmInterop
import io.realm.kotlin.internal.interop.realm_value_t
import io.realm.kotlin.internal.interop.realmcJNI
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal class AnimeEntityCompanionFields36(
    name: String,
    flags: Int,
    signature: String?,
    owner: Class<*>,
) : MutablePropertyReference1Impl(name, flags, signature, owner) {
    companion object {
        val droppedProperty = AnimeEntityCompanionFields36(
            name = "dropped",
            flags = 0,
            signature = "getDropped()Ljava/lang/Integer;",
            owner = AnimeEntity::class.java
        )
    }
    override fun get(receiver: Any?): Any? {
        val entity = receiver as AnimeEntity
        val reference = entity.objectReference
        if (reference == null) {
            return entity.dropped
        }
        val key = reference.f.a("dropped").j()
        val rawValue = RealmInterop.m(reference.e, key)
        // Value type 0 marks a stored null
        val value: realm_value_t? = if (realmcJNI.realm_value_t_type_get(rawValue.a, rawValue) == 0) null else rawValue
        // The stored integer comes back as a Long, so a stored 3 yields 3L here and 3 after toInt.
        // A value beyond Int range keeps only its low 32 bits, so 4294967297 gives 1.
        val longValue: Long? = if (value != null) {
            realmcJNI.realm_value_t_integer_get(value.a, value)
        } else {
            null
        }
        if (longValue != null) {
            return longValue.toInt()
        }
        return null
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as AnimeEntity).dropped = value as Int?
    }
}
