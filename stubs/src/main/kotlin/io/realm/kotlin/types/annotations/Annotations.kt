// Stand-in for Realm Kotlin: field annotations of RealmObject classes (see RealmObject.kt).
package io.realm.kotlin.types.annotations

/** The field that identifies an object; storing another object with the same value replaces or fails. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class PrimaryKey
