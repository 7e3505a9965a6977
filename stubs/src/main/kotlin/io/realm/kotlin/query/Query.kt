// Stand-in for Realm Kotlin: queries over the in-memory store (see io/realm/kotlin/Realm.kt).
package io.realm.kotlin.query

import io.realm.kotlin.Deleteable
import io.realm.kotlin.notifications.ResultsChange
import kotlinx.coroutines.flow.Flow

enum class Sort { ASCENDING, DESCENDING }

/** A query: filters, sorts and limits applied in the order they were added. */
interface RealmQuery<T> : Deleteable {
    fun query(filter: String, vararg arguments: Any?): RealmQuery<T>
    fun sort(property: String, sortOrder: Sort = Sort.ASCENDING): RealmQuery<T>
    fun first(): RealmSingleQuery<T>
    fun find(): RealmResults<T>
    fun count(): Long
    /** The current results, then the results again after every change stored in the realm. */
    fun asFlow(): Flow<ResultsChange<T>>
}

/** The first object a query matches. */
interface RealmSingleQuery<T> {
    fun find(): T?
}

/** The objects a query matched, in its order. */
interface RealmResults<T> : List<T>, Deleteable
