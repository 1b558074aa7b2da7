package com.telderel.english;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telderel.english.data.DataManager;
import com.telderel.english.model.RadioModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import unnamed.RadioPlayerService;

/**
 * Plays the host's part for the player under Robolectric, where startService only records the
 * intent: registers each bundled stream with the shadow MediaPlayer, and runs the player service
 * with each started intent.
 */
public final class PlayerHost {
    private RadioPlayerService service;
    private int startId;

    public PlayerHost() {
        DataManager dataManager = DataManager.getInstance(RuntimeEnvironment.getApplication());
        dataManager.loadData();
        // Every bundled stream is registered here, so the shadow MediaPlayer has media info for it
        // when the service plays it.
        ArrayList<RadioModel> radios = dataManager.getListData(9);
        for (RadioModel radio : radios) {
            // MediaInfo(600000, 0): each stream lasts 600 000 ms (ten minutes) and prepares with
            // no delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(radio.getLinkRadio()),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
    }

    /**
     * Lets the main looper run and hands every started service intent to the player service, until
     * none is left.
     */
    public void runServices() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            // Built once, on the first intent, and kept, so later intents reach the same service
            // instance as they would on a device.
            if (service == null) service = Robolectric.buildService(RadioPlayerService.class).create().get();
            // Start ids count up from 1, one per delivered intent.
            service.onStartCommand(intent, 0, ++startId);
            // Idle after each intent, because handling one can post work or start another service
            // intent, which the loop then picks up.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Lets the main looper run, as work from other threads reaches it, until done holds or 5 s
     * have passed.
     */
    public void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Wall-clock deadline, since the awaited work comes from other threads and idling the main
        // looper does not advance this clock.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // A timeout does not fail here; callers assert after it returns.
            Thread.sleep(10);
        }
    }

    /** Four bytes of audio, then the text as one ICY metadata block. */
    private static byte[] icyBlock(String text) {
        byte[] meta = text.getBytes(StandardCharsets.UTF_8);
        // The length byte counts 16-byte units, rounded up: 20 bytes of text give 2 units, so 32
        // bytes with zero padding.
        int length = (meta.length + 15) / 16;
        // 5 is the four audio bytes plus the length byte.
        byte[] block = new byte[5 + length * 16];
        block[4] = (byte) length;
        // Text over 255 × 16 = 4080 bytes does not fit the length byte.
        System.arraycopy(meta, 0, block, 5, meta.length);
        return block;
    }

    /**
     * Serves one stream with ICY metadata on 127.0.0.1, registered with the shadow MediaPlayer: the
     * first block, then the second once next is counted down. Returns the stream's link.
     */
    public static String serveIcy(String first, CountDownLatch next, String second) throws IOException {
        // Port 0 takes any free port, bound to loopback, with room for one pending connection.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Serves a single connection; both sockets close when the block ends.
            try (ServerSocket listening = server; Socket socket = listening.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Reads past the request headers up to the blank line.
                while (!request.readLine().isEmpty()) {
                }
                OutputStream out = socket.getOutputStream();
                // icy-metaint: 4 matches the four audio bytes icyBlock puts before each metadata
                // block.
                out.write("HTTP/1.0 200 OK\r\nicy-metaint: 4\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                out.write(icyBlock(first));
                // Flushed so the first title reaches the player before this thread waits on next.
                out.flush();
                next.await();
                out.write(icyBlock(second));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).start();
        String link = "http://127.0.0.1:" + server.getLocalPort() + "/live";
        // Registered like the bundled streams, so the shadow MediaPlayer accepts this link.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(600000, 0));
        return link;
    }
}
