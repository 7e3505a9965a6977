// Stand-in for Realm Kotlin: the in-memory store behind one opened Realm (see io/realm/kotlin/Realm.kt).
// Objects are kept per class, keyed by their @PrimaryKey field where the class has one. Reads outside
// a write get copies; a write works on copies of every table and keeps them only if it ends normally.
package io.realm.kotlin.internal

import io.realm.kotlin.Deleteable
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.RealmConfiguration
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.query.RealmQuery
import io.realm.kotlin.query.RealmResults
import io.realm.kotlin.types.BaseRealmObject
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmListImpl
import io.realm.kotlin.types.TypedRealmObject
import io.realm.kotlin.types.annotations.PrimaryKey
import kotlinx.coroutines.flow.MutableStateFlow
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.IdentityHashMap
import java.util.WeakHashMap
import kotlin.reflect.KClass

internal class RealmStore(private val configuration: RealmConfiguration) {
    val lock = Any()
    private var tables: MutableMap<KClass<*>, MutableList<Any>> = HashMap()
    /** Row key of every stored object and of every copy handed out, so findLatest/delete find the row. */
    private val rowKeys = WeakHashMap<Any, Long>()
    private var nextRowKey = 1L
    private var closed = false
    /** Bumped after every write that ends normally; query flows re-read on each change. */
    val version = MutableStateFlow(0L)

    fun checkSchema(clazz: KClass<*>) {
        check(!closed) { "Realm has been closed" }
        require(configuration.schema.any { it == clazz }) {
            "Schema does not contain a class named '${clazz.simpleName}'"
        }
    }

    fun rowKeyOf(obj: Any): Long? = synchronized(rowKeys) { rowKeys[obj] }

    private fun setRowKey(obj: Any, key: Long) = synchronized(rowKeys) { rowKeys[obj] = key }

    fun table(tables: MutableMap<KClass<*>, MutableList<Any>>, clazz: KClass<*>): MutableList<Any> =
        tables.getOrPut(clazz) { ArrayList() }

    /** Objects of [clazz] as they were after the last write (the stored instances; callers copy). */
    fun committed(clazz: KClass<*>): List<Any> = tables[clazz] ?: emptyList()

    fun <T : TypedRealmObject> newQuery(access: StoreAccess, clazz: KClass<T>, filter: String, args: Array<out Any?>): RealmQuery<T> {
        checkSchema(clazz)
        return RealmQueryImpl(access, clazz, emptyList()).query(filter, *args)
    }

    fun <R> write(block: MutableRealm.() -> R): R = synchronized(lock) {
        check(!closed) { "Realm has been closed" }
        val memo = IdentityHashMap<Any, Any>()
        val working = HashMap<KClass<*>, MutableList<Any>>()
        for ((clazz, objects) in tables) {
            working[clazz] = objects.mapTo(ArrayList()) { copyObject(it, memo) }
        }
        val mutable = MutableRealmImpl(this, working)
        val result = mutable.block()
        tables = working
        version.value = version.value + 1
        result
    }

    fun close() = synchronized(lock) { closed = true }

    /** A copy of [obj] that shares its row key; linked objects and lists are copied too. */
    fun copyObject(obj: Any, memo: IdentityHashMap<Any, Any>): Any {
        memo[obj]?.let { return it }
        val copy = newInstance(obj.javaClass)
        memo[obj] = copy
        rowKeyOf(obj)?.let { setRowKey(copy, it) }
        for (field in storedFields(obj.javaClass)) {
            field.set(copy, copyValue(field.get(obj), memo))
        }
        return copy
    }

    private fun copyValue(value: Any?, memo: IdentityHashMap<Any, Any>): Any? = when (value) {
        is BaseRealmObject -> copyObject(value, memo)
        is RealmList<*> -> RealmListImpl(value.map { copyValue(it, memo) })
        else -> value
    }

    /**
     * Stores [instance] and the objects it links to in [working]; with an existing primary key the
     * stored object takes the new values (ALL) or the call fails (ERROR).
     */
    fun insert(
        working: MutableMap<KClass<*>, MutableList<Any>>,
        instance: Any,
        policy: UpdatePolicy,
        done: IdentityHashMap<Any, Any>
    ): Any {
        done[instance]?.let { return it }
        if (working.values.any { list -> list.any { it === instance } }) return instance
        val clazz = instance::class
        checkSchema(clazz)
        val table = table(working, clazz)
        val keyField = primaryKeyField(instance.javaClass)
        val existing = keyField?.let { field ->
            val key = field.get(instance)
            table.firstOrNull { field.get(it) == key }
        }
        if (existing != null && policy == UpdatePolicy.ERROR) {
            throw IllegalArgumentException(
                "Attempting to create an object of type '${clazz.simpleName}' with an existing primary key value '${keyField.get(instance)}'."
            )
        }
        val target = existing ?: newInstance(instance.javaClass).also {
            setRowKey(it, synchronized(rowKeys) { nextRowKey++ })
            table.add(it)
        }
        done[instance] = target
        setRowKey(instance, rowKeyOf(target)!!)
        for (field in storedFields(instance.javaClass)) {
            val value = field.get(instance)
            field.set(target, when (value) {
                is BaseRealmObject -> insert(working, value, policy, done)
                is RealmList<*> -> RealmListImpl(value.map { element ->
                    if (element is BaseRealmObject) insert(working, element, policy, done) else element
                })
                else -> value
            })
        }
        return target
    }

