package aplicaciones.paleta.legionanimexs.core.data.model

import io.realm.kotlin.internal.RealmObjectHelper
import io.realm.kotlin.internal.interop.RealmValue

// Setter converter that hands the raw value to the helper without an object and then always throws.
class `AnimeEntity$special$$inlined$setValue$io_realm_kotlin_library$93` : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        // A null or non-RealmValue argument fails at this cast, so the helper is never called.
        val realmValue = (o as RealmValue).a
        RealmObjectHelper.h(null, 0L, realmValue)
        throw NullPointerException()
    }
}
