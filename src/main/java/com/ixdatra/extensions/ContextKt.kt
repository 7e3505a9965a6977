/*
 * Context shortcuts for process, application, system-service, permission and package lookups, each
 * reading from the given Context at every call.
 */
package com.ixdatra.extensions

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Process
import com.ixdatra.utils.ProcessUtils

val Context.isMainProcess: Boolean
    get() = ProcessUtils.isMainProcess(this)

/**
 * Throws ClassCastException if the application context is not an Application.
 */
val Context.application: Application
    get() = applicationContext as Application

inline fun <reified T> Context.getService(name: String): T {
    return this.getSystemService(name) as T
}

/**
 * Checks the permission for this process's own pid and uid.
 */
fun Context.hasPermission(name: String): Boolean {
    return checkPermission(name, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
}

/**
 * An empty list yields false.
 */
fun Context.hasAnyPermission(vararg list: String): Boolean {
    return list.any { hasPermission(it) }
}

/**
 * Any exception, such as a missing package, becomes null.
 */
fun Context.getPackageInfo(flags: Int): PackageInfo? {
    return runCatching {
        packageManager.getCompatPackageInfo(packageName, flags)
    }.getOrNull()
}

val Context.packageInfo: PackageInfo?
    get() = getPackageInfo(0)
