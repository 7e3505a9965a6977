/*
 * Private lambda that discards its Int argument and throws NullPointerException when called.
 */
package aplicaciones.paleta.legionanimexs.help

private val HelpProviderPreViewItemContentType2 = { _: Int -> throw NullPointerException() }
