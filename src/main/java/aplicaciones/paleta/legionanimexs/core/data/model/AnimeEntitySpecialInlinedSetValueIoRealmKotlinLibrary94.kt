package aplicaciones.paleta.legionanimexs.core.data.model

import io.realm.kotlin.types.BaseRealmObject
import io.realm.kotlin.types.RealmAny

// Setter converter that reads the value as a realm object and then always throws.
class `AnimeEntity$special$$inlined$setValue$io_realm_kotlin_library$94` : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        val realmValue = o as RealmAny
        // The result is dropped; any exception from this call escapes before the throw below.
        realmValue.k(BaseRealmObject::class)
        throw NullPointerException()
    }
}
