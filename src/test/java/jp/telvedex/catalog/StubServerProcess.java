package jp.telvedex.catalog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the stub server of stubs/server (java stubs/server/StubServer.java) for tests that reach
 * the app's servers, unless it already answers, and reads its request log. A server started here
 * stops once this JVM has ended and no other test run has sent it a request for a minute.
 */
public final class StubServerProcess {
    /**
     * A relative path, so it resolves against the working directory, which must hold stubs/server.
     */
    private static final File DIR = new File("stubs/server");
    /** Where every stub server of this machine logs (see StubServer.RUN). */
    private static final File RUN = new File(System.getProperty("java.io.tmpdir"), "stub-server");
    private static final File LOG = new File(RUN, "requests.log");
    /** Kept in a system property so that every Robolectric sandbox of this JVM reads the same log. */
    private static final String LOG_START = "stubserver.logStart";
    private static Process process;
    private StubServerProcess() {
    }

    /**
     * Synchronized so that two threads calling at once cannot both miss an answer and start two
     * servers; the second waits and then finds the first one answering.
     */
    public static synchronized void ensureStarted() {
        if (!answers()) {
            start();
        }
        // Set once per JVM, so later calls keep the first offset; e.g. if the log holds 1200 bytes
        // at the first call, log() returns only the bytes from 1200 on.
        if (System.getProperty(LOG_START) == null) {
            System.setProperty(LOG_START, String.valueOf(LOG.length()));
        }
    }

    /** The requests the server logged since this JVM first asked for it, one line each. */
    public static String log() {
        try {
            byte[] all = Files.readAllBytes(LOG.toPath());
            int from = Integer.parseInt(System.getProperty(LOG_START, "0"));
            // If the log has shrunk below the saved offset (saved 1200, file now 300 bytes), the
            // whole file is returned rather than an out-of-range read.
            from = from <= all.length ? from : 0;
            return new String(all, from, all.length - from, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private static void start() {
        // Collects the server's stdout and stderr together, so a failed start can report them.
        File out = new File(RUN, "server.out");
        // The temp stub-server folder may not exist on the first run on a machine.
        out.getParentFile().mkdirs();
        // Uses the same JDK as this JVM, which runs StubServer.java straight from source.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        try {
            // Its stdin stays open until this JVM ends, however it ends; then the server winds down.
            process = new ProcessBuilder(java, new File(DIR, "StubServer.java").getPath(), "--watch-stdin")
                    .redirectErrorStream(true).redirectOutput(out).start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server", e);
        }
        // Polls every 200 ms for up to 60 s; each probe in answers can itself take up to about 3 s
        // when a port accepts but stays silent.
        long end = System.currentTimeMillis() + 60000;
        while (!answers()) {
            if (System.currentTimeMillis() > end) {
                // Puts the server's own output in the message to show why it did not come up.
                throw new IllegalStateException("stub server did not start: " + read(out));
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Port 443 takes a connection and GET http://127.0.0.1/ gets an answer (which keeps it running). */
    private static boolean answers() {
        // Both sockets close when the block ends, whether it returns or throws.
        try (Socket https = new Socket(); Socket http = new Socket()) {
            // Each connect gives up after 500 ms; a refused or timed-out connection throws and the
            // method returns false.
            https.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            http.connect(new InetSocketAddress("127.0.0.1", 80), 500);
            // Without a read timeout, a server that accepts but never replies would block this
            // probe forever; after 2 s it throws and counts as not answering.
            http.setSoTimeout(2000);
            http.getOutputStream().write("GET / HTTP/1.0\r\nHost: 127.0.0.1\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            byte[] status = new byte[7];
            // A single read may return fewer than 7 bytes, or -1 at end of stream; both count as
            // no answer here, and the next probe tries again.
            int read = http.getInputStream().read(status);
            return read == 7 && new String(status, StandardCharsets.US_ASCII).equals("HTTP/1.");
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Used only for the start-failure message; a file that cannot be read gives an empty string.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
