/*
 * Holds one link to download: the provider name and original URL are fixed at construction, while
 * the name, new URL and downloadable flag start empty or false and are set later. Equality and
 * hashing compare all six fields.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.model

import java.util.UUID

class DownloaderModel(
    val providerName: String,
    val originalUrl: String,
) {
    /**
     * A new random value is made for each instance, so two separately built models compare unequal
     * even when every other field matches.
     */
    val uuid = UUID.randomUUID().toString()
    var neoName = ""
    var newUrl = ""
    var isDownloadable: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloaderModel) return false

        if (uuid != other.uuid) return false
        if (providerName != other.providerName) return false
        if (neoName != other.neoName) return false
        if (originalUrl != other.originalUrl) return false
        if (newUrl != other.newUrl) return false
        if (isDownloadable != other.isDownloadable) return false

        return true
    }

    /**
     * Mixes in the mutable fields, so changing one alters the hash of a model already stored in a
     * hash-based set.
     */
    override fun hashCode(): Int {
        var result = uuid.hashCode()
        result = 31 * result + providerName.hashCode()
        result = 31 * result + neoName.hashCode()
        result = 31 * result + originalUrl.hashCode()
        result = 31 * result + newUrl.hashCode()
        result = 31 * result + isDownloadable.hashCode()
        return result
    }

    override fun toString(): String {
        return "DownloaderModel(uuid=$uuid, providerName=$providerName, neoName=$neoName, originalUrl=$originalUrl, newUrl=$newUrl, isDownloadable=$isDownloadable)"
    }
}
