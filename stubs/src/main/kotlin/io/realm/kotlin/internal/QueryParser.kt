// Stand-in for Realm Kotlin: a small parser for the query language forms the app uses:
// comparisons (==, =, !=, <, <=, >, >=) between a field and a value ($0.. arguments, true/false/null,
// numbers, quoted strings), AND/OR/NOT with parentheses, TRUEPREDICATE/FALSEPREDICATE, and a
// trailing LIMIT(n). See RealmStore.kt.
package io.realm.kotlin.internal

import java.lang.reflect.Field

internal fun interface Predicate {
    fun matches(obj: Any): Boolean
}

internal class QueryParser(
    private val text: String,
    private val args: List<Any?>,
    private val type: Class<*>
) {
    private val tokens = tokenize(text)
    private var pos = 0

    fun parse(): List<QueryStep> {
        val steps = mutableListOf<QueryStep>(QueryStep.Filter(orExpr()))
        // Realm's query language also takes SORT(...) and DISTINCT(...) after the predicate, but
        // this stub reads only LIMIT(n) there and throws IllegalArgumentException for any other
        // trailing word.
        while (peek() != null) {
            if (peek().equals("LIMIT", ignoreCase = true)) {
                next(); expect("(")
                val count = next()?.toIntOrNull() ?: fail("LIMIT needs a number")
                expect(")")
                steps += QueryStep.Limit(count)
            } else {
                fail("unexpected '${peek()}'")
            }
        }
        return steps
    }

    private fun orExpr(): Predicate {
        var left = andExpr()
        while (peek().equals("OR", ignoreCase = true) || peek() == "||") {
            next()
            val a = left; val b = andExpr()
            left = Predicate { a.matches(it) || b.matches(it) }
        }
        return left
    }

    private fun andExpr(): Predicate {
        var left = notExpr()
        while (peek().equals("AND", ignoreCase = true) || peek() == "&&") {
            next()
            val a = left; val b = notExpr()
            left = Predicate { a.matches(it) && b.matches(it) }
        }
        return left
    }

    private fun notExpr(): Predicate {
        if (peek().equals("NOT", ignoreCase = true) || peek() == "!") {
            next()
            val inner = notExpr()
            return Predicate { !inner.matches(it) }
        }
        return primary()
    }

    private fun primary(): Predicate {
        val token = peek() ?: fail("predicate expected")
        if (token == "(") {
            next()
            val inner = orExpr()
            expect(")")
            return inner
        }
        if (token.equals("TRUEPREDICATE", ignoreCase = true)) { next(); return Predicate { true } }
        if (token.equals("FALSEPREDICATE", ignoreCase = true)) { next(); return Predicate { false } }
        val left = operand()
        val op = next() ?: fail("operator expected")
        // Only these comparison operators are known, so Realm operators such as CONTAINS,
        // BEGINSWITH, ENDSWITH or LIKE fail here with IllegalArgumentException, where Realm
        // accepts them.
        if (op !in OPERATORS) fail("unknown operator '$op'")
        val right = operand()
        return Predicate { obj ->
            val a = left(obj); val b = right(obj)
            when (op) {
                "==", "=" -> equalValues(a, b)
                "!=", "<>" -> !equalValues(a, b)
                else -> {
                    if (a == null || b == null) false else {
                        val c = compareValues(a, b)
                        when (op) { "<" -> c < 0; "<=" -> c <= 0; ">" -> c > 0; else -> c >= 0 }
                    }
                }
            }
        }
    }

    private fun operand(): (Any) -> Any? {
        val token = next() ?: fail("value expected")
        return when {
            token.startsWith("$") -> {
                val index = token.substring(1).toIntOrNull() ?: fail("bad argument '$token'")
                if (index !in args.indices) fail("missing argument $token")
                val value = args[index]; { _ -> value }
            }
            token.startsWith("'") || token.startsWith("\"") -> {
                val value = token.substring(1, token.length - 1); { _ -> value }
            }
            token.equals("true", ignoreCase = true) -> { _ -> true }
            token.equals("false", ignoreCase = true) -> { _ -> false }
            token.equals("null", ignoreCase = true) || token.equals("nil", ignoreCase = true) -> { _ -> null }
            token[0].isDigit() || token[0] == '-' -> {
                val value: Any = token.toLongOrNull() ?: token.toDoubleOrNull() ?: fail("bad number '$token'"); { _ -> value }
            }
            else -> {
                // A bare word is looked up as one stored field name, so a dotted key path into a
                // linked object fails with "Invalid property", while Realm follows links along
                // such paths. The tokenizer keeps the dots in the word.
                val field = requireField(type, token); { obj -> field.get(obj) }
            }
        }
    }

    private fun equalValues(a: Any?, b: Any?): Boolean = when {
        a == null || b == null -> a == b
        a is Number && b is Number -> compareValues(a, b) == 0
        else -> a == b
    }

    private fun peek(): String? = tokens.getOrNull(pos)
    private fun next(): String? = tokens.getOrNull(pos++)
    private fun expect(token: String) { if (next() != token) fail("'$token' expected") }
    private fun fail(message: String): Nothing =
        throw IllegalArgumentException("Invalid query \"$text\": $message")

    companion object {
        private val OPERATORS = setOf("==", "=", "!=", "<>", "<", "<=", ">", ">=")

        fun requireField(type: Class<*>, name: String): Field = RealmStore.field(type, name)
            ?: throw IllegalArgumentException("Invalid property '$name' in class '${type.simpleName}'")

        private fun tokenize(text: String): List<String> {
            val tokens = mutableListOf<String>()
            var i = 0
            while (i < text.length) {
                val c = text[i]
                when {
                    c.isWhitespace() -> i++
                    c == '\'' || c == '"' -> {
                        val end = text.indexOf(c, i + 1)
                        require(end > 0) { "Invalid query \"$text\": unclosed string" }
                        tokens += text.substring(i, end + 1); i = end + 1
                    }
                    c in "()" -> { tokens += c.toString(); i++ }
                    c in "=!<>&|" -> {
                        val two = text.substring(i, minOf(i + 2, text.length))
                        if (two in setOf("==", "!=", "<=", ">=", "<>", "&&", "||")) { tokens += two; i += 2 }
                        else { tokens += c.toString(); i++ }
                    }
                    else -> {
                        val start = i
                        while (i < text.length && (text[i].isLetterOrDigit() || text[i] in "_$.-")) i++
                        require(i > start) { "Invalid query \"$text\": unexpected '$c'" }
                        tokens += text.substring(start, i)
                    }
                }
            }
            return tokens
        }
    }
}
