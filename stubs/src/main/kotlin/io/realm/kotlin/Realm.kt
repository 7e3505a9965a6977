// Stand-in for Realm Kotlin (io.realm.kotlin): its JVM native library exists for x86-64 Linux only,
// so the app's realm calls run on this small in-memory store, the same on every machine. Each opened
// Realm keeps its own objects; only the members the app calls are here.
package io.realm.kotlin

import io.realm.kotlin.internal.RealmStore
import io.realm.kotlin.internal.StoreAccess
import io.realm.kotlin.query.RealmQuery
import io.realm.kotlin.types.BaseRealmObject
import io.realm.kotlin.types.TypedRealmObject
import kotlin.reflect.KClass

/** Something that can be removed from a realm inside a write. */
interface Deleteable

/** What copyToRealm does when an object with the same primary key is already stored. */
enum class UpdatePolicy { ERROR, ALL }

/** A realm that can be queried. */
interface TypedRealm {
    fun <T : TypedRealmObject> query(
        clazz: KClass<T>,
        query: String = "TRUEPREDICATE",
        vararg args: Any?
    ): RealmQuery<T>
}

/** An open realm; reads return copies of what is stored, changes go through [write]. */
interface Realm : TypedRealm {
    suspend fun <R> write(block: MutableRealm.() -> R): R
    fun <R> writeBlocking(block: MutableRealm.() -> R): R
    fun close()

    companion object {
        fun open(configuration: RealmConfiguration): Realm = RealmImpl(RealmStore(configuration))
    }
}

/** The realm inside a write transaction: its objects are live and changes are kept on success. */
interface MutableRealm : TypedRealm {
    fun <T : BaseRealmObject> copyToRealm(instance: T, updatePolicy: UpdatePolicy = UpdatePolicy.ERROR): T
    fun <T : BaseRealmObject> findLatest(obj: T): T?
    fun delete(deleteable: Deleteable)
    fun deleteAll()
}

/** The settings a realm is opened with. */
class RealmConfiguration private constructor(
    val name: String,
    val schema: Set<KClass<out BaseRealmObject>>
) {
    class Builder(private val schema: Set<KClass<out BaseRealmObject>>) {
        private var name = "default.realm"
        private var compact = false

        fun name(name: String): Builder = apply { this.name = name }

        /** The store lives in memory, so compacting on open has nothing to shrink. */
        fun compactOnLaunch(): Builder = apply { compact = true }

        fun build(): RealmConfiguration = RealmConfiguration(name, schema)
    }
}

internal class RealmImpl(private val store: RealmStore) : Realm {
    override fun <T : TypedRealmObject> query(clazz: KClass<T>, query: String, vararg args: Any?): RealmQuery<T> =
        store.newQuery(StoreAccess.Frozen(store), clazz, query, args)

    override suspend fun <R> write(block: MutableRealm.() -> R): R = writeBlocking(block)

    override fun <R> writeBlocking(block: MutableRealm.() -> R): R = store.write(block)

    override fun close() = store.close()
}
