/*
 * Supplies the parts of a traceroute built on the system ping command. performSinglePing runs one
 * ping or ping6 with a given TTL and timeout, then parses every output line into the replying
 * address and round-trip time. isDestinationReached compares such an address with the target.
 * executeTraceroute passes the host, probe count, timeout, callback and this engine to
 * TracerouteRunner, and runs it on the IO dispatcher.
 */
package sdk.network.data.remote.network

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetAddress
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sdk.data.model.network.TraceRouteResult
import sdk.data.model.test.TracerouteHop
import sdk.network.PingProbeResult
import sdk.network.TracerouteRunner

class TracerouteEngine {
    companion object {
        private const val TAG = "TracerouteEngine"
        private const val MAX_HOPS = 30
        private const val DEFAULT_TIMEOUT_SECONDS = 1
        // Default number of probes per hop
        private const val PROBES_PER_HOP = 2

        private val IP_PATTERN = Pattern.compile(
            """(?i)from\s+(?:[^\s(]+\s*\()?([0-9a-f:.]+)""",
        )

        /**
         * "time=12.3 ms" yields 12.3, while output without "time=" leaves the time at -1.0.
         */
        private val TIME_PATTERN = Pattern.compile(
            """time=([0-9.]+)""",
        )
    }

    internal fun isDestinationReached(target: String, currentIp: String): Boolean {
        return try {
            // Use InetAddress to normalize IPv6 addresses (e.g. ::1 vs 0:0:0:0:0:0:0:1)
            InetAddress.getByName(target) == InetAddress.getByName(currentIp)
        } catch (e: Exception) {
            // Fallback to string compare if resolution fails
            currentIp.equals(target, ignoreCase = true)
        }
    }

    internal fun parsePingLine(line: String): PingProbeResult {
        val ipMatcher = IP_PATTERN.matcher(line)
        val ip = if (ipMatcher.find()) ipMatcher.group(1)?.removeSuffix(":") else null

        val timeMatcher = TIME_PATTERN.matcher(line)
        // A captured value that is not a number, such as ".", throws here; performSinglePing's
        // catch then turns it into the empty result.
        val time = if (timeMatcher.find()) timeMatcher.group(1)?.toDouble() ?: -1.0 else -1.0

        return PingProbeResult(ip, time)
    }

    fun performSinglePing(target: String, ttl: Int, timeout: Int, isIpv6: Boolean): PingProbeResult {
        var process: Process? = null
        try {
            val cmd = if (isIpv6) {
                // Each command sends one echo ("-c 1"), but the TTL flag differs: -h for ping6 and
                // -t for ping.
                listOf("ping6", "-c", "1", "-h", "$ttl", "-W", "$timeout", target)
            } else {
                listOf("ping", "-c", "1", "-t", "$ttl", "-W", "$timeout", target)
            }

            // Stderr is merged into stdout, so error lines such as "Time to live exceeded" are
            // parsed too.
            process = ProcessBuilder(cmd)
                .redirectErrorStream(true)
                .start()

            var finalIp: String? = null
            var finalTime: Double = -1.0

            BufferedReader(InputStreamReader(process.inputStream)).use { reader ->
                var line: String? = reader.readLine()
                // The last line that carries an address or a time wins, and lines without them do
                // not erase earlier values.
                while (line != null) {
                    val parsed = parsePingLine(line)
                    if (parsed.ip != null) finalIp = parsed.ip
                    if (parsed.timeMs >= 0) finalTime = parsed.timeMs
                    line = reader.readLine()
                }
            }

            // The wait happens only after the output has reached end-of-stream.
            process.waitFor()
            return PingProbeResult(finalIp, finalTime)

        } catch (e: Exception) {
            // Restore the interrupt flag if the wait was interrupted
            if (e is InterruptedException) Thread.currentThread().interrupt()
            return PingProbeResult(null, -1.0)
        } finally {
            // destroy runs on every path, so a hung or interrupted ping is not left running.
            process?.destroy()
        }
    }

    /**
     * Runs a full traceroute using system "ping" command.
     * @param timeoutSeconds Timeout in seconds.
     * @param probes Number of probes per hop.
     */
    suspend fun executeTraceroute(
        host: String,
        timeoutSeconds: Int = DEFAULT_TIMEOUT_SECONDS,
        probes: Int = PROBES_PER_HOP,
        onHopCallback: ((TracerouteHop) -> Unit)? = null,
    ): TraceRouteResult = withContext(Dispatchers.IO) {
        // Running on Dispatchers.IO keeps the blocking process waits off the caller's thread.
        TracerouteRunner(host, probes, onHopCallback, 
            this@TracerouteEngine, timeoutSeconds
        ).run()
    }

}
