package com.pridalio.android.gamebase;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.CommonUtil;
import com.pridalio.android.gamebase.base.ValueObject;

/**
 * 게임베이스 웹 뷰 컨피규레이션 정보를 생성하고 해당 정보값을 가져오는 클래스.
 */
public class GamebaseWebViewConfiguration extends ValueObject {

    /**
     * GamebaseWebViewConfiguration 생성을 위한 Builder
     */
    public static class Builder {
        /**
         * Builder defaults: 0 for style, orientation, calc rule and image resources, white for
         * both colors, -1 for navigation bar height and popup dp sizes, and 1.0 for both ratios.
         */
        private int mStyle = 0;
        private int mScreenOrientation = 0;
        private int mBackgroundColor = Color.WHITE;
        private int mNavigationBarColor = Color.WHITE;
        private boolean mBackButtonVisible = true;
        private boolean mNavigationBarVisible = true;
        private int mNavigationBarHeight = -1;
        private String mTitleText = null;
        @DrawableRes
        private int mBackButtonImageResource = 0;
        @DrawableRes
        private int mCloseButtonImageResource = 0;
        private int mPopupCalcRule = 0;
        private float mPopupWidthRatio = 1.0f;
        private float mPopupHeightRatio = 1.0f;
        private int mPopupWidthDp = -1;
        private int mPopupHeightDp = -1;

        /**
         * Copies all fifteen fields. A field added to this class must also be added here, in the
         * private constructor and in the getters, or copies silently reset it to the default. The
         * fields are primitives or String, so changing the returned builder never affects c.
         */
        public static Builder from(@NonNull GamebaseWebViewConfiguration c) {
            Builder b = newBuilder();
            b.mStyle = c.getStyle();
            b.mScreenOrientation = c.getScreenOrientation();
            b.mBackgroundColor = c.getBackgroundColor();
            b.mNavigationBarColor = c.getNavigationBarColor();
            b.mBackButtonVisible = c.isBackButtonVisible();
            b.mNavigationBarVisible = c.isNavigationBarVisible();
            b.mNavigationBarHeight = c.getNavigationBarHeight();
            b.mTitleText = c.getTitleText();
            b.mBackButtonImageResource = c.getBackButtonImageResource();
            b.mCloseButtonImageResource = c.getCloseButtonImageResource();
            b.mPopupCalcRule = c.getPopupCalcRule();
            b.mPopupWidthRatio = c.getPopupWidthRatio();
            b.mPopupHeightRatio = c.getPopupHeightRatio();
            b.mPopupWidthDp = c.getPopupWidthDp();
            b.mPopupHeightDp = c.getPopupHeightDp();
            return b;
        }

        /**
         * Builder 기능을 이용하여 GamebaseWebViewConfiguration 객체를 생성하여 리턴한다.
         *
         * @return GamebaseWebViewConfiguration GamebaseWebViewConfiguration 객체
         */
        public GamebaseWebViewConfiguration build() {
            // The result has only final, primitive or String fields. It cannot change after build,
            // and one builder can produce several independent configurations.
            return new GamebaseWebViewConfiguration(this);
        }

        /**
         * backButtonImageResource
         *
         * @param backButtonImageResource packaging 된 Drawable resource
         * @return Builder
         */
        public Builder setBackButtonImageResource(@DrawableRes int backButtonImageResource) {
            this.mBackButtonImageResource = backButtonImageResource;
            return this;
        }

        /**
         * @param backButtonVisible back button visibility
         */
        public Builder setBackButtonVisible(boolean backButtonVisible) {
            this.mBackButtonVisible = backButtonVisible;
            return this;
        }

        /**
         * <pre>
         *     "백그라운드 색상" 을 설정한다.
         * </pre>
         *
         * @param backgroundColor 백그라운드 색상
         */
        public Builder setBackgroundColor(int backgroundColor) {
            this.mBackgroundColor = backgroundColor;
            return this;
        }

