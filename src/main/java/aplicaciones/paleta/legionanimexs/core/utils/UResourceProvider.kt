/*
 * Wraps a Context so callers can read string and string-array resources by id without holding the
 * Context themselves.
 */
package aplicaciones.paleta.legionanimexs.core.utils

import android.content.Context

import androidx.annotation.ArrayRes
import androidx.annotation.StringRes

class UResourceProvider(private val context: Context) {
    fun getString2(@StringRes resId: Int): String = context.getString(resId)

    fun getStringArray(@ArrayRes resId: Int): Array<String> = context.resources.getStringArray(resId)
}
