package com.pridalio.android.stubs;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the push server (HTTP, the API of com.pridalio.android.push.PushServerClient). It
 * listens on 127.0.0.1 only and keeps in memory, per app key, each device token as registered
 * (with its user and push agreement) and the message events it was sent:
 * {@code POST /push/v1/appkeys/{appKey}/tokens} {token, pushType, userId, agreement},
 * {@code GET /push/v1/appkeys/{appKey}/tokens?token=&pushType=} answering {"token":{...}}, and
 * {@code POST /push/v1/appkeys/{appKey}/message-events} {messageId, event, eventDateTime}.
 */
public final class PushServer {
    private final MockWebServer server = new MockWebServer();
    /** appKey to (pushType + ":" + token) to the registered token. */
    private final Map<String, Map<String, JSONObject>> tokens = new ConcurrentHashMap<>();
    /** appKey to the events received, oldest first. */
    private final Map<String, List<JSONObject>> events = new ConcurrentHashMap<>();

    public PushServer() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return answer(request);
                } catch (JSONException e) {
                    return failure(400, -400, "Bad JSON: " + e.getMessage());
                }
            }
        });
    }

    public PushServer start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    /** The address to put in the SDK's push server meta-data setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The events received for an app key, oldest first. */
    public List<JSONObject> events(String appKey) {
        return events.computeIfAbsent(appKey, k -> new CopyOnWriteArrayList<>());
    }

    private MockResponse answer(RecordedRequest request) throws JSONException {
        HttpUrl url = request.getRequestUrl();
        List<String> segments = url.pathSegments();
        if (segments.size() != 5 || !"push/v1/appkeys".equals(String.join("/", segments.subList(0, 3)))) {
            return failure(404, -404, "Unknown path " + url.encodedPath());
        }
        String appKey = segments.get(3);
        String resource = "/" + segments.get(4);
        Map<String, JSONObject> keyTokens = tokens.computeIfAbsent(appKey, k -> new ConcurrentHashMap<>());
        String method = request.getMethod();
        if ("POST".equals(method) && "/tokens".equals(resource)) {
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            JSONObject token = new JSONObject()
                    .put("pushType", body.getString("pushType"))
                    .put("token", body.getString("token"))
                    .put("userId", body.getString("userId"))
                    .put("agreement", body.getJSONObject("agreement"))
                    .put("registeredDateTime", now());
            keyTokens.put(token.getString("pushType") + ":" + token.getString("token"), token);
            return success(new JSONObject());
        }
        if ("GET".equals(method) && "/tokens".equals(resource)) {
            JSONObject token = keyTokens.get(url.queryParameter("pushType") + ":" + url.queryParameter("token"));
            if (token == null) {
                return failure(404, -404, "Token not registered");
            }
            return success(new JSONObject().put("token", token));
        }
        if ("POST".equals(method) && "/message-events".equals(resource)) {
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            if (body.optString("messageId").isEmpty() || body.optString("event").isEmpty()) {
                return failure(400, -400, "An event needs messageId and event");
            }
            events(appKey).add(body);
            return success(new JSONObject());
        }
        return failure(404, -404, "Unknown api " + method + " " + url.encodedPath());
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static MockResponse success(JSONObject body) throws JSONException {
        body.put("header", new JSONObject().put("isSuccessful", true).put("resultCode", 0).put("resultMessage", "SUCCESS"));
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static MockResponse failure(int status, int resultCode, String message) {
        try {
            JSONObject header = new JSONObject().put("isSuccessful", false).put("resultCode", resultCode).put("resultMessage", message);
            return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json")
                    .setBody(new JSONObject().put("header", header).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
