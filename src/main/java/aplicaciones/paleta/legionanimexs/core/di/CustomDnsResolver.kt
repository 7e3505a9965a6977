package aplicaciones.paleta.legionanimexs.core.di

import java.net.Inet4Address
import java.net.InetAddress

import okhttp3.Dns

/**
 * Name lookup of the dashboard client: the system's answers, IPv4 addresses first.
 */
class CustomDnsResolver : Dns {
    override fun lookup(hostname: String): List<InetAddress> =
        Dns.SYSTEM.lookup(hostname).sortedBy { if (it is Inet4Address) 0 else 1 }
}
