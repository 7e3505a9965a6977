/*
 * Private lambda that ignores its Int argument and throws NullPointerException.
 */
package aplicaciones.paleta.legionanimexs.help

private val HelpProviderPreViewItemContentType = { _: Int -> throw NullPointerException() }
