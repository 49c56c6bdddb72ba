/*
 * A process-wide singleton client over an OkHttp WebSocket. sendRequest numbers each request,
 * records it in the pending map with a timeout task, and sends the frame. SocketListener feeds
 * onFrame, which removes the matching entry, and deliver then hands the result to the listener on
 * the callback pool. Every way a request ends (answer, timeout, failed send, close or failure)
 * goes through removal from the pending map, so each listener hears at most once. The socket field
 * is cleared when a socket closes, and the next socket() call opens a fresh one.
 */
package com.pridalio.android.gamebase;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.internal.listeners.ServerPushListener;
import com.pridalio.android.gamebase.network.ServerResponseListener;
import com.pridalio.android.gamebase.protocol.GamebaseProtocolRequest;
import com.pridalio.android.gamebase.protocol.ProtocolResponse;
import com.pridalio.android.gamebase.serverpush.ServerPushData;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The transport: one WebSocket to GamebaseSystemInfo's server address, opened on the first send.
 * Each request is one JSON text frame; the answer with the same transactionId goes to the
 * request's listener on a background thread. No answer within the request's timeout gives
 * SOCKET_RESPONSE_TIMEOUT, a closed or failed socket SOCKET_ERROR. Frames whose header has
 * "serverPush" go to the server-push listeners.
 */
public final class TcgbClient {
    private static final String TAG = "TcgbClient";
    /**
     * The domain of every error this class creates.
     */
    private static final String CLASS_NAME = "com.pridalio.android.gamebase.TcgbClient";

    private static class InstanceHolder {
        private static final TcgbClient INSTANCE = new TcgbClient();
    }

    public static TcgbClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * One request in flight. Its socket lets failPending end only the requests sent on the socket
     * that closed. Its timeout is cancelled when the result is delivered.
     */
    private static final class Pending {
        final GamebaseProtocolRequest request;
        final ServerResponseListener listener;
        final WebSocket socket;
        /**
         * Stays null for the Pending objects built for errors found before sending; deliver checks
         * for that.
         */
        ScheduledFuture<?> timeout;

        Pending(GamebaseProtocolRequest request, ServerResponseListener listener, WebSocket socket) {
            this.request = request;
            this.listener = listener;
            this.socket = socket;
        }
    }

    private final OkHttpClient httpClient = new OkHttpClient();
    /**
     * A single daemon thread that runs only the timeout tasks. Being a daemon thread, it does not
     * keep the process alive.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "TcgbClient-timeout"));
    /**
     * Listeners run here rather than on OkHttp's socket thread, so a slow listener does not hold
     * up the reading of later frames.
     */
    private final ExecutorService callbacks = Executors.newCachedThreadPool(r -> daemon(r, "TcgbClient-callback"));
    /**
     * Keyed by transactionId. Removing an entry claims that request, so whichever of answer,
     * timeout or close removes it first is the one that delivers.
     */
    private final Map<String, Pending> pending = new ConcurrentHashMap<>();
    private final Set<ServerPushListener> serverPushListeners = new CopyOnWriteArraySet<>();
    /**
     * Ids count up from 1 per process; for example, the third request sends transactionId "3".
     */
    private final AtomicLong lastTransactionId = new AtomicLong();
    /**
     * The current socket, or null before the first open and after a close. It is read and written
     * only under this object's lock.
     */
    @Nullable
    private WebSocket webSocket;

    private TcgbClient() {
    }

    private static Thread daemon(Runnable r, String name) {
        Thread thread = new Thread(r, name);
        thread.setDaemon(true);
        return thread;
    }

    /**
     * Opens the socket now instead of on the first send.
     */
    public void connect(@NonNull Context context) {
        Preconditions.checkNotNull(context, "context");
        socket();
    }

