/*
 * Holds fixed arrays of counter key names, plain directory names and short provider codes. The
 * references are val, but array elements can still be reassigned at runtime.
 */
package aplicaciones.paleta.legionanimexs.core.constants

object Config {
    val usageCounterKeys = arrayOf(
        "times",
        "times_chat",
        "times_img",
        "times_moe",
        "times_search",
        "times_oped",
        "count_search",
        "times_reward"
    )
    val plainDirectoryNames = arrayOf(
        "plain_directory",
        "plain_directory_lat",
    )
    /**
     * Thirty-three codes in total, kept in this order.
     */
    val providerCodes = arrayOf(
        "mip", "sip", "pip", "iip", "cip",
        "con_to", "fro", "tda", "wv_tda", "flv",
        "ptg", "pbl", "moe", "sai", "eio",
        "eip", "cod",
        "ovh", "ovm",
        "hop", "aip", "mal", "ovd",
        "oir", "cha", "him", "fwd",
        "fnd", "lsn", "man",
        "shv", "nao", "cla"
    )
}
