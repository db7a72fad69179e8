package com.norbevan.book;

import com.norbevan.stub.StubServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;

/**
 * The stand-in web server for tests: one StubServer (stubs/) on a free loopback port with the data in
 * stubs/data, started on first use. Each get() points the system property "server_url" (read by WebManager)
 * at it; call it before using WebManager.
 */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            try {
                server = new StubServer(Paths.get("stubs/data")).start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("server_url", "http://127.0.0.1:" + server.getPort() + "/");
        return server;
    }
}
