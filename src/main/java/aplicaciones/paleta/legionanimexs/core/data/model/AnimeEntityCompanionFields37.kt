/*
 * Wraps AnimeEntity's nullable notifyMe flag as a mutable property reference that works on either
 * the entity's plain field or its stored value. Both get and set check objectReference first: when
 * it is null they use the field directly, and otherwise they go through the reference. The set
 * method refuses to overwrite the primary key. It then writes null or the Boolean as a stored
 * value, placing the write between obtaining a tracking allocator and calling its c().
 */
package aplicaciones.paleta.legionanimexs.core.data.model

import androidx.media3.exoplayer.p
import aplicaciones.paleta.legionanimexs.awards.ui.ComposeHelpers
import io.realm.kotlin.internal.RealmObjectHelper
import io.realm.kotlin.internal.interop.JvmMemAllocator
import io.realm.kotlin.internal.interop.PropertyKey
import io.realm.kotlin.internal.interop.RealmInterop
import io.realm.kotlin.internal.interop.realm_value_t
import io.realm.kotlin.internal.interop.realmcJNI
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal class AnimeEntityCompanionFields37(
    name: String,
    flags: Int,
    signature: String?,
    owner: Class<*>,
) : MutablePropertyReference1Impl(name, flags, signature, owner) {
    companion object {
        val notifyMeProperty = AnimeEntityCompanionFields37(
            name = "notifyMe",
            flags = 0,
            signature = "getNotifyMe()Ljava/lang/Boolean;",
            owner = AnimeEntity::class.java
        )
    }
    override fun get(receiver: Any?): Any? {
        val entity = receiver as AnimeEntity
        val reference = entity.objectReference
        if (reference == null) {
            return entity.notifyMe
        }
        val key = reference.f.a("notifyMe").j()
        val rawValue = RealmInterop.m(reference.e, key)
        // Value type 0 marks a stored null
        val value: realm_value_t? = if (realmcJNI.realm_value_t_type_get(rawValue.a, rawValue) == 0) null else rawValue
        if (value != null) {
            return realmcJNI.realm_value_t__boolean_get(value.a, value)
        }
        return null
    }

    override fun set(receiver: Any?, value: Any?) {
        val entity = receiver as AnimeEntity
        val notifyMe = value as Boolean?
        val reference = entity.objectReference
        // An object without a reference is written like a plain instance and skips the primary-key
        // check.
        if (reference == null) {
            entity.notifyMe = notifyMe
            return
        }
        val metadata = reference.f
        val key = ComposeHelpers.propertyKey(reference, metadata, "notifyMe")
        val primaryKeyMetadata = metadata.d()
        val primaryKey = if (primaryKeyMetadata != null) PropertyKey(primaryKeyMetadata.j()) else null
        // Comparing the resolved key with the primary key stops the write before any allocator is
        // obtained. The error message joins reference.a and the property name with a dot.
        if (primaryKey != null && PropertyKey.a(key, primaryKey)) {
            val propertyName = ComposeHelpers.propertyName(metadata, primaryKey.a)
            throw IllegalArgumentException(
                p.n(StringBuilder("Cannot update primary key property '"), reference.a, '.', propertyName, '\'')
            )
        }
        val allocator = ComposeHelpers.trackingAllocator()
        val memAllocator = JvmMemAllocator.a
        // Null is written as a distinct null value rather than skipped, so setting null clears a
        // stored true or false.
        if (notifyMe == null) {
            RealmObjectHelper.h(reference, key, memAllocator.f())
        } else {
            RealmObjectHelper.h(reference, key, memAllocator.a(notifyMe))
        }
        allocator.c()
    }
}
