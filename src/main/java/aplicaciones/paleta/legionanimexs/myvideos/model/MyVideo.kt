package aplicaciones.paleta.legionanimexs.myvideos.model

/**
 * loadVideos always sets realPath to an empty string.
 */
data class MyVideo(val path:String, val name:String, val realPath:String)
