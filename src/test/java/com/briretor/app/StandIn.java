/*
 * Launches one external Java process per test JVM and blocks until it reports that it is ready; a
 * system property records the launch so that repeated calls return at once.
 */
package com.briretor.app;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

/**
 * Test support: starts the stand-in web (stubs/web/StandInWeb.java), the local stand-in for the
 * web hosts the app fetches from, as a child process on the port of the https.proxyPort property.
 * The build runs stubs/web/ca.sh into target/standin and sets the proxy and trust store properties.
 */
public final class StandIn {

    private StandIn() {
    }

    /** Starts it once per JVM (the flag is a system property, so each Robolectric sandbox sees it). */
    public static void start() {
        // Locking the shared Properties object makes checking and setting the flag a single step
        // across threads and sandbox class loaders.
        synchronized (System.getProperties()) {
            if (System.getProperty("standin.started") != null) return;
            String port = System.getProperty("https.proxyPort");
            if (port == null) throw new IllegalStateException("https.proxyPort is not set");
            // Uses the running JVM's own java launcher to run the source file directly, a mode
            // that needs Java 11 or later.
            String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
            String dir = System.getProperty("standin.dir", "target/standin");
            try {
                Process p = new ProcessBuilder(java, "stubs/web/StandInWeb.java", port, dir, "stubs/web/catalogue.txt")
                        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
                // The shutdown hook destroys the child when the test JVM exits.
                Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
                // Blocks on the child's first stdout line; a child that exits first gives null,
                // and any line not starting with "ready" counts as a failed start.
                String line = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8)).readLine();
                if (line == null || !line.startsWith("ready")) {
                    p.destroy();
                    throw new IllegalStateException("stand-in web did not start: " + line);
                }
                // The flag is set only after the ready line, so after a failed start a later call
                // tries again.
                System.setProperty("standin.started", port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
