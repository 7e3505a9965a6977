package aplicaciones.paleta.legionanimexs.core.data.model

import io.realm.kotlin.types.RealmAny

class `AnimeEntity$special$$inlined$setValue$io_realm_kotlin_library$147` : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        // Null or non-RealmAny input fails this cast; invoke never returns a result.
        value as RealmAny
        // No owning object is bound here, so the write always ends in a failure
        throw NullPointerException()
    }
}
