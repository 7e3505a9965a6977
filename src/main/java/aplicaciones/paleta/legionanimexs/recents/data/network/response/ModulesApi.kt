package aplicaciones.paleta.legionanimexs.recents.data.network.response

import com.google.gson.annotations.SerializedName

// Property names are the JSON keys Gson maps by reflection.
data class ModulesApi(
    val sai: Int,
    val eio: Int,
    val shv: String,
    val pbl: String,
    val him: String,
    val cha: String,
    val mal: String,
    val ptg: Int,
    val man: String,
    val mip: String?,
    val sip: String?,
    val pip: String?,
    val iip: String?,
    val cip: String?,
    @SerializedName("con_to") val conTo: Int?,
    val fro: Int?,
    val tda: Int?,
    @SerializedName("wv_tda") val wvTda: Int?,
    val flv: Int?,
    val moe: Int?,
    val eip: String?,
    val cod: String?,
    val ovh: String?,
    val ovm: String?,
    val aip: String?,
    val fwd: String?,
    val fnd: String?,
    val lsn: String?,
    val vrs: Int?,
    val nao: String?,
    val cla: String?
)
