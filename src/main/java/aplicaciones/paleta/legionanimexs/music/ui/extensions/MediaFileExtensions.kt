package aplicaciones.paleta.legionanimexs.music.ui.extensions
