/*
 * Picks the version-appropriate PackageInfo APIs for the running Android release.
 */
package com.ixdatra.extensions

import android.annotation.TargetApi
import android.content.pm.PackageInfo
import android.os.Build

/**
 * From API 28 uses longVersionCode, else widens the int versionCode.
 */
val PackageInfo.compatVersionCode: Long
    @TargetApi(Build.VERSION_CODES.P)
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) longVersionCode else versionCode.toLong()

/**
 * API 33 and later wrap the int flags in PackageInfoFlags; older releases pass them directly.
 */
@Suppress("DEPRECATION")
fun android.content.pm.PackageManager.getCompatPackageInfo(packageName: String, flags: Int): PackageInfo =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getPackageInfo(packageName, android.content.pm.PackageManager.PackageInfoFlags.of(flags.toLong()))
    } else {
        getPackageInfo(packageName, flags)
    }
