/*
 * Private no-argument lambda with an empty body, so invoking it does nothing.
 */
package aplicaciones.paleta.legionanimexs.help

private val HelpProviderPreViewOnClick = {
}
