// Stand-in for Realm Kotlin (io.realm.kotlin): its JVM native library exists for x86-64 Linux only,
// so the app's realm calls run on this small in-memory store, the same on every machine.
package io.realm.kotlin.types

import io.realm.kotlin.Deleteable

/** Any object Realm can store. */
interface BaseRealmObject : Deleteable

/** A stored object of a class named in the schema. */
interface TypedRealmObject : BaseRealmObject

/** Marks a class whose objects are stored in a realm; subclasses need a no-argument constructor. */
interface RealmObject : TypedRealmObject
