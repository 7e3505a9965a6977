/*
 * Resolves a host name by POSTing a binary DNS query over HTTPS and parsing the address records in
 * the binary reply, timing each phase. resolve picks the query type, and performQuery sends the
 * packet built by constructDnsQuery. It hands the body to parseDnsResponse, which uses skipName to
 * step over encoded names. Every outcome, exceptions included, comes back as a DnsResult instead
 * of being thrown, and failures carry an empty address list.
 */
package sdk.network.data.remote.doh

import android.os.SystemClock
import sdk.data.model.network.DnsResult
import sdk.network.TlsSocketFactory
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection

class DnsOverHttpClient {

    private val random = Random()

    fun resolve(host: String, version: IpVersion): DnsResult {
        // Type 1 asks for IPv4 address records and 28 for IPv6 ones. The parser accepts either
        // type in the answer, not only the one requested.
        val type = when (version) {
            IpVersion.V4 -> 1
            IpVersion.V6 -> 28
        }
        return performQuery(host, type)
    }

    private fun performQuery(host: String, type: Int): DnsResult {
        val hostHeader = "dns.google"
        val totalStart = SystemClock.elapsedRealtimeNanos()
        var connection: HttpURLConnection? = null

        return try {
            // A system property, when set, replaces the default endpoint URL.
            connection = URL(System.getProperty("crowd.doh.url") ?: "https://8.8.8.8/dns-query").openConnection() as HttpURLConnection

            val factory = TlsSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory())
            if (connection is HttpsURLConnection) {
                connection.sslSocketFactory = factory
                // The request goes to an IP address, so the certificate is checked against the DoH host name.
                connection.hostnameVerifier = HostnameVerifier { _, session ->
                    HttpsURLConnection.getDefaultHostnameVerifier().verify(hostHeader, session)
                }
            }

            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.doInput = true
            connection.useCaches = false
            connection.connectTimeout = 5000
            connection.readTimeout = 5000

            connection.setRequestProperty("Host", hostHeader)
            connection.setRequestProperty("Content-Type", "application/dns-message")
            connection.setRequestProperty("Accept", "application/dns-message")
            connection.setRequestProperty("Cache-Control", "no-cache, no-store")

            val t1 = SystemClock.elapsedRealtimeNanos()
            connection.connect()
            val t2 = SystemClock.elapsedRealtimeNanos()
            val connectMs = (t2 - t1) / 1_000_000L
            // The baseline is read from the socket factory after connect. A value of -1 makes
            // healthCheckMs -1 as well. Otherwise the difference is floored at zero: connect 120
            // ms and baseline 80 ms give 40.
            val earlyMs = factory.baseline
            val healthCheckMs = if (earlyMs == -1L) -1L else (connectMs - earlyMs).coerceAtLeast(0L)

            val query = constructDnsQuery(host, type)
            connection.outputStream.use {
                it.write(query)
            }

            val t3 = SystemClock.elapsedRealtimeNanos()
            // Reading responseCode completes the request and waits for the reply status, so rttMs
            // covers the round trip after the body is written.
            val code = connection.responseCode
            val t4 = SystemClock.elapsedRealtimeNanos()
            val rttMs = (t4 - t3) / 1_000_000L

            if (code != HttpURLConnection.HTTP_OK) {
                val totalEnd = SystemClock.elapsedRealtimeNanos()
                val totalMs = (totalEnd - totalStart) / 1_000_000L
                // Non-200 replies report elapsed wall time and the HTTP code, with all phase
                // timings zero.
                return DnsResult(false, host, totalMs, 0L, 0L, 0L, 0L, emptyList(), code)
            }

            val response = connection.inputStream.use { it.readBytes() }
            val ips = parseDnsResponse(response)
            val tEnd = SystemClock.elapsedRealtimeNanos()
            val parseMs = (tEnd - t4) / 1_000_000L
            // The success total sums the measured phases, not wall time, so building and writing
            // the query are left out.
            val totalMsOk = connectMs + rttMs + parseMs

            DnsResult(true, host, totalMsOk, healthCheckMs, earlyMs, rttMs, parseMs, ips, code)
        } catch (e: Exception) {
            // Any exception, such as a bad URL or a timeout, gives a total of -1 and status 0.
            DnsResult(false, host, -1L, 0L, 0L, 0L, 0L, emptyList(), 0)
        } finally {
            connection?.disconnect()
        }
    }

    private fun constructDnsQuery(host: String, type: Int): ByteArray {
        val query = ByteArrayOutputStream()
        val writer = DataOutputStream(query)

        // Header: random id, recursion desired, one question, no other records
        writer.writeShort(random.nextInt(0xFFFF))
        writer.writeShort(0x0100)
        writer.writeShort(1)
        writer.writeShort(0)
        writer.writeShort(0)
        writer.writeShort(0)

        // Each label is written as a length byte followed by its bytes. Empty labels from leading,
        // trailing or doubled dots are dropped, so "a.bc" becomes 1,'a',2,'b','c',0.
        val parts = host.split(".")
        for (part in parts) {
            if (part.isEmpty()) continue
            val bytes = part.toByteArray(Charsets.UTF_8)
            writer.writeByte(bytes.size)
            writer.write(bytes)
        }
        writer.writeByte(0)

        writer.writeShort(type)
        writer.writeShort(1)

        return query.toByteArray()
    }

    private fun parseDnsResponse(response: ByteArray): List<String> {
        // A reply shorter than the 12-byte header yields no addresses.
        if (response.size < 12) return emptyList()
        val reader = DataInputStream(ByteArrayInputStream(response))

        reader.readShort()
        reader.readShort()
        val qdCount = reader.readShort().toInt() and 0xFFFF
        val anCount = reader.readShort().toInt() and 0xFFFF
        reader.readShort()
        reader.readShort()

        var offset = 12

        for (i in 0 until qdCount) {
            offset = skipName(response, offset)
            // After its name, each question holds 4 bytes of type and class.
            offset += 4
        }

        val addresses = mutableListOf<String>()

        for (i in 0 until anCount) {
            offset = skipName(response, offset)

            // After its name, each answer has a 10-byte fixed part: type, class, a 4-byte TTL,
            // then the data length at bytes 8 and 9.
            if (offset + 10 > response.size) break

            val type = ((response[offset].toInt() and 0xFF) shl 8) or
                    (response[offset + 1].toInt() and 0xFF)
            val dataLen = ((response[offset + 8].toInt() and 0xFF) shl 8) or
                    (response[offset + 9].toInt() and 0xFF)

            val dataStart = offset + 10

            // A record whose data runs past the end is not read, and the next pass continues from
            // its data start.
            if (dataStart + dataLen > response.size) {
                offset = dataStart
                continue
            }

            if (type == 1 && dataLen == 4) {
                val ip = "${response[dataStart].toInt() and 0xFF}" +
                        ".${response[dataStart + 1].toInt() and 0xFF}" +
                        ".${response[dataStart + 2].toInt() and 0xFF}" +
                        ".${response[dataStart + 3].toInt() and 0xFF}"
                addresses.add(ip)
            } else if (type == 28 && dataLen == 16) {
                val sb = StringBuilder()
                // Joins eight 16-bit groups in lower-case hex without leading zeros or zero-run
                // compression, e.g. 2001:db8:0:0:0:0:0:1.
                for (j in 0 until 16 step 2) {
                    if (j > 0) sb.append(":")
                    val part = ((response[dataStart + j].toInt() and 0xFF) shl 8) or
                            (response[dataStart + j + 1].toInt() and 0xFF)
                    sb.append(Integer.toHexString(part))
                }
                addresses.add(sb.toString())
            }

            offset += 10 + dataLen
        }

        return addresses
    }

    /**
     * Returns the offset just past a name: after its terminating zero byte, or two bytes on from a
     * compression pointer, which ends the name. An offset at or beyond the end is returned
     * unchanged.
     */
    private fun skipName(data: ByteArray, offset: Int): Int {
        var current = offset
        while (true) {
            if (current >= data.size) return current
            val len = data[current].toInt() and 0xFF
            if (len == 0) return current + 1
            // Compression pointer takes two bytes
            if ((len and 0xC0) == 0xC0) return current + 2
            current += len + 1
        }
    }

}
