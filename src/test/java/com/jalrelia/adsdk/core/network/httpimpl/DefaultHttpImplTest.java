/*
 * Runs DefaultHttpImpl against a real HttpServer on the loopback address, started on a free port
 * before each test and stopped after it. The server's one handler echoes the request method and
 * body, serves a 5000-byte file at /file, and answers 404 at /missing and 503 at /busy. Each test
 * starts calls, waits through AdTests.await until the shared results list holds the expected
 * count, then checks what the callbacks recorded.
 */
package com.jalrelia.adsdk.core.network.httpimpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalrelia.adsdk.core.network.callback.DownloadCallback;
import com.jalrelia.adsdk.core.network.callback.HttpCallback;
import com.sun.net.httpserver.HttpServer;

import com.jalrelia.adsdk.AdTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** DefaultHttpImpl against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class DefaultHttpImplTest {
    private HttpServer server;
    private String base;
    /**
     * Filled in startServer with each index cast to byte, so the pattern repeats every 256 bytes
     * and a truncated or reordered download fails the array compare.
     */
    private final byte[] file = new byte[5000];
    /**
     * Shared by every callback: the tests count its size to know how many answers have arrived,
     * then cast entries back to String or Exception.
     */
    private final List<Object> results = new ArrayList<>();
    /**
     * Written on the server's handler thread and read on the test thread after await, hence
     * volatile; it holds the raw bytes of the latest request body.
     */
    private volatile byte[] lastBody;

    @Before
    public void startServer() throws IOException {
        for (int i = 0; i < file.length; i++) file[i] = (byte) i;
        // Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Read on every request, even a GET with no body, so the echo and the UTF-8 check
            // below can use it.
            lastBody = exchange.getRequestBody().readAllBytes();
            // Example: a POST with body appId=7&adType=2 echoes "POST appId=7&adType=2", while a
            // GET with no body echoes "GET " with its trailing space.
            byte[] body = path.equals("/file") ? file : (exchange.getRequestMethod() + " " + new String(lastBody)).getBytes();
            // The status depends on the path alone: any other path, /page and /ads included, gets
            // 200, and the length sent is the exact body size.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : path.equals("/busy") ? 503 : 200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // Recomputed for each test because the port changes with every server start.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, so the next test starts its own.
        server.stop(0);
    }

    /**
     * Adds the success string or the exception to results, so one list holds both outcomes in
     * arrival order.
     */
    private HttpCallback recorder() {
        return new HttpCallback() {
            @Override public void onSuccess(String s) { results.add(s); }
            @Override public void onError(Exception e) { results.add(e); }
        };
    }


    @Test
    public void getReturnsTheBodyAndPostSendsItsParameters() throws Exception {
        new DefaultHttpImpl().get(base + "/page", recorder());
        // Waiting for each answer before the next call keeps results in request order, which the
        // index-based asserts rely on.
        AdTests.await("the answer", () -> results.size() == 1);
        new DefaultHttpImpl().post(base + "/ads", "appId=7&adType=2", recorder());
        AdTests.await("the answer", () -> results.size() == 2);
        assertEquals("GET ", results.get(0));
        assertEquals("POST appId=7&adType=2", results.get(1));

        new DefaultHttpImpl().post(base + "/ads", "name=笔记", recorder());
        AdTests.await("the answer", () -> results.size() == 3);
        // Checks the request bytes rather than the echoed text: a non-ASCII parameter must be sent
        // as its UTF-8 encoding.
        assertArrayEquals("name=笔记".getBytes(StandardCharsets.UTF_8), lastBody);
    }

    @Test
    public void nullFromOnProcessDataStopsBeforeOnSuccess() throws Throwable {
        DefaultHttpRequest request = DefaultHttpRequest.newBuilder().withUrl(base + "/page").withMethod("GET")
                .withCallback(new DefaultHttpRequest.Callback<Object>() {
                    @Override public Object onProcessData(DefaultHttpRequest r, InputStream in) { results.add("processed"); return null; }
                    @Override public void onSuccess(Object result) { results.add(result); }
                    @Override public void onError(DefaultHttpRequest r, Exception e) { results.add(e); }
                }).build();
        request.onSuccess(request.doInBackground()); // as ThreadUtils runs the task
        // Only "processed" is recorded: when onProcessData returns null, onSuccess is not called
        // and no error is reported either.
        assertEquals(Collections.singletonList("processed"), results);
    }

    @Test
    public void downloadWritesTheFileAndReportsProgressUpToTheWhole() throws Exception {
        File target = File.createTempFile("download", ".apk");
        List<int[]> progress = new ArrayList<>();
        new DefaultHttpImpl().download(base + "/file", target, new DownloadCallback() {
            @Override public void downloadSuccess() { results.add("done"); }
            @Override public void donwload(int percent, int total) { progress.add(new int[]{percent, total}); }
            @Override public void downloadError(Exception e) { results.add(e); }
        });
        // Waits for either downloadSuccess or downloadError; the first entry shows which one came.
        AdTests.await("the answer", () -> !results.isEmpty());
        assertEquals("done", results.get(0));
        assertArrayEquals(file, Files.readAllBytes(target.toPath()));
        assertTrue(progress.size() > 0);
        // The last progress report must read 100 percent with a total of the 5000 bytes sent,
        // whatever steps came before it.
        assertArrayEquals(new int[]{100, file.length}, progress.get(progress.size() - 1));

        // The ".missing" parent folder is never created, so this target cannot be opened for
        // writing.
        File unopenable = new File(target.getPath() + ".missing", "app.apk");
        new DefaultHttpImpl().download(base + "/file", unopenable, new DownloadCallback() {
            @Override public void downloadSuccess() { results.add("done"); }
            @Override public void donwload(int percent, int total) { }
            @Override public void downloadError(Exception e) { results.add(e); }
        });
        // Checked right after download returns, with no await, so the open failure must reach
        // downloadError before the call returns.
        assertTrue(results.get(results.size() - 1) instanceof FileNotFoundException);
    }

    @Test
    public void errorStatusesReachOnError() throws Exception {
        new DefaultHttpImpl().get(base + "/missing", recorder());
        AdTests.await("the answer", () -> results.size() == 1);
        new DefaultHttpImpl().get(base + "/busy", recorder());
        AdTests.await("the answer", () -> results.size() == 2);
        assertEquals("404", ((Exception) results.get(0)).getMessage());
        assertEquals("503", ((Exception) results.get(1)).getMessage());
    }

    @Test
    public void refusedConnectionIsTriedThreeTimesBeforeOnError() throws Exception {
        // Binding and then closing a socket yields a port that nothing listens on, so connections
        // to it are refused.
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        // Every connection attempt asks the proxy selector for its route: count those for the dead port.
        AtomicInteger tries = new AtomicInteger();
        // The default selector is JVM-wide, so it is restored in finally to keep this counting out
        // of later tests.
        ProxySelector old = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override public List<Proxy> select(URI uri) {
                // Only lookups for the dead port count, so other connections made meanwhile leave
                // the total unchanged.
                if (uri.getPort() == port) tries.incrementAndGet();
                return Collections.singletonList(Proxy.NO_PROXY);
            }
            @Override public void connectFailed(URI uri, SocketAddress sa, IOException e) { }
        });
        try {
            List<Integer> triesAtError = new ArrayList<>();
            new DefaultHttpImpl().get("http://127.0.0.1:" + port + "/", new HttpCallback() {
                @Override public void onSuccess(String s) { results.add(s); }
                // Takes the count at the moment onError runs: exactly 3 means the error came only
                // after the third attempt.
                @Override public void onError(Exception e) { triesAtError.add(tries.get()); }
            });
            AdTests.await("the answer", () -> !triesAtError.isEmpty());
            assertEquals(Collections.singletonList(3), triesAtError);
            // A refused connection must never be reported as a success.
            assertTrue(results.isEmpty());
        } finally {
            ProxySelector.setDefault(old);
        }
    }
}
