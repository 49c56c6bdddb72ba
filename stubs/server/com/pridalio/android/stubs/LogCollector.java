package com.pridalio.android.stubs;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the log collector that com.pridalio.android.logger.Logger writes to:
 * {@code POST /v2/log} with one flat JSON entry per request (appKey, level, category,
 * stabilityCode and the entry's fields). It listens on 127.0.0.1 only and keeps every entry it
 * accepted, oldest first, for a test to read. An entry without an app key is refused with 400.
 * The SDK's logger keeps the address it was made with for the life of the process, so a test run
 * uses the one collector {@link #shared()} gives.
 */
public final class LogCollector {
    private static LogCollector shared;

    private final MockWebServer server = new MockWebServer();
    private final List<JSONObject> entries = new CopyOnWriteArrayList<>();

    private LogCollector() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!"POST".equals(request.getMethod()) || !"/v2/log".equals(request.getPath())) {
                    return new MockResponse().setResponseCode(404);
                }
                try {
                    JSONObject entry = new JSONObject(request.getBody().readUtf8());
                    if (entry.optString("appKey").isEmpty()) {
                        return new MockResponse().setResponseCode(400).setBody("no appKey");
                    }
                    entries.add(entry);
                    return new MockResponse().setResponseCode(200)
                            .setBody(new JSONObject().put("accepted", entries.size()).toString());
                } catch (JSONException e) {
                    return new MockResponse().setResponseCode(400).setBody(e.getMessage());
                }
            }
        });
    }

    /** The collector of this test run, started on first use. */
    public static synchronized LogCollector shared() {
        if (shared == null) {
            try {
                shared = new LogCollector().start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return shared;
    }

    private LogCollector start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    /** The address to put in the logger's collector meta-data setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** The entries received so far whose member key has the given value, oldest first. */
    public List<JSONObject> entries(String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject entry : entries) {
            if (value.equals(entry.optString(key, null))) {
                found.add(entry);
            }
        }
        return found;
    }

    /** Forgets the entries received so far. */
    public void clear() {
        entries.clear();
    }
}
