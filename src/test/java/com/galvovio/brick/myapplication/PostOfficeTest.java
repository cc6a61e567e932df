/*
 * Exercises PostOffice's resending against a local socket server on loopback port 1234. The server
 * decrypts each request, counts it, and answers with a sack only when asked to. A mail built with
 * a retry count of 3 is posted three times when no sack comes and once when one does. When each
 * connection is reset instead, the mail is still posted three times, and afterwards no live thread
 * has a class named Receiver.
 */
package com.galvovio.brick.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostOfficeTest {

    private static final String KEY = "ENCRYPTION_KEY_PLACEHOLDER_32CHR";
    private ServerSocket server;
    private final AtomicInteger posts = new AtomicInteger();
    /**
     * Set by the test thread and read by the serving thread, hence volatile.
     */
    private volatile boolean sack;
    private volatile boolean reset;

    @Before
    public void setUp() throws Exception {
        Robolectric.buildService(CoreService.class).create();
        InternetManager.saveSession("0123456789abcdef0123456789abcdef");
        server = new ServerSocket(1234, 5, InetAddress.getLoopbackAddress());
        new Thread(this::serve).start();
    }

    @After
    public void tearDown() throws Exception {
        // Closing the socket makes the pending accept throw, which ends the serve loop.
        server.close();
    }

    /** Counts the requests; answers each with its sack only when sack is set. */
    private void serve() {
        try {
            while (true) {
                try (Socket socket = server.accept()) {
                    Reader in = new InputStreamReader(socket.getInputStream());
                    char[] buffer = new char[4096];
                    // Treats the first read as the whole encrypted request and decrypts it with
                    // the shared key.
                    JSONObject request = new JSONObject(SimpleCrypto.decrypt(new String(buffer, 0, in.read(buffer)), KEY));
                    posts.incrementAndGet();
                    // With reset set, a zero linger time makes the close send a TCP reset instead
                    // of a normal close.
                    socket.setSoLinger(reset, 0);
                    if (sack) {
                        Writer out = new OutputStreamWriter(socket.getOutputStream());
                        // The sack echoes the request's seq as seqa, and getting it back is what
                        // ends the resending.
                        JSONObject ack = new JSONObject().put("cmd", "sack").put("seqa", request.getString("seq"));
                        out.write(SimpleCrypto.encrypt(ack.toString(), KEY) + "\n");
                        out.flush();
                    }
                }
            }
        } catch (Exception e) {
            // closed by tearDown
        }
    }

    private int postAndCount() throws Exception {
        posts.set(0);
        new PostOffice().collect(new ExpressMail(new JSONObject().put("cmd", "search").put("key", "a"), 3, 400));
        // The count is read after a fixed 1.5 second wait, so posts made later than that are not
        // counted.
        Thread.sleep(1500);
        return posts.get();
    }

    @Test
    public void repostsUntilSackedOrOutOfRetries() throws Exception {
        assertEquals(3, postAndCount());
        sack = true;
        assertEquals(1, postAndCount());
    }

    @Test
    public void connectionResetEndsTheReceiver() throws Exception {
        reset = true;
        assertEquals(3, postAndCount());
        // Scans every live thread for one whose class's simple name is Receiver.
        assertFalse(Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getClass().getSimpleName().equals("Receiver")));
    }
}
