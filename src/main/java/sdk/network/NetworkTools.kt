package sdk.network

import java.net.Inet6Address
import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import sdk.data.model.network.TraceRouteResult
import sdk.data.model.test.TracerouteHop
import sdk.network.data.remote.network.TracerouteEngine

/** A host name and the address it resolved to. */
data class ResolvedHost(val host: String, val ip: String)

/** The hosts that resolved, each with its first address; those that did not are left out. */
class HostResolver(val hostIPs: List<ResolvedHost>) {
    companion object {
        fun resolve(hosts: List<String>): HostResolver = HostResolver(
            hosts.mapNotNull { host ->
                runCatching { ResolvedHost(host, InetAddress.getByName(host).hostAddress.orEmpty()) }.getOrNull()
            }
        )
    }
}

/** What one ping probe saw: the address that answered and the round trip, -1 without a reply. */
data class PingProbeResult(val ip: String?, val timeMs: Double)

/**
 * The TLS connections of [delegate], each with its handshake done at once and timed: [baseline] is
 * the last handshake's duration in milliseconds, -1 before any.
 */
class TlsSocketFactory(private val delegate: SSLSocketFactory) : SSLSocketFactory() {
    @Volatile
    var baseline = -1L
        private set

    private fun handshake(socket: Socket): Socket {
        val start = System.nanoTime()
        try {
            (socket as? SSLSocket)?.startHandshake()
        } catch (e: Exception) {
            runCatching { socket.close() }
            throw e
        }
        baseline = (System.nanoTime() - start) / 1_000_000L
        return socket
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean) = handshake(delegate.createSocket(s, host, port, autoClose))
    override fun createSocket(host: String, port: Int) = handshake(delegate.createSocket(host, port))
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int) =
        handshake(delegate.createSocket(host, port, localHost, localPort))
    override fun createSocket(host: InetAddress, port: Int) = handshake(delegate.createSocket(host, port))
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int) =
        handshake(delegate.createSocket(address, port, localAddress, localPort))
}

/**
 * A traceroute to [host]: probes with a growing TTL, [probes] at each hop, until the destination
 * answers or 30 hops are tried; each hop goes to [onHop] as it is found.
 */
internal class TracerouteRunner(
    private val host: String,
    private val probes: Int,
    private val onHop: ((TracerouteHop) -> Unit)?,
    private val engine: TracerouteEngine,
    private val timeoutSeconds: Int,
) {
    fun run(): TraceRouteResult {
        val address = runCatching { InetAddress.getByName(host) }.getOrNull()
            ?: return TraceRouteResult(host, null, null)
        val target = address.hostAddress.orEmpty()
        val hops = mutableListOf<TracerouteHop>()
        for (ttl in 1..MAX_HOPS) {
            val replies = (1..probes).map { engine.performSinglePing(target, ttl, timeoutSeconds, address is Inet6Address) }
            val ip = replies.firstNotNullOfOrNull { it.ip }
            val hop = TracerouteHop(ttl, ip, replies.map { it.timeMs }.filter { it >= 0 }, ip != null)
            hops += hop
            onHop?.invoke(hop)
            if (ip != null && engine.isDestinationReached(target, ip)) break
        }
        return TraceRouteResult(host, target, hops)
    }

    private companion object {
        const val MAX_HOPS = 30
    }
}
