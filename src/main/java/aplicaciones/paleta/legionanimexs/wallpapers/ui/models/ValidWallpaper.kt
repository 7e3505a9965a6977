/*
 * Holds a wallpaper check result, with equality, hashing and the text form written out by hand to
 * match what a data class would generate.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.ui.models

class ValidWallpaper(val valid: Boolean, val imageUrl: String, val msg: String) {
    override fun equals(other: Any?): Boolean {
        return if (this !== other) {
            if (other is ValidWallpaper && valid == other.valid && imageUrl == other.imageUrl && msg == other.msg) {
                true
            } else {
                false
            }
        } else {
            true
        }
    }

    override fun hashCode(): Int {
        // These are the values Boolean.hashCode gives for true and false; each string field is
        // then folded in with a multiplier of 31.
        var result = if (valid) 1231 else 1237
        result = (result * 31 + imageUrl.hashCode()) * 31
        return result + msg.hashCode()
    }

    override fun toString(): String {
        return "ValidWallpaper(valid=$valid, imageUrl=$imageUrl, msg=$msg)"
    }
}