        /**
         * closeButtonImageResource
         *
         * @param closeButtonImageResource packaging 된 Drawable resource
         * @return Builder
         */
        public Builder setCloseButtonImageResource(@DrawableRes int closeButtonImageResource) {
            this.mCloseButtonImageResource = closeButtonImageResource;
            return this;
        }

        /**
         * navigation bar color
         *
         * @param navigationBarColor 네비게이션 바 색상
         * @return Builder
         */
        public Builder setNavigationBarColor(int navigationBarColor) {
            this.mNavigationBarColor = navigationBarColor;
            return this;
        }

        /**
         * @param navigationBarHeight navigation bar height
         */
        public Builder setNavigationBarHeight(int navigationBarHeight) {
            this.mNavigationBarHeight = navigationBarHeight;
            return this;
        }

        /**
         * @param navigationBarVisible navigation bar visibility
         */
        public Builder setNavigationBarVisible(boolean navigationBarVisible) {
            this.mNavigationBarVisible = navigationBarVisible;
            return this;
        }

        /**
         * @param popupCalcRule 팝업 크기 계산 규칙
         * @return Builder
         */
        public Builder setPopupCalcRule(int popupCalcRule) {
            // Stored without checks. How the value is interpreted depends on the code that reads
            // the configuration.
            this.mPopupCalcRule = popupCalcRule;
            return this;
        }

        /**
         * @param popupHeightDp 팝업 높이 dp
         * @return Builder
         */
        public Builder setPopupHeightDp(int popupHeightDp) {
            // Any int is stored as given, with no range check.
            this.mPopupHeightDp = popupHeightDp;
            return this;
        }

        /**
         * @param popupHeightRatio 팝업 높이 비율
         * @return Builder
         */
        public Builder setPopupHeightRatio(float popupHeightRatio) {
            // Ratios are not clamped, so values above 1.0 or below 0 are kept as set.
            this.mPopupHeightRatio = popupHeightRatio;
            return this;
        }

        /**
         * @param popupWidthDp 팝업 너비 dp
         * @return Builder
         */
        public Builder setPopupWidthDp(int popupWidthDp) {
            this.mPopupWidthDp = popupWidthDp;
            return this;
        }

        /**
         * @param popupWidthRatio 팝업 너비 비율
         * @return Builder
         */
        public Builder setPopupWidthRatio(float popupWidthRatio) {
            this.mPopupWidthRatio = popupWidthRatio;
            return this;
        }

        /**
         * @param screenOrientation 화면 방향
         * @return Builder
         */
        public Builder setScreenOrientation(int screenOrientation) {
            this.mScreenOrientation = screenOrientation;
            return this;
        }

        /**
         * @param style style
         * @return Builder
         */
        public Builder setStyle(int style) {
            this.mStyle = style;
            return this;
        }

        /**
         * 타이틀 문자열을 설정한다.
         *
         * @param titleText 타이틀 문자열
         */
        public Builder setTitleText(String titleText) {
            this.mTitleText = titleText;
            return this;
        }

        /**
         * backButtonImageResourceName
         *
         * @param context                   Context
         * @param backButtonImageResourceName resource 이름
         * @return Builder
         */
        public Builder setBackButtonImageResource(@NonNull Context context, @NonNull String backButtonImageResourceName) {
            // Resolves the name to an ID immediately through CommonUtil.getResourceId. Whichever
            // overload is called last sets the value.
            this.mBackButtonImageResource = CommonUtil.getResourceId(context, backButtonImageResourceName, "drawable");
            return this;
        }

        /**
         * closeButtonImageResourceName
         *
         * @param context                    Context
         * @param closeButtonImageResourceName resource 이름
         * @return Builder
         */
        public Builder setCloseButtonImageResource(@NonNull Context context, @NonNull String closeButtonImageResourceName) {
            // Same as the back-button overload: the ID is resolved now, and the last call of
            // either overload wins.
            this.mCloseButtonImageResource = CommonUtil.getResourceId(context, closeButtonImageResourceName, "drawable");
            return this;
        }

    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * All fields are final and set only by the private constructor.
     */
    private final int mStyle;
    private final int mScreenOrientation;
    private final int mBackgroundColor;
    private final int mNavigationBarColor;
    private final boolean mBackButtonVisible;
    private final boolean mNavigationBarVisible;
    private final int mNavigationBarHeight;
    private final String mTitleText;
    @DrawableRes
    private final int mBackButtonImageResource;
    @DrawableRes
    private final int mCloseButtonImageResource;
    private final int mPopupCalcRule;
    private final float mPopupWidthRatio;
    private final float mPopupHeightRatio;
    private final int mPopupWidthDp;
    private final int mPopupHeightDp;

