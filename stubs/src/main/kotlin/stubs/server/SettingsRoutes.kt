// Stand-in server: the settings' path, v1/notif_new_anime (notify every new anime), kept per user.
package stubs.server

object SettingsRoutes {
    /** notify_all_new_animes per session token. */
    val notifyAllNewAnimes = mutableMapOf<String, Int>()

    fun register(server: StandInServer) {
        server.route("POST", Host.API, "v1/notif_new_anime") { request, _ ->
            val token = BrowseState.session(request) ?: return@route StandInServer.fail("Inicia sesión para cambiar esta opción.")
            val value = request.param("notify_all_new_animes")?.toIntOrNull()
                ?: return@route StandInServer.fail("Solicitud no válida.")
            synchronized(notifyAllNewAnimes) { notifyAllNewAnimes[token] = value }
            StandInServer.ok(if (value == 1) "Recibirás un aviso de cada anime nuevo." else "Ya no recibirás avisos de animes nuevos.")
        }
    }
}
