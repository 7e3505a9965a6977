/*
 * Holds one listed entry's display data, with defaults so that most fields can be left out when
 * building it.
 */
package aplicaciones.paleta.legionanimexs.emission.ui.model

import androidx.annotation.DrawableRes
import aplicaciones.paleta.legionanimexs.R
import java.util.UUID

/**
 * Since uuid defaults to a fresh random value, two models with identical other fields are still
 * unequal unless the same uuid is passed.
 */
data class EmissionModel(
     val uuid:String=UUID.randomUUID().toString(),
     val id:Int,
     val imgUrlCdn:String="https://lh3.googleusercontent.com/ZAD6hRxBmnJQR_M7tkRHL-JJ5ozzUXFdoq4XEyoJtneyiIR4zIR9XthA74VFfEW0pc4=w80",
     @DrawableRes var preview:Int= R.drawable.legionanimexs_placeholder,
     val name:String="",
     val japanese:String?="",
     val alternative:String?="",
     val seens:String ="0",
     val kindAnime:String="",
     val dayOfWeek:String="",
     var viewType:Int=0
)
