// Stand-in server: paths the app's start uses.
package stubs.server

object StartRoutes {
    fun register(server: StandInServer) {
    }
}