    companion object {
        private val fieldCache = HashMap<Class<*>, List<Field>>()

        fun storedFields(type: Class<*>): List<Field> = synchronized(fieldCache) {
            fieldCache.getOrPut(type) {
                generateSequence(type) { it.superclass }
                    .takeWhile { it != Any::class.java }
                    .flatMap { it.declaredFields.asSequence() }
                    .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) }
                    .onEach { it.isAccessible = true }
                    .toList()
            }
        }

        fun field(type: Class<*>, name: String): Field? = storedFields(type).firstOrNull { it.name == name }

        fun primaryKeyField(type: Class<*>): Field? =
            storedFields(type).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }

        fun newInstance(type: Class<*>): Any =
            type.getDeclaredConstructor().also { it.isAccessible = true }.newInstance()
    }
}

/** Where a query reads from: the stored state (copies handed out) or a write's live tables. */
internal sealed class StoreAccess(val store: RealmStore) {
    abstract fun <T> read(clazz: KClass<*>, pick: (List<Any>) -> List<Any>): List<T>

    class Frozen(store: RealmStore) : StoreAccess(store) {
        @Suppress("UNCHECKED_CAST")
        override fun <T> read(clazz: KClass<*>, pick: (List<Any>) -> List<Any>): List<T> = synchronized(store.lock) {
            val memo = IdentityHashMap<Any, Any>()
            pick(store.committed(clazz)).map { store.copyObject(it, memo) as T }
        }
    }

    class Live(store: RealmStore, val working: MutableMap<KClass<*>, MutableList<Any>>) : StoreAccess(store) {
        @Suppress("UNCHECKED_CAST")
        override fun <T> read(clazz: KClass<*>, pick: (List<Any>) -> List<Any>): List<T> =
            pick(working[clazz] ?: emptyList()).map { it as T }
    }
}

internal class MutableRealmImpl(
    private val store: RealmStore,
    private val working: MutableMap<KClass<*>, MutableList<Any>>
) : MutableRealm {
    private val access = StoreAccess.Live(store, working)

    override fun <T : TypedRealmObject> query(clazz: KClass<T>, query: String, vararg args: Any?): RealmQuery<T> =
        store.newQuery(access, clazz, query, args)

    @Suppress("UNCHECKED_CAST")
    override fun <T : BaseRealmObject> copyToRealm(instance: T, updatePolicy: UpdatePolicy): T =
        store.insert(working, instance, updatePolicy, IdentityHashMap()) as T

    @Suppress("UNCHECKED_CAST")
    override fun <T : BaseRealmObject> findLatest(obj: T): T? = live(obj) as T?

    override fun delete(deleteable: Deleteable) {
        when (deleteable) {
            is BaseRealmObject -> {
                val target = live(deleteable)
                    ?: throw IllegalArgumentException("Cannot delete an object that is not stored in this realm")
                working[target::class]?.removeIf { it === target }
                // Lists and links that held the object lose it, as in Realm
                for (row in working.values.flatten()) {
                    for (field in RealmStore.storedFields(row.javaClass)) {
                        val value = field.get(row)
                        if (value is RealmList<*>) (value as MutableList<*>).removeAll { it === target }
                        else if (value === target) field.set(row, null)
                    }
                }
            }
            is RealmResults<*> -> deleteable.toList().forEach { if (it is BaseRealmObject) delete(it) }
            is RealmQuery<*> -> delete(deleteable.find())
            else -> throw IllegalArgumentException("Cannot delete $deleteable")
        }
    }

    override fun deleteAll() {
        working.values.forEach { it.clear() }
    }

    /** The object of this write that stands for [obj] (the same one, or the one with its row key). */
    private fun live(obj: Any): Any? {
        val table = working[obj::class] ?: return null
        table.firstOrNull { it === obj }?.let { return it }
        val key = store.rowKeyOf(obj) ?: return null
        return table.firstOrNull { store.rowKeyOf(it) == key }
    }
}
