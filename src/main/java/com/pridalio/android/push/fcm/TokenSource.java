package com.pridalio.android.push.fcm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

/**
 * FCM 토큰을 획득하기 위한 인터페이스.
 * <p>
 * {@link com.google.firebase.messaging.FirebaseMessaging} 인스턴스
 * 또는 {@link com.google.firebase.iid.FirebaseInstanceId} 인스턴스를 통해 토큰을 받아올 수 있습니다.
 */
public interface TokenSource {

    /**
     * FCM 토큰을 요청합니다.
     *
     * @param executor Callback 호출을 실행할 실행자
     * @param callback 결과에 대한 callback
     */
    void requestToken(@NonNull Executor executor, @NonNull Callback callback);

    /**
     * {@link #requestToken(Executor, Callback)} 요청에 대한 결과를 통보받는 callback.
     */
    interface Callback {

        /**
         * {@link #requestToken(Executor, Callback)} 요청에 대한 결과를 통보받습니다.
         *
         * @param result 결과
         */
        void onResult(@NonNull TokenResult result);
    }

    /**
     * 토큰 요청 결과.
     */
    class TokenResult {
        /**
         * Either field may be null. The constructor does not check whether the pair is consistent.
         */
        @Nullable
        private final String token;
        @Nullable
        private final Exception exception;

        TokenResult(@Nullable String token, @Nullable Exception exception) {
            this.token = token;
            this.exception = exception;
        }

        /**
         * 요청이 성공했는지 여부를 반환합니다.
         *
         * @return 요청이 성공했으면 true, 실패했거나 토큰이 없으면 false
         */
        public boolean isSuccessful() {
            // Both conditions are required. A null token with no exception still counts as a
            // failure, so callers must not treat a null exception as success.
            return (token != null && exception == null);
        }

        /**
         * FCM 토큰을 받지 못한 경우의 발생 Exception 을 반환합니다.
         *
         * @return Exception 또는 null
         */
        @Nullable
        public Exception getException() {
            return exception;
        }

        /**
         * FCM 토큰을 반환합니다.
         *
         * @return 요청이 성공했으면 FCM 토큰, 요청이 실패했거나 토큰이 없으면 null
         */
        @Nullable
        public String getToken() {
            return token;
        }
    }
}
