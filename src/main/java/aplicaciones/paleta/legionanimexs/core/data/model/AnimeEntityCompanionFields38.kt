/*
 * Wraps AnimeEntity's nullable lastImgUpdated Long as a mutable property reference. Both get and
 * set branch on objectReference: with none they use the entity's field, and with one they read or
 * write the stored value. The get method returns the stored integer as a Long with no narrowing.
 * The set method rejects a write to the primary key, then writes either null or the Long between
 * obtaining a tracking allocator and calling its c().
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

internal class AnimeEntityCompanionFields38(
    name: String,
    flags: Int,
    signature: String?,
    owner: Class<*>,
) : MutablePropertyReference1Impl(name, flags, signature, owner) {
    companion object {
        val lastImgUpdatedProperty = AnimeEntityCompanionFields38(
            name = "lastImgUpdated",
            flags = 0,
            signature = "getLastImgUpdated()Ljava/lang/Long;",
            owner = AnimeEntity::class.java
        )
    }
    override fun get(receiver: Any?): Any? {
        val entity = receiver as AnimeEntity
        val reference = entity.objectReference
        if (reference == null) {
            return entity.lastImgUpdated
        }
        val key = reference.f.a("lastImgUpdated").j()
        val rawValue = RealmInterop.m(reference.e, key)
        // Value type 0 marks a stored null
        val value: realm_value_t? = if (realmcJNI.realm_value_t_type_get(rawValue.a, rawValue) == 0) null else rawValue
        // Unlike the Int-typed dropped accessor, the Long read back is returned whole, so a stored
        // 5000000000 stays 5000000000.
        if (value != null) {
            return realmcJNI.realm_value_t_integer_get(value.a, value)
        }
        return null
    }

    override fun set(receiver: Any?, value: Any?) {
        val entity = receiver as AnimeEntity
        val lastImgUpdated = value as Long?
        val reference = entity.objectReference
        // A reference-less entity takes the field path, so no primary-key check applies to it.
        if (reference == null) {
            entity.lastImgUpdated = lastImgUpdated
            return
        }
        val metadata = reference.f
        val key = ComposeHelpers.propertyKey(reference, metadata, "lastImgUpdated")
        val primaryKeyMetadata = metadata.d()
        val primaryKey = if (primaryKeyMetadata != null) PropertyKey(primaryKeyMetadata.j()) else null
        // This check runs before the allocator is obtained, so a rejected update writes nothing.
        if (primaryKey != null && PropertyKey.a(key, primaryKey)) {
            val propertyName = ComposeHelpers.propertyName(metadata, primaryKey.a)
            throw IllegalArgumentException(
                p.n(StringBuilder("Cannot update primary key property '"), reference.a, '.', propertyName, '\'')
            )
        }
        val allocator = ComposeHelpers.trackingAllocator()
        val memAllocator = JvmMemAllocator.a
        // Null takes a separate path so that clearing the field stores a null value instead of a
        // number.
        if (lastImgUpdated == null) {
            RealmObjectHelper.h(reference, key, memAllocator.f())
        } else {
            RealmObjectHelper.h(reference, key, memAllocator.e(lastImgUpdated))
        }
        allocator.c()
    }
}
