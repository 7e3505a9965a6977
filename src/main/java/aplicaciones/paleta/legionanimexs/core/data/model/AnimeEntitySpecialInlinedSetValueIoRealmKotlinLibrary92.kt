package aplicaciones.paleta.legionanimexs.core.data.model

import io.realm.kotlin.types.RealmAny

// Setter converter that checks its argument and then always throws.
class `AnimeEntity$special$$inlined$setValue$io_realm_kotlin_library$92` : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        // A null or non-RealmAny argument fails at this cast, before the throw below.
        o as RealmAny
        throw NullPointerException()
    }
}
