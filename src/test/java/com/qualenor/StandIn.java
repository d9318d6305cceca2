/*
 * Starts a local HTTPS server for the app's web calls and controls it between tests. ensureStarted
 * launches StandInServer.java as a separate JVM when nothing listens on local port 443, and blocks
 * until the server accepts connections. reset and failNext then send POST requests to its admin
 * paths. The process handle is kept in a static field, and a shutdown hook destroys the process
 * when the JVM exits.
 */
package com.qualenor;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Starts the web service's stand-in (stubs/server/StandInServer.java) as its own process when
 * nothing answers on 127.0.0.1:443, and resets its state between tests.
 */
public final class StandIn {
    /**
     * Set only when this JVM launched the server; it stays null when a server was already
     * answering.
     */
    private static Process process;

    private StandIn() {
    }

    /**
     * Synchronized, so two callers arriving together launch only one server.
     */
    public static synchronized void ensureStarted() {
        if (answers()) {
            return;
        }
        String dir = System.getProperty("user.dir");
        // The standin.keystore property can override the keystore; otherwise the one under
        // target/standin is used.
        String keystore = System.getProperty("standin.keystore", new File(dir, "target/standin/standin.p12").getPath());
        File log = new File(dir, "target/standin/server.log");
        log.getParentFile().mkdirs();
        try {
            // Java's single-file source launcher runs StandInServer.java directly, with the Gson
            // jar on the class path and the keystore, its password and the data directory as
            // arguments; output is appended to server.log.
            process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-cp", gsonJar(), new File(dir, "stubs/server/StandInServer.java").getPath(),
                    keystore, "changeit", new File(dir, "stubs/server/data").getPath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server", e);
        }
        // A local copy pins this process for the hook and the wait loop, even if the field is
        // later replaced.
        final Process started = process;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        // Polls every 250 ms for up to 60 s; if the process exits early the call fails at once and
        // points to the log.
        long deadline = System.currentTimeMillis() + 60_000;
        while (!answers()) {
            if (!started.isAlive() || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("the stand-in server did not start, see " + log);
            }
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before failing, so callers still see it.
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    /** Reloads the stand-in's data files and forgets its sessions and stored collections. */
    public static void reset() {
        ensureStarted();
        admin("__reset");
    }

    /** Makes the stand-in answer the next request of that call (e.g. GetMobileAppVersion) with 500. */
    public static void failNext(String call) {
        // Unlike reset, this does not start the server, so one must already be running.
        admin("__fail?call=" + call);
    }

    private static void admin(String path) {
        try {
            // service.example is mapped to 127.0.0.1 by stubs/server/hosts; the default trust
            // store is the stand-in's keystore (both set by surefire).
            HttpURLConnection c = (HttpURLConnection) new URL("https://service.example/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // Closing the empty body sends the POST; any status other than 200 fails the test.
            c.getOutputStream().close();
            if (c.getResponseCode() != 200) {
                throw new IllegalStateException("stand-in " + path + " answered " + c.getResponseCode());
            }
            c.getInputStream().close();
        } catch (IOException e) {
            throw new IllegalStateException("cannot reach the stand-in server", e);
        }
    }

    private static boolean answers() {
        try (Socket s = new Socket()) {
            // A TCP connect with a 500 ms timeout is the only check, so anything listening on the
            // port counts as the server.
            s.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Looks for the Gson jar on the test class path by file name; if none matches, it falls back
     * to the jar's path in the local Maven repository.
     */
    private static String gsonJar() {
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (new File(entry).getName().matches("gson-[0-9.]+\\.jar")) {
                return entry;
            }
        }
        return new File(System.getProperty("user.home"),
                ".m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar").getPath();
    }
}
