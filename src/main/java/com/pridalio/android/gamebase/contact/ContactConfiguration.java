package com.pridalio.android.gamebase.contact;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * @~english @brief A class of Configuration for Contact module.
 *              \n This class holds the configuration of Gamebase Contact module.
 * @~korean @brief 고객 문의의 설정을 위한 클래스.
 *             \n Gamebase Contact 모듈의 설정을 지정할 수 있습니다.
 */
public class ContactConfiguration {
    /**
     * @~english @brief A builder which helps method chaining for {@link ContactConfiguration}.
     * @~korean @brief {@link ContactConfiguration} 에서 메소드 체인을 도와주는 빌더.
     */
    public static class Builder {
        /**
         * Private so that instances are created only through newBuilder().
         */
        private Builder() {
        }


        @NonNull
        public ContactConfiguration build() {
            return new ContactConfiguration(this);
        }

        @NonNull
        public Builder setAdditionalURL(@NonNull String additionalURL) {
            mAdditionalURL = additionalURL;
            return this;
        }

        @NonNull
        public Builder setExtraData(@NonNull Map<String, String> extraData) {
            mExtraData = extraData;
            return this;
        }

        @NonNull
        public Builder setUserName(@NonNull String userName) {
            mUserName = userName;
            return this;
        }

        /**
         * Each value stays null until its setter is called. build() copies whatever is set at that
         * moment, so unset values stay null in the configuration.
         */
        private String mUserName = null;
        private Map<String, String> mExtraData = null;
        private String mAdditionalURL = null;
    }

    /**
     * @cond DEV
     * @~korean @brief {@link ContactConfiguration}의 {@link ContactConfiguration.Builder}를 생성
     * @~english @brief Create {@link ContactConfiguration.Builder} for {@link ContactConfiguration}
     * @endcond
     */
    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * @~english @brief Get additional URL.
     * @~korean @brief 고객 문의 시, 사용할 추가 URL을 가져옵니다.
     */
    @Nullable
    public String getAdditionalURL() {
        return mAdditionalURL;
    }

    /**
     * @~english @brief Get Custom extra data for Contact 1:1.
     * @~korean @brief 게임적인 목적으로 전달할 추가 정보를 가져옵니다.
     * @details
     * @~korean 게임적인 목적으로 전달할 임의의 String들을 key(String) - value(String) pair로 설정.
     * @~english Factitious String to pass for game purposes with pairs key(String) - value(String)
     */
    @NonNull
    public Map<String, String> getExtraData() {
        // Callers never get null. When no extra data was set, a new empty map is returned on each
        // call, and changes to it are not kept. A map given to setExtraData is returned as the
        // same object.
        return mExtraData == null ? new HashMap<String, String>() : mExtraData;
    }

    /**
     * @~english @brief Get User Name.
     * @~korean @brief 고객 문의 시, 사용할 이름을 가져옵니다.
     */
    @Nullable
    public String getUserName() {
        return mUserName;
    }

    /**
     * @cond VALIDATION
     * @~korean @brief 전달받은 {@link ContactConfiguration.Builder}로 {@link ContactConfiguration}를 생성
     * @~english @brief Create {@link ContactConfiguration} with passed {@link ContactConfiguration.Builder}
     * @endcond
     */
    private ContactConfiguration(Builder builder) {
        // The references are copied as they are. The extra data map is shared with the caller, so
        // later changes to that map show through here.
        mUserName = builder.mUserName;
        mExtraData = builder.mExtraData;
        mAdditionalURL = builder.mAdditionalURL;
    }

    private String mUserName;
    private Map<String, String> mExtraData;
    private String mAdditionalURL;
}