    /**
     * Field-for-field mirror of Builder.from. Both must list the same fields.
     */
    private GamebaseWebViewConfiguration(Builder b) {
        mStyle = b.mStyle;
        mScreenOrientation = b.mScreenOrientation;
        mBackgroundColor = b.mBackgroundColor;
        mNavigationBarColor = b.mNavigationBarColor;
        mBackButtonVisible = b.mBackButtonVisible;
        mNavigationBarVisible = b.mNavigationBarVisible;
        mNavigationBarHeight = b.mNavigationBarHeight;
        mTitleText = b.mTitleText;
        mBackButtonImageResource = b.mBackButtonImageResource;
        mCloseButtonImageResource = b.mCloseButtonImageResource;
        mPopupCalcRule = b.mPopupCalcRule;
        mPopupWidthRatio = b.mPopupWidthRatio;
        mPopupHeightRatio = b.mPopupHeightRatio;
        mPopupWidthDp = b.mPopupWidthDp;
        mPopupHeightDp = b.mPopupHeightDp;
    }

    /**
     * 기존 GamebaseWebViewConfiguration 객체의 값으로 채워진 Builder 를 리턴한다.
     *
     * @return Builder Builder 객체
     */
    public static Builder newBuilder(@NonNull GamebaseWebViewConfiguration c) {
        // Same as Builder.from. The returned builder can be changed without affecting c.
        return Builder.from(c);
    }

    /**
     * backButtonImageResource
     *
     * @return packaging 된 Drawable resource
     */
    @DrawableRes
    public int getBackButtonImageResource() {
        return mBackButtonImageResource;
    }

    /**
     * @return backgroundColor 배경색상
     */
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * closeButtonImageResource
     *
     * @return packaging 된 Drawable resource
     */
    @DrawableRes
    public int getCloseButtonImageResource() {
        return mCloseButtonImageResource;
    }

    /**
     * @return navigationBarColor 네비게이션 바 색상
     */
    public int getNavigationBarColor() {
        return mNavigationBarColor;
    }

    /**
     * @return navigationBarHeight 네비게이션 바 높이
     */
    public int getNavigationBarHeight() {
        return mNavigationBarHeight;
    }

    /**
     * @return popupCalcRule 팝업 크기 계산 규칙
     */
    public int getPopupCalcRule() {
        return mPopupCalcRule;
    }

    /**
     * @return popupHeightDp 팝업 높이
     */
    public int getPopupHeightDp() {
        return mPopupHeightDp;
    }

    /**
     * @return popupHeightRatio 팝업 높이 비율
     */
    public float getPopupHeightRatio() {
        return mPopupHeightRatio;
    }

    /**
     * @return popupWidthDp 팝업 너비
     */
    public int getPopupWidthDp() {
        return mPopupWidthDp;
    }

    /**
     * @return popupWidthRatio 팝업 너비 비율
     */
    public float getPopupWidthRatio() {
        return mPopupWidthRatio;
    }

    /**
     * @return screenOrientation 화면 방향
     */
    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    /**
     * @return style
     */
    public int getStyle() {
        return mStyle;
    }

    /**
     * @return titleText 웹 뷰 액티비티 타이틀
     */
    public String getTitleText() {
        return mTitleText;
    }

    /**
     * @return backButtonVisible back 버튼 노출 여부
     */
    public boolean isBackButtonVisible() {
        return mBackButtonVisible;
    }

    /**
     * @return navigationBarVisible 네비게이션 바 노출 여부
     */
    public boolean isNavigationBarVisible() {
        return mNavigationBarVisible;
    }
}
