/*
 * Measures TCP connect latency to a set of hosts by running one task per resolved entry on a
 * bounded thread pool and collecting the results under a shared time budget. pingAll hands the
 * host names to HostResolver and passes the resolved entries to pingAllResolved. That method
 * submits every task before waiting on any, then reads the futures in input order so each result
 * lines up with its entry. Each task opens count fresh sockets one after another and turns the
 * successful connect times into min, max, average, median and jitter figures. Once the budget runs
 * out, pending tasks are cancelled and the pool is shut down.
 */
package sdk.network.data.remote.ping

import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import sdk.data.model.network.PingResult
import sdk.network.HostResolver
import sdk.network.ResolvedHost

/**
 * A multi-threaded utility for checking network reachability and latency
 * using TCP Socket connections.
 */

class PingClient {

    //region  --- Public API ---

    /**
     * Resolves the given hosts and pings them concurrently.
     */
    fun pingAll(
        hosts: List<String>,
        port: Int = 443,
        count: Int = 3,
        timeoutPerHostMs: Int = 2000,
        maxTotalDurationMs: Long = 10_000,
    ): List<PingResult> {
        return pingAllResolved(
            hostIPs = HostResolver.resolve(hosts).hostIPs,
            port = port,
            count = count,
            timeoutPerHostMs = timeoutPerHostMs,
            maxTotalDurationMs = maxTotalDurationMs,
        )
    }

    //endregion

    //region  --- Internal logic ---

    internal fun pingAllResolved(
        hostIPs: List<ResolvedHost>,
        port: Int = 443,
        count: Int = 3,
        timeoutPerHostMs: Int = 2000,
        maxTotalDurationMs: Long = 10_000,
    ): List<PingResult> {
        // With no entries this returns at once, which also avoids asking for a zero-sized pool;
        // newFixedThreadPool rejects that size.
        if (hostIPs.isEmpty()) return emptyList()

        // There is one thread per entry, capped at 32. With 40 entries, the last 8 tasks wait in
        // the queue for a free thread, and that wait counts against the same budget.
        val executor = Executors.newFixedThreadPool(hostIPs.size.coerceAtMost(32))
        // The budget is measured from here, so time spent submitting tasks and waiting on earlier
        // futures reduces what later futures get.
        val startGlobalTime = System.currentTimeMillis() // Track when we started

        val futures = ArrayList<Future<PingResult>>(hostIPs.size)
        for ((host, ip) in hostIPs) {
            val future: Future<PingResult> = executor.submit(Callable {
                performMultipleTcpPings(host, ip, port, count, timeoutPerHostMs)
            })
            futures.add(future)
        }

        val results = ArrayList<PingResult>()

        try {
            // The index i ties each future to its entry in hostIPs, because both lists share
            // submission order.
            hostIPs.forEachIndexed { i, (host, ip) ->
                // Calculate how much time is left in our budget
                val elapsedTime = System.currentTimeMillis() - startGlobalTime
                // Ensure we don't pass a negative timeout if we are already past the limit
                val remainingBudget = (maxTotalDurationMs - elapsedTime).coerceAtLeast(1L)

                // With the 10,000 ms default and 7,500 ms already spent, this get waits at most
                // 2,500 ms. Past the budget it waits 1 ms, so a future that has already finished
                // still returns its result.
                try {
                    // Use the dynamic remaining budget, not a fixed one
                    val result = futures[i].get(remainingBudget, TimeUnit.MILLISECONDS)
                    results.add(result)
                } catch (e: TimeoutException) {
                    // A timeout at entry i ends the loop. This entry and every later one get
                    // failed results, so the list still holds one item per input.
                    results.add(
                        PingResult(
                            host = host,
                            ipAddress = ip,
                            port = port,
                            success = false,
                            error = "Timed out (Global)"
                        )
                    )

                    // Stop everything now. Cancel current and all remaining futures.
                    futures[i].cancel(true)
                    for (j in i + 1 until hostIPs.size) {
                        futures[j].cancel(true)

                        // Add them as "Timed out" so the list size matches hostIPs
                        results.add(
                            PingResult(
                                host = hostIPs[j].host,
                                ipAddress = hostIPs[j].ip,
                                port = port,
                                success = false,
                                error = "Global timeout exceeded"
                            )
                        )
                    }
                    return results // Exit the whole function
                } catch (e: Exception) {
                    // Other failures, such as a task that threw or was cancelled, are recorded for
                    // this entry only, and the loop moves on to the next future.
                    results.add(
                        PingResult(
                            host = host,
                            ipAddress = ip,
                            port = port,
                            success = false,
                            error = e.localizedMessage
                        )
                    )
                }
            }
        } finally {
            // Interrupt any background threads that are still running
            executor.shutdownNow()
        }

        // This line is reached only when no global timeout happened, and results then hold exactly
        // one entry per input, in input order.
        return results
    }

