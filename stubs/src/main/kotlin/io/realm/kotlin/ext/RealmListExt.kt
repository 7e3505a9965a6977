// Stand-in for Realm Kotlin: list and query helpers (see io/realm/kotlin/types/RealmObject.kt).
package io.realm.kotlin.ext

import io.realm.kotlin.TypedRealm
import io.realm.kotlin.query.RealmQuery
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmListImpl
import io.realm.kotlin.types.TypedRealmObject

fun <T> realmListOf(vararg elements: T): RealmList<T> = RealmListImpl(elements.toList())

inline fun <reified T : TypedRealmObject> TypedRealm.query(
    query: String = "TRUEPREDICATE",
    vararg args: Any?
): RealmQuery<T> = query(T::class, query, *args)
