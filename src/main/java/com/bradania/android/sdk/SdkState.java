/*
 * Holds process-wide SDK state and runs the VoIP echo test. register() adds the debug-log receiver
 * for NetworkUtils.ACTION_STATE broadcasts once per process, guarded by a flag under the class
 * lock. Each call to startVoIPTest() starts a new thread that builds RTP packets by hand and sends
 * them over UDP to VOIP_PORT. It waits for each matching echo and folds the round trips into
 * totals. These go to the listener once at the end, or the first exception goes to onError.
 */
package com.bradania.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Public.IVoIPTestListener;
import com.bradania.android.sdk.Public.PayloadType;
import com.bradania.android.sdk.VoIP.Rtp.RealtimeTransportProtocol;
import com.bradania.android.sdk.utils.NetworkUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Random;

/**
 * The SDK's process-wide state: the receiver that writes its state broadcasts to the debug log
 * (registered at init), the running video test, and the VoIP test.
 */
final class SdkState {
    /**
     * UDP port of the echo server the VoIP test's RTP packets go to.
     */
    static final int VOIP_PORT = 5004;

    static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EDebug.l("SdkState: state -> " + intent.getStringExtra("state"));
        }
    };
    static volatile Thread youtubeThread;
    private static boolean registered;

    private SdkState() {
    }

    /**
     * Synchronized together with the flag so two racing calls cannot register the same receiver
     * twice.
     */
    static synchronized void register(Context context) {
        if (!registered) {
            // Not exported, so only broadcasts from this app reach the receiver.
            ContextCompat.registerReceiver(context, receiver, new IntentFilter(NetworkUtils.ACTION_STATE), ContextCompat.RECEIVER_NOT_EXPORTED);
            registered = true;
        }
    }

    /**
     * Sends [packetsCount] RTP packets of [payloadSize] bytes to [host], one every [interval] ms,
     * each awaited back as an echo for at most that long; reports packets sent and echoed, the
     * mean round trip and its jitter (mean change between successive round trips).
     */
    static void startVoIPTest(Context context, String host, long payloadSize, int packetsCount, long interval,
                              PayloadType payloadType, IVoIPTestListener listener) {
        new Thread(() -> {
            int received = 0;
            double rttSum = 0;
            double jitterSum = 0;
            double lastRtt = -1;
            // One random SSRC per test marks every packet of this stream.
            int ssrc = new Random().nextInt();
            try (DatagramSocket socket = new DatagramSocket()) {
                InetAddress address = InetAddress.getByName(host);
                // Each receive waits at most one interval; Math.max keeps the timeout at 1 ms or
                // more, since a timeout of 0 would mean waiting forever.
                socket.setSoTimeout((int) Math.max(1, interval));
                for (int seq = 0; seq < packetsCount; seq++) {
                    // A 12-byte RTP header followed by payloadSize zero bytes.
                    ByteBuffer packet = ByteBuffer.allocate(12 + (int) payloadSize);
                    // The first byte carries the version in its top two bits, with no padding,
                    // extension or CSRCs.
                    packet.put((byte) (RealtimeTransportProtocol.RtpVersion.VER2.value << 6));
                    packet.put((byte) payloadType.value);
                    packet.putShort((short) seq);
                    // The timestamp advances 8 units per millisecond, an 8 kHz clock: with a 20 ms
                    // interval, packet 3 carries 480.
                    packet.putInt((int) (seq * interval * 8));
                    packet.putInt(ssrc);
                    long sent = System.nanoTime();
                    socket.send(new DatagramPacket(packet.array(), packet.capacity(), address, VOIP_PORT));
                    // The echo buffer is the size of the sent packet, so a longer datagram is cut
                    // to fit.
                    byte[] echo = new byte[packet.capacity()];
                    try {
                        DatagramPacket reply = new DatagramPacket(echo, echo.length);
                        socket.receive(reply);
                        ByteBuffer header = ByteBuffer.wrap(echo);
                        // Skips datagrams that are too short, not version 2, or carry another
                        // sequence number, such as late echoes of earlier packets. Each receive
                        // restarts the timeout, so stray datagrams keep the wait going. Both sides
                        // are cast to short, so sequence numbers past 32767 still match after
                        // wrapping.
                        while (reply.getLength() < 12 || (echo[0] & 0xC0) >> 6 != RealtimeTransportProtocol.RtpVersion.VER2.value
                                || header.getShort(2) != (short) seq) {
                            reply.setLength(echo.length);
                            socket.receive(reply);
                        }
                        if (reply.getLength() >= 12 && (echo[0] & 0xC0) >> 6 == RealtimeTransportProtocol.RtpVersion.VER2.value
                                && header.getShort(2) == (short) seq) {
                            // Round trip in milliseconds, measured from the send of this packet.
                            double rtt = (System.nanoTime() - sent) / 1e6;
                            received++;
                            rttSum += rtt;
                            if (lastRtt >= 0) {
                                // Jitter adds the change from the previous echoed packet's round
                                // trip, and lost packets are left out: round trips of 20, 30 and
                                // 25 ms add 10 and 5.
                                jitterSum += Math.abs(rtt - lastRtt);
                            }
                            lastRtt = rtt;
                            // Sleeps out the rest of the interval so packets leave about one
                            // interval apart; a round trip longer than the interval means no
                            // sleep.
                            NetworkUtils.sleep(Math.max(0, interval - (long) rtt));
                        }
                    } catch (SocketTimeoutException e) {
                        // A timeout counts the packet as lost, and the loop goes on with the next
                        // sequence number.
                        EDebug.l("VoIPTest: packet " + seq + " lost");
                    }
                }
                // Reports the mean round trip over echoed packets and the mean jitter over the
                // received − 1 gaps; the example above gives 25 ms and 7.5 ms. Each is 0 when
                // there are too few echoes to compute it.
                listener.onFinished(packetsCount, received, received == 0 ? 0 : rttSum / received,
                        received < 2 ? 0 : jitterSum / (received - 1));
            } catch (Exception e) {
                EDebug.l(e);
                listener.onError(e.toString());
            }
        }).start();
    }
}