    /**
     * Establishes multiple TCP handshakes to the target and computes latency statistics.
     */
    private fun performMultipleTcpPings(
        host: String,
        ip: String,
        port: Int,
        count: Int,
        timeoutMs: Int,
    ): PingResult {
        val latencies = mutableListOf<Long>()
        var lastError: String? = null

        // The outer catch covers building the address; for example, a port outside 0..65535
        // throws. In that case a failure is returned without any connect attempt.
        try {
            val address = InetSocketAddress(ip, port)

            // Attempts run one after another, each bounded by timeoutMs, so one host can take up
            // to count × timeoutMs. With the defaults that is 3 × 2,000 = 6,000 ms of the 10,000
            // ms budget. With count zero or less, nothing runs and the result is a failure.
            repeat(count) {
                // Each attempt uses a new socket, closed in finally, so every sample measures a
                // full connect.
                val socket = Socket()
                val startTime = System.nanoTime()
                try {
                    // The "3-Way Handshake" timer
                    socket.connect(address, timeoutMs)
                    val endTime = System.nanoTime()

                    // Calculate duration in milliseconds
                    val duration = (endTime - startTime) / 1_000_000
                    // The division truncates, so 1,999,999 ns becomes 1 ms.
                    latencies.add(duration)
                } catch (e: Exception) {
                    // A failed attempt adds no sample. Only the last failure's message is kept,
                    // and it is reported only if every attempt fails.
                    lastError = e.message
                } finally {
                    try {
                        socket.close()
                    } catch (_: Exception) {
                    }
                }
            }
        } catch (e: Exception) {
            return PingResult(
                host = host,
                ipAddress = ip,
                port = port,
                success = false,
                error = e.message
            )
        }

        // Success needs just one connected attempt; failed attempts only shrink the set of
        // samples.
        if (latencies.isEmpty()) {
            return PingResult(
                host = host,
                ipAddress = ip,
                port = port,
                success = false,
                error = lastError ?: "All pings failed"
            )
        }

        // --- Statistical Calculations ---
        val sorted = latencies.sorted()
        val min = sorted.first()
        val max = sorted.last()
        // The mean is truncated toward zero, so samples of 10 and 11 give 10.5, which becomes 10.
        val avg = latencies.average().toLong()

        // Simple Median calculation
        val median = if (sorted.size % 2 == 0) {
            (sorted[sorted.size / 2] + sorted[sorted.size / 2 - 1]) / 2
        } else {
            // An even count averages the two middle values with integer division, so [10, 20, 30,
            // 40] gives 25. An odd count takes the middle value, so [10, 20, 30] gives 20.
            sorted[sorted.size / 2]
        }

        // Simple Jitter (Average difference between consecutive pings)
        var jitter = 0L
        if (latencies.size > 1) {
            var totalDiff = 0L
            for (i in 1 until latencies.size) {
                // Jitter uses samples in attempt order, not sorted: 10, 30, 20 gives (20 + 10) / 2
                // = 15 ms. A single sample leaves jitter at 0.
                totalDiff += Math.abs(latencies[i] - latencies[i - 1])
            }
            jitter = totalDiff / (latencies.size - 1)
        }

        // latencies holds only successful samples, so its size can be smaller than count.
        return PingResult(
            host = host,
            ipAddress = ip,
            port = port,
            success = true,
            minMs = min,
            maxMs = max,
            avgMs = avg,
            medianMs = median,
            jitterMs = jitter,
            latencies = latencies
        )
    }

    //endregion
}
