// Stand-in for Realm Kotlin: what a query's flow emits (see io/realm/kotlin/Realm.kt).
package io.realm.kotlin.notifications

import io.realm.kotlin.query.RealmResults

interface ResultsChange<T> {
    val list: RealmResults<T>
}
