/*
 * Reads the device's current default locale and time zone on every access.
 */
package com.ixdatra.extensions

import java.util.Locale
import java.util.TimeZone

val defaultLocale: Locale
    get() = Locale.getDefault()

val defaultTimeZone: TimeZone
    get() = TimeZone.getDefault()
