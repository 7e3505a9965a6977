/*
 * Private lambda that ignores its Int argument and returns null for every input.
 */
package aplicaciones.paleta.legionanimexs.help

private val HelpProviderPreViewItemKey = { _: Int ->
    null
}
