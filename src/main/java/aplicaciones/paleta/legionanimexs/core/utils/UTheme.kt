package aplicaciones.paleta.legionanimexs.core.utils

import android.content.Context

/**
 * Theme helper over the application context; the view models that take it keep it for their
 * theme work.
 */
class UTheme(val context: Context)
