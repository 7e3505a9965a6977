/*
 * Clock checks that read the current system time on every call: whether the local hour is a night
 * hour, and whether a timestamp lies within a given span before now.
 */
package aplicaciones.paleta.legionanimexs.core.utils

import android.content.Context

import java.text.SimpleDateFormat
import java.util.Date

class UTime(private val context: Context) {

    companion object {
        fun isNightTime(): Boolean {
            val timeToday: Long = System.currentTimeMillis()
            val now = Date(timeToday)
            // Pattern "k" yields hours 1 to 24, so midnight formats as 24 and night covers 19:00
            // to 04:59; it uses the default locale and time zone, and a parse failure leaves -1,
            // which returns false.
            val sdfOnlyHours = SimpleDateFormat("k")
            val sCurrentHOUR = sdfOnlyHours.format(now)
            var iCurrentHOUR = -1
            try {
                iCurrentHOUR = sCurrentHOUR.toInt()
            } catch (_: NumberFormatException) {
                // Ignorar la NumberFormatException
                // Se mantiene el valor de iCurrentHOUR en -1 abajo...
            }
            return iCurrentHOUR in 0..4 || iCurrentHOUR in 19..24
        }

        /**
         * Example: time 2 with "hrs" gives 7,200,000 ms, and a timestamp one hour old (3,600,000
         * ms elapsed) returns true. An unknown unit gives 0, so only timestamps at or after now
         * pass, and any future timestamp always passes.
         */
        fun isWithinPeriod(time: Int, timestamp: Long, unit: String): Boolean {
            val currentTime = System.currentTimeMillis()
            val elapsedTime = currentTime - timestamp

            val periodInMillis = when {
                unit.equals("sec", ignoreCase = true) -> time * 1000L
                unit.equals("mins", ignoreCase = true) -> time * 60000L
                unit.equals("hrs", ignoreCase = true) -> 60 * 60000L * time
                unit.equals("dias", ignoreCase = true) || unit.equals("days", ignoreCase = true) -> time * (60000L * 60 * 24)
                unit.equals("semanas", ignoreCase = true) || unit.equals("weeks", ignoreCase = true) -> time * (60000L * 60 * 24 * 7)
                unit.equals("years", ignoreCase = true) -> 60 * 60000L * 24 * 365 * time
                else -> 0L
            }

            return elapsedTime <= periodInMillis
        }
    }

}
