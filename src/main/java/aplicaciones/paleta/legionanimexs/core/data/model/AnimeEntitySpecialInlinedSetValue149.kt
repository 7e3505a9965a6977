package aplicaciones.paleta.legionanimexs.core.data.model

import io.realm.kotlin.internal.RealmObjectHelper
import io.realm.kotlin.internal.interop.RealmValue
import io.realm.kotlin.internal.interop.realm_value_t

class `AnimeEntity$special$$inlined$setValue$io_realm_kotlin_library$149` : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        // Null or non-RealmValue input fails this cast before RealmObjectHelper is reached; invoke
        // never returns.
        val realmValue: realm_value_t = (value as RealmValue).a
        // No owning object is bound here, so the write always ends in a failure
        RealmObjectHelper.h(null, 0L, realmValue)
        throw NullPointerException()
    }
}
