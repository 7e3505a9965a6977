// Stand-in for Realm Kotlin: queries and results over the in-memory store (see RealmStore.kt).
package io.realm.kotlin.internal

import io.realm.kotlin.notifications.ResultsChange
import io.realm.kotlin.query.RealmQuery
import io.realm.kotlin.query.RealmResults
import io.realm.kotlin.query.RealmSingleQuery
import io.realm.kotlin.query.Sort
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlin.reflect.KClass

/** One step of a query, applied to the objects left by the steps before it. */
internal sealed class QueryStep {
    class Filter(val predicate: Predicate) : QueryStep()
    class Order(val property: String, val order: Sort) : QueryStep()
    class Limit(val count: Int) : QueryStep()
}

internal class RealmQueryImpl<T : Any>(
    private val access: StoreAccess,
    private val clazz: KClass<T>,
    private val steps: List<QueryStep>
) : RealmQuery<T> {

    override fun query(filter: String, vararg arguments: Any?): RealmQuery<T> =
        RealmQueryImpl(access, clazz, steps + QueryParser(filter, arguments.toList(), clazz.java).parse())

    override fun sort(property: String, sortOrder: Sort): RealmQuery<T> {
        QueryParser.requireField(clazz.java, property)
        return RealmQueryImpl(access, clazz, steps + QueryStep.Order(property, sortOrder))
    }

    override fun first(): RealmSingleQuery<T> = object : RealmSingleQuery<T> {
        override fun find(): T? = access.read<T>(clazz) { apply(it).take(1) }.firstOrNull()
    }

    override fun find(): RealmResults<T> = RealmResultsImpl(access.read(clazz) { apply(it) })

    /**
     * Realm Kotlin's count() gives a RealmScalarQuery<Long> that is run with find(), but this stub
     * returns the Long at once by running the whole query.
     */
    override fun count(): Long = find().size.toLong()

    override fun asFlow(): Flow<ResultsChange<T>> = access.store.version.map {
        val results = find()
        object : ResultsChange<T> {
            override val list: RealmResults<T> = results
        }
    }

    private fun apply(objects: List<Any>): List<Any> {
        var rows = objects
        for (step in steps) {
            rows = when (step) {
                is QueryStep.Filter -> rows.filter { step.predicate.matches(it) }
                is QueryStep.Order -> {
                    val field = QueryParser.requireField(clazz.java, step.property)
                    val comparator = Comparator<Any> { a, b -> compareValues(field.get(a), field.get(b)) }
                    rows.sortedWith(if (step.order == Sort.ASCENDING) comparator else comparator.reversed())
                }
                is QueryStep.Limit -> rows.take(step.count)
            }
        }
        return rows
    }
}

internal class RealmResultsImpl<T>(private val items: List<T>) : RealmResults<T>, List<T> by items {
    override fun toString(): String = items.toString()
}

@Suppress("UNCHECKED_CAST")
internal fun compareValues(a: Any?, b: Any?): Int = when {
    a == null && b == null -> 0
    a == null -> -1
    b == null -> 1
    a is Number && b is Number ->
        if (a.isIntegral() && b.isIntegral()) a.toLong().compareTo(b.toLong()) else a.toDouble().compareTo(b.toDouble())
    a is Comparable<*> && a.javaClass == b.javaClass -> (a as Comparable<Any>).compareTo(b)
    else -> throw IllegalArgumentException("Cannot compare $a with $b")
}

private fun Number.isIntegral() = this is Int || this is Long || this is Short || this is Byte
