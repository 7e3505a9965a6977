/*
 * Declares a class whose companion object has no members.
 */
package aplicaciones.paleta.legionanimexs.core.utils

class URoot {

    companion object

}
