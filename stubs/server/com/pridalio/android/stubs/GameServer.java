/*
 * Every HTTP request to the loopback MockWebServer is upgraded to a WebSocket. Each text frame is
 * parsed, kept in received and answered by the Product registered under the header's productId,
 * whose returned members are copied beside a header that echoes transactionId. An unknown product
 * or a thrown Failure gives isSuccessful false with the failure's code and message, and a frame
 * that is not JSON closes that socket with code 1003. Call start before url, and push sends the
 * same frame to every socket still open.
 */
package com.pridalio.android.stubs;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the game server (the WebSocket gateway). It listens on 127.0.0.1 only, keeps its
 * state in memory and answers each request frame from what it was sent: products launching,
 * gateway, presence, tos and iap-backend. A test or the example gives its products the launching
 * data per app id and sets bans through them.
 */
public final class GameServer {
    /** One product's answer to one request: the body members beside the header, or a failure. */
    public interface Product {
        JSONObject handle(GameServer server, Frame frame) throws JSONException;
    }

    /** A request frame as the SDK sent it. */
    public static final class Frame {
        public final JSONObject header;
        public final JSONObject parameters;
        public final JSONObject payload;

        Frame(JSONObject json) {
            this.header = json.optJSONObject("header") != null ? json.optJSONObject("header") : new JSONObject();
            this.parameters = json.optJSONObject("parameters") != null ? json.optJSONObject("parameters") : new JSONObject();
            this.payload = json.optJSONObject("payload") != null ? json.optJSONObject("payload") : new JSONObject();
        }

        public String apiId() {
            return header.optString("apiId");
        }

        public String appId() {
            return header.optString("appId");
        }

        public String authToken() {
            return header.optString("authToken", null);
        }
    }

    /** Thrown by a product to answer with a failed header. */
    public static final class Failure extends RuntimeException {
        final int resultCode;
        final JSONObject body;

        public Failure(int resultCode, String message) {
            this(resultCode, message, new JSONObject());
        }

        public Failure(int resultCode, String message, JSONObject body) {
            super(message);
            this.resultCode = resultCode;
            this.body = body;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Product> products = new ConcurrentHashMap<>();
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    /** Every request frame received, oldest first, for requestCount. */
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();

    public GameServer() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new Listener());
            }
        });
    }

    public GameServer start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    /** The address to put in the SDK's server meta-data setting. */
    public String url() {
        return "ws://127.0.0.1:" + server.getPort() + "/";
    }

    public void addProduct(String productId, Product product) {
        products.put(productId, product);
    }

    /** Sends a server push to every connected client. */
    public void push(JSONObject push) {
        try {
            JSONObject frame = new JSONObject().put("header", new JSONObject().put("serverPush", push)).put("push", push);
            for (WebSocket socket : sockets) {
                socket.send(frame.toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void shutdown() throws IOException {
        for (WebSocket socket : sockets) {
            socket.close(1000, "shutdown");
        }
        server.shutdown();
    }

    public int requestCount(String productId, String apiId) {
        int count = 0;
        for (JSONObject frame : received) {
            JSONObject header = frame.optJSONObject("header");
            if (header != null && productId.equals(header.optString("productId")) && apiId.equals(header.optString("apiId"))) {
                count++;
            }
        }
        return count;
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String answer(JSONObject json) throws JSONException {
        Frame frame = new Frame(json);
        JSONObject header = new JSONObject().put("transactionId", frame.header.opt("transactionId"));
        JSONObject body;
        Product product = products.get(frame.header.optString("productId"));
        try {
            if (product == null) {
                throw new Failure(-4040101, "Unknown product " + frame.header.optString("productId"));
            }
            body = product.handle(this, frame);
            header.put("isSuccessful", true).put("resultCode", 0).put("resultMessage", "SUCCESS");
        } catch (Failure failure) {
            body = failure.body;
            header.put("isSuccessful", false).put("resultCode", failure.resultCode).put("resultMessage", failure.getMessage());
        }
        JSONObject answer = body == null ? new JSONObject() : new JSONObject(body.toString());
        return answer.put("header", header).toString();
    }

    private final class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sockets.add(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                JSONObject json = new JSONObject(text);
                received.add(json);
                webSocket.send(answer(json));
            } catch (JSONException e) {
                webSocket.close(1003, "not JSON");
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            sockets.remove(webSocket);
            webSocket.close(code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sockets.remove(webSocket);
        }
    }

}
