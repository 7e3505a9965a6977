/*
 * Wraps AnimeEntity's episodeSeens list as a mutable property reference. Without an
 * objectReference, get and set use the entity's own RealmList. With one, they fetch the stored
 * list through RealmObjectHelper.d after picking a CollectionOperatorType for EpisodeSeenEntity.
 * The set method then replaces the stored contents with the given list's elements under
 * UpdatePolicy.ALL, unless the given list is that same stored list.
 */
package aplicaciones.paleta.legionanimexs.core.data.model

import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.internal.CollectionOperatorType
import io.realm.kotlin.internal.ManagedRealmList
import io.realm.kotlin.internal.RealmObjectHelper
import io.realm.kotlin.internal.interop.realmcJNI
import io.realm.kotlin.internal.platform.RealmObjectKt
import io.realm.kotlin.schema.RealmClassKind
import io.realm.kotlin.types.BaseRealmObject
import io.realm.kotlin.types.RealmAny
import io.realm.kotlin.types.RealmList
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal class AnimeEntityCompanionFields39(
    name: String,
    flags: Int,
    signature: String?,
    owner: Class<*>,
) : MutablePropertyReference1Impl(name, flags, signature, owner) {
    companion object {
        val episodeSeensProperty = AnimeEntityCompanionFields39(
            name = "episodeSeens",
            flags = 0,
            signature = "getEpisodeSeens()Lio/realm/kotlin/types/RealmList;",
            owner = AnimeEntity::class.java
        )
    }
    override fun get(receiver: Any?): Any? {
        val entity = receiver as AnimeEntity
        val reference = entity.objectReference
        if (reference == null) {
            return entity.episodeSeens
        }
        val elementClass = EpisodeSeenEntity::class
        val companion = RealmObjectKt.a(elementClass)
        // The type follows from the element class. No companion means REALM_ANY for RealmAny and
        // PRIMITIVE otherwise, an EMBEDDED class kind means EMBEDDED_OBJECT, and any other
        // companion means REALM_OBJECT.
        val type = if (companion == null) {
            if (elementClass == RealmAny::class) CollectionOperatorType.REALM_ANY else CollectionOperatorType.PRIMITIVE
        } else if (companion.d() == RealmClassKind.EMBEDDED) {
            CollectionOperatorType.EMBEDDED_OBJECT
        } else {
            CollectionOperatorType.REALM_OBJECT
        }
        return RealmObjectHelper.d(reference, reference.f.a("episodeSeens"), elementClass, type, false)
    }

    override fun set(receiver: Any?, value: Any?) {
        val entity = receiver as AnimeEntity
        // The cast is to a non-null list, so assigning null throws NullPointerException.
        val list = value as RealmList<EpisodeSeenEntity>
        val reference = entity.objectReference
        if (reference == null) {
            entity.episodeSeens = list
            return
        }
        val policy = UpdatePolicy.ALL
        // A fresh map is made on every call and handed to the insert, so nothing carries over
        // between assignments.
        val cache = LinkedHashMap<BaseRealmObject, BaseRealmObject>()
        val elementClass = EpisodeSeenEntity::class
        val companion = RealmObjectKt.a(elementClass)
        // This is the same choice as in get, and the two must stay in step so both methods fetch
        // the list with the same type.
        val type = if (companion == null) {
            if (elementClass == RealmAny::class) CollectionOperatorType.REALM_ANY else CollectionOperatorType.PRIMITIVE
        } else if (companion.d() == RealmClassKind.EMBEDDED) {
            CollectionOperatorType.EMBEDDED_OBJECT
        } else {
            CollectionOperatorType.REALM_OBJECT
        }
        val managedList = RealmObjectHelper.d(reference, reference.f.a("episodeSeens"), elementClass, type, false)
        if (list is ManagedRealmList<*>) {
            // Assigning the same managed list to itself changes nothing
            val pointer = managedList.c
            val otherPointer = list.c
            if (realmcJNI.realm_equals(pointer.`getPtr$cinterop_release`(), otherPointer.`getPtr$cinterop_release`())) {
                return
            }
        }
        // Clearing comes before the insert so the result holds only the new elements. For the same
        // list, clearing first would empty the source, which the check above avoids.
        managedList.clear()
        managedList.d.n(managedList.K(), list, policy, cache)
    }
}
