/*
 * Declares an empty class with no members, state or behavior.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.factory

class HelpFactory