    /**
     * Closes the current socket (its open requests end in SOCKET_ERROR) and opens a new one.
     */
    public void reconnect() {
        WebSocket old;
        // The field is cleared under the lock first, so any send after this point opens the new
        // socket instead of reusing the closing one.
        synchronized (this) {
            old = webSocket;
            webSocket = null;
        }
        if (old != null) {
            // 1000 is the WebSocket normal-closure code.
            old.close(1000, "reconnect");
            // Requests on the old socket are failed here at once. When the close callbacks later
            // run failPending, they find no entries left, since fail skips ids already removed.
            failPending(old, "Socket closed for reconnect", null);
        }
        socket();
    }

    public void addServerPushListener(@NonNull ServerPushListener listener) {
        serverPushListeners.add(listener);
    }

    public void sendRequest(@NonNull GamebaseProtocolRequest request, @NonNull ServerResponseListener listener) {
        String transactionId = String.valueOf(lastTransactionId.incrementAndGet());
        String frame;
        try {
            frame = request.toJson(transactionId).toString();
        } catch (Exception e) {
            // A request that cannot be serialized fails before any socket is opened. Its Pending
            // has no socket and never enters the map, so only deliver runs.
            deliver(new Pending(request, listener, null), null, GamebaseError.newErrorWithAppendMessage(CLASS_NAME, GamebaseError.SOCKET_UNKNOWN_ERROR, "Request not serializable", e));
            return;
        }

        WebSocket socket;
        try {
            socket = socket();
        } catch (Exception e) {
            // socket() can throw, for example when OkHttp rejects the server address; the listener
            // then gets SOCKET_ERROR.
            deliver(new Pending(request, listener, null), null, GamebaseError.newErrorWithAppendMessage(CLASS_NAME, GamebaseError.SOCKET_ERROR, "Cannot open socket", e));
            return;
        }
        Pending p = new Pending(request, listener, socket);
        // The entry is registered and the timer armed before the frame goes out, so an answer that
        // comes back at once finds its entry.
        pending.put(transactionId, p);
        p.timeout = timer.schedule(() -> fail(transactionId, GamebaseError.SOCKET_RESPONSE_TIMEOUT, "No answer within " + request.getTimeoutSeconds() + "s", null),
                request.getTimeoutSeconds(), TimeUnit.SECONDS);

        Logger.d(TAG, "send " + request.getProductId() + "/" + request.getApiId() + " #" + transactionId);
        // OkHttp's send returns false when the socket is closing or closed, or when its outgoing
        // queue is full. The request then fails at once, and deliver cancels its timer.
        if (!socket.send(frame)) {
            fail(transactionId, GamebaseError.SOCKET_ERROR, "Socket is closed", null);
        }
    }

    /**
     * Opens the socket lazily. OkHttp connects in the background, so frames sent before the
     * handshake are queued, and a failed connection shows up only through
     * SocketListener.onFailure.
     */
    private synchronized WebSocket socket() {
        if (webSocket == null) {
            String url = GamebaseSystemInfo.getInstance().getServerUrl();
            Logger.d(TAG, "connect " + url);
            webSocket = httpClient.newWebSocket(new Request.Builder().url(url).build(), new SocketListener());
        }
        return webSocket;
    }

    private void fail(String transactionId, int code, String message, @Nullable Throwable cause) {
        // Removing first makes fail do nothing for a request that is already settled, for example
        // a timeout that fires after its answer has arrived.
        Pending p = pending.remove(transactionId);
        if (p != null) {
            deliver(p, null, GamebaseError.newErrorWithAppendMessage(CLASS_NAME, code, message, cause));
        }
    }

    private void failPending(WebSocket socket, String message, @Nullable Throwable cause) {
        // The concurrent map allows fail to remove entries during this loop. Only requests sent on
        // the given socket end, so closing an old socket leaves requests on a newer one running.
        for (Map.Entry<String, Pending> e : pending.entrySet()) {
            if (e.getValue().socket == socket) {
                fail(e.getKey(), GamebaseError.SOCKET_ERROR, message, cause);
            }
        }
    }

