/*
 * Turns hex-encoded strings into plain values through UCrypFunctions.decrypt with a fixed
 * passphrase. buildKey joins two decoded pieces. splitUrlPrefix reads a two-character URL prefix,
 * rebuilds the URL, sometimes with a decoded base in front, and returns it with a numeric case
 * code.
 */
package aplicaciones.paleta.legionanimexs.core.utils

import java.security.GeneralSecurityException

class UTokens {

    companion object {

        /**
         * The hex text is turned into bytes before decryption; a GeneralSecurityException returns
         * an empty string, while other exceptions reach the caller.
         */
        fun decrypt(encryptedValue: String): String {
            return try {
                val privateKeyPassword = "e434d227914244c0cb5f0a9fc8029cbc"
                UCrypFunctions.decrypt(privateKeyPassword, UCrypFunctions.hexToBytes(encryptedValue))
            } catch (_: GeneralSecurityException) { "" }
        }

        /**
         * Only parity matters; a negative odd index such as -3 gives -1 from %, so it also takes
         * the "-4" branch.
         */
        fun buildKey(index: Int): String {
            return if (index % 2 == 0) {
                val arr1key = "0b04f01c809f43f18f37076278004a18f5ed095a80d530cd"
                val arr2key = "34ab74e31f11d41bb838ea8676829647be0447563efcaff237ec22ae4f03b8b8"
                decrypt(arr1key) + decrypt(arr2key)
            } else {
                val arr1key = "0b04f01c809f43f18f37076278004a18f5ed095a80d530cd"
                val arr2key = "34ab74e31f11d41bb838ea8676829647be0447563efcaff237ec22ae4f03b8b8"
                decrypt(arr1key) + "-4" + decrypt(arr2key)
            }
        }

        fun splitUrlPrefix(url: String): ArrayList<String> {
            val prefix = url.substring(0, 2)
            val rest = url.substring(2)

            var finalUrl = url
            var urlCase = 0

            when (prefix) {
                "1-" -> {
                    val urlKey = "a75a110ce744ccd9ef9b8cfca363140317a2133a653f2c650f12234afa5c35a9039b2cbae09dc207"
                    finalUrl = decrypt(urlKey) + rest.trim()
                    urlCase = 1
                }
                "2-" -> {
                    finalUrl = rest.trim()
                    urlCase = 1
                }
                "3-" -> {
                    val urlKey = "0b04f01c809f43f16da24e2eb060cacb3e3a2cefaf4888a6fc912912984092ac"
                    finalUrl = decrypt(urlKey) + rest.trim()
                    urlCase = 2
                }
                "F-" -> {
                    finalUrl = rest
                    urlCase = 5
                }
                "P-" -> {
                    finalUrl = rest
                    urlCase = 4
                }
                "E-" -> {
                    finalUrl = rest
                    urlCase = 6
                }
                else -> {
                    // An unmatched prefix without "S" keeps the full URL and case 0; with "S", a 1
                    // or 2 in the prefix gives case 1, otherwise 2 ("S3" gives 2).
                    if (prefix.contains("S")) {
                        finalUrl = rest
                        urlCase = if (prefix.contains("1") || prefix.contains("2")) {
                            1
                        } else {
                            2
                        }
                    }
                }
            }

            return arrayListOf(finalUrl, urlCase.toString())
        }

    }

}
