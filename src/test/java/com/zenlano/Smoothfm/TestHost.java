/*
 * One TestHost serves any number of connections, each on its own thread, and every connection gets
 * the same frame count and delay. clientGone is shared by all of them and written from those
 * threads, hence volatile. close stops accepting, which ends the accept thread, while loopUntil
 * and deadUrl need no instance.
 */
package com.zenlano.Smoothfm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests: a small HTTP server on 127.0.0.1 that serves MP3 frames (one every
 * delayMs), and a pump that runs the main looper until a condition holds.
 */
class TestHost implements AutoCloseable {
    static final int FRAME = 417; // MPEG-1 layer III, 128 kbit/s, 44.1 kHz
    final ServerSocket server;
    volatile boolean clientGone;

    TestHost(int frames, long delayMs) throws IOException {
        // Port 0 takes any free port, with a backlog of 50, bound to loopback only; url reads the
        // chosen port back.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                // The loop ends only when close makes accept throw.
                while (true) {
                    Socket s = server.accept();
                    new Thread(() -> serve(s, frames, delayMs)).start();
                }
            } catch (IOException closed) {
            }
        });
        // A daemon thread, so a host left open cannot keep the JVM running.
        accept.setDaemon(true);
        accept.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/stream.mp3";
    }

    private void serve(Socket s, int frames, long delayMs) {
        byte[] frame = new byte[FRAME];
        // Only the first four bytes are set; the remaining bytes of each frame stay zero.
        frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = (byte) 0x90; frame[3] = (byte) 0x64;
        try (Socket socket = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Reads and discards the request line and headers up to the blank line that ends them.
            while (!in.readLine().isEmpty()) {
            }
            OutputStream out = socket.getOutputStream();
            // Content-Length is frames × FRAME; for example, 40 frames give 16680 bytes.
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/mpeg\r\nContent-Length: " + frames * FRAME
                    + "\r\nConnection: close\r\n\r\n").getBytes());
            for (int i = 0; i < frames; i++) {
                out.write(frame);
                out.flush();
                Thread.sleep(delayMs);
            }
        } catch (IOException | InterruptedException e) {
            // Set when a write fails because the client closed the connection, or when the sleep
            // is interrupted. A stream sent to the end leaves it false.
            clientGone = true;
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    /** A port on 127.0.0.1 where nothing listens. */
    static String deadUrl() throws IOException {
        // Binds a free loopback port and closes it on return, so the returned address refuses
        // connections.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/stream.mp3";
        }
    }

    static void loopUntil(BooleanSupplier done) throws InterruptedException {
        // Runs up to 300 rounds, each advancing the looper 50 ms and sleeping 20 ms of real time.
        // That allows about 15 s of looper time and at least 6 s of real time before failing.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }
}