    private void deliver(Pending p, @Nullable ProtocolResponse response, @Nullable GamebaseException exception) {
        if (p.timeout != null) {
            // cancel(false) stops a timeout that has not started yet. One that is already running
            // only reaches fail, which finds the entry gone.
            p.timeout.cancel(false);
        }
        // Each delivery is its own task, so answers to different requests can reach their
        // listeners concurrently and in either order.
        callbacks.execute(() -> {
            try {
                p.listener.onResponse(p.request, response, exception);
            } catch (Exception e) {
                Logger.e(TAG, "Response listener of " + p.request.getApiId() + " failed", e);
            }
        });
    }

    /**
     * Frames that are not JSON, lack a header, or match no pending request are logged and dropped.
     * For example, an answer that arrives after its timeout has already failed the request falls
     * in the last case.
     */
    private void onFrame(String text) {
        JSONObject frame;
        try {
            frame = new JSONObject(text);
        } catch (Exception e) {
            Logger.w(TAG, "Frame is not JSON: " + text);
            return;
        }
        JSONObject header = frame.optJSONObject("header");
        if (header == null) {
            Logger.w(TAG, "Frame without header: " + text);
            return;
        }

        if (header.has("serverPush")) {
            // serverPush is the push object (its "type") or the type itself; the rest of the
            // frame goes along as the push's data.
            Object push = header.opt("serverPush");
            String type = push instanceof JSONObject ? ((JSONObject) push).optString("type") : String.valueOf(push);
            // With the header removed, a push frame that holds nothing but a header gives null
            // data.
            frame.remove("header");
            ServerPushData data = new ServerPushData(type, frame.length() > 0 ? frame.toString() : null);
            // Each listener gets its own task, so one slow or throwing listener does not delay the
            // others.
            for (ServerPushListener listener : serverPushListeners) {
                callbacks.execute(() -> {
                    try {
                        listener.onServerPush(data);
                    } catch (Exception e) {
                        Logger.e(TAG, "Server push listener failed", e);
                    }
                });
            }
            return;
        }

        // A header without a transactionId matches no request, since the ids in use are numbers
        // from 1.
        Pending p = pending.remove(header.optString("transactionId"));
        if (p == null) {
            Logger.w(TAG, "No request for answer: " + text);
            return;
        }
        // The whole frame, header included, becomes the response.
        deliver(p, new ProtocolResponse(p.request, frame), null);
    }

    /**
     * OkHttp calls these methods on its socket thread. Every path that ends a socket goes through
     * closed().
     */
    private final class SocketListener extends WebSocketListener {
        @Override
        public void onMessage(@NonNull WebSocket ws, @NonNull String text) {
            try {
                onFrame(text);
            } catch (Exception e) {
                // Thrown here, it would fail the whole socket.
                Logger.e(TAG, "Frame not handled: " + text, e);
            }
        }

        @Override
        public void onClosing(@NonNull WebSocket ws, int code, @NonNull String reason) {
            // Answers the server's close with a normal close, then fails the requests at once
            // rather than waiting for onClosed.
            ws.close(1000, null);
            closed(ws, "Socket closed by server (" + code + " " + reason + ")", null);
        }

        @Override
        public void onClosed(@NonNull WebSocket ws, int code, @NonNull String reason) {
            // Can follow onClosing for the same socket. By then failPending finds nothing left, so
            // no listener is told twice.
            closed(ws, "Socket closed (" + code + " " + reason + ")", null);
        }

        @Override
        public void onFailure(@NonNull WebSocket ws, @NonNull Throwable t, @Nullable Response response) {
            Logger.w(TAG, "Socket failed: " + t);
            closed(ws, "Socket failed", t);
        }

        private void closed(WebSocket ws, String message, @Nullable Throwable cause) {
            synchronized (TcgbClient.this) {
                // Cleared only if this is still the current socket, so a late callback from an old
                // socket does not drop a newer one opened by reconnect.
                if (webSocket == ws) {
                    webSocket = null;
                }
            }
            failPending(ws, message, cause);
        }
    }
}
