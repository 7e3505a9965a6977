package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

/**
 * Has no fields or methods, so instances carry no state.
 */
public class MarginTopLeftRightBottom {}
