// Stand-in for Realm Kotlin: a list field of a RealmObject (see RealmObject.kt).
package io.realm.kotlin.types

/** A list held by a stored object. */
interface RealmList<E> : MutableList<E>

internal class RealmListImpl<E>(elements: Collection<E> = emptyList()) : RealmList<E>,
    MutableList<E> by ArrayList(elements)
