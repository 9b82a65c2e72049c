/*
 * An image view that shows a voice message's playback status as a small state machine with
 * default, loading, playing and error states. Every transition goes through setState, which
 * ignores a repeat of the current state. Otherwise it runs the matching handler to stop
 * animations, swap the drawable, set rotation and clickability, and then reports to the optional
 * listener. Loading spins the loading drawable with an endless ObjectAnimator on the rotation
 * property, while playing builds a fresh looping AnimationDrawable from three frame resources.
 * Detaching stops and drops both animations, and attaching again rebuilds whichever one the
 * current state needs.
 */
package com.zenvetra.driver.module.im.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.zenvetra.driver.module.im.R;

@Keep
public class VoiceStatusView extends AppCompatImageView {
    final String TAG = "VoiceStatusView";
    // 状态定义
    public static final int STATE_INIT = -1;
    public static final int STATE_DEFAULT = 0;    // 初始状态
    public static final int STATE_LOADING = 1;    // 加载中状态
    public static final int STATE_PLAYING = 2;    // 播放状态
    public static final int STATE_ERROR = 3;      // 错误状态

    // 当前状态
    private int currentState = STATE_INIT;

    // 图片资源
    private Drawable defaultDrawable;      // 初始状态图片
    private Drawable loadingDrawable;      // 加载状态图片
    private Drawable errorDrawable;        // 错误状态图片

    // 动画相关
    private AnimationDrawable playAnimation;    // 播放帧动画
    private ObjectAnimator loadingAnimator;     // 加载旋转动画

    // 帧动画配置
    private int playFrameCount = 4;             // 帧动画帧数
    private int playFrameDuration = 200;        // 每帧持续时长(毫秒)
    private int loadingRotationDuration = 1000; // 加载动画旋转一周的长度
    private boolean mirrorMode = false;         // 是否启用镜像模式（旋转180度）


    // 监听器
    private OnVoiceStateChangeListener onVoiceStateChangeListener;

    public VoiceStatusView(Context context) {
        this(context, null);
    }

    public VoiceStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initAttributes has to run before init, because init immediately shows defaultDrawable.
        initAttributes(attrs);
        init();
    }

    private void init() {
        // currentState starts at STATE_INIT, which no handler matches, so this call passes the
        // repeat check and shows the default image. No listener can be set yet, so no callbacks
        // fire during construction.
        setState(STATE_DEFAULT);
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.VoiceStatusView);
            defaultDrawable = arr.getDrawable(R.styleable.VoiceStatusView_defaultDrawable);
            loadingDrawable = arr.getDrawable(R.styleable.VoiceStatusView_loadingDrawable);
            errorDrawable = arr.getDrawable(R.styleable.VoiceStatusView_errorDrawable);
            playFrameCount = arr.getInt(R.styleable.VoiceStatusView_playFrameCount, 4); // 4帧动画
            playFrameDuration = arr.getInt(R.styleable.VoiceStatusView_playFrameDuration, 200); // 每帧200ms
            // When any attributes are supplied, the spin period defaults to 500 ms. A view built
            // in code without attributes keeps the field's 1000 ms.
            loadingRotationDuration = arr.getInt(R.styleable.VoiceStatusView_loadingRotationDuration, 500);// 加载旋转一周500ms
            mirrorMode = arr.getBoolean(R.styleable.VoiceStatusView_mirrorMode, false);//是否镜像旋转180度
            // Every value is read before recycling, because the TypedArray must not be touched
            // afterwards.
            arr.recycle();
        }
        // 设置默认图片
        if (defaultDrawable == null) {
            // These fallbacks apply both when no attributes were given and when a single attribute
            // is absent. The default and error states share the same fallback image.
            defaultDrawable = getContext().getDrawable(R.drawable.im_audio_play_3);
        }
        if (loadingDrawable == null) {
            loadingDrawable = getContext().getDrawable(R.drawable.ic_loading);
        }
        if (errorDrawable == null) {
            // 错误状态使用 im_audio_play_3 图片
            errorDrawable = getContext().getDrawable(R.drawable.im_audio_play_3);
        }
    }


    /**
     * 设置状态变化监听器
     */
    public void setOnVoiceStateChangeListener(OnVoiceStateChangeListener listener) {
        this.onVoiceStateChangeListener = listener;
    }

    /**
     * 设置当前状态
     * @param state 新状态
     */
    public void setState(int state) {
        // Repeating the current state does nothing: no handler runs and the listener is not told,
        // so calling startLoading twice does not restart the spinner.
        if (currentState == state) {
            return;
        }
        int oldState = currentState;
        currentState = state;
        // 根据状态执行相应操作
        switch (state) {
            case STATE_DEFAULT:
                handleDefaultState();
                break;
            case STATE_LOADING:
                handleLoadingState();
                break;
            case STATE_PLAYING:
                handlePlayingState();
                break;
            case STATE_ERROR:
                handleErrorState();
                break;
        }

        // 通知状态变化
        if(onVoiceStateChangeListener != null){
            // This fires after the handler's own callback (onLoadingStart, onPlayingStart or
            // onError), so listeners see the specific event before the generic change.
            onVoiceStateChangeListener.onStateChanged(state, oldState);
        }
    }

    /**
     * 获取当前状态
     */
    public int getCurrentState() {
        return currentState;
    }

    /**
     * 开始加载
     */
    public void startLoading() {
        setState(STATE_LOADING);
    }

    /**
     * 完成加载，开始播放
     */
    public void finishLoading() {
        // Only a view that is loading advances. The callback order is onPlayingStart, then
        // onStateChanged, then onLoadingComplete.
        if (currentState == STATE_LOADING) {
            setState(STATE_PLAYING);
            if(onVoiceStateChangeListener != null){
                onVoiceStateChangeListener.onLoadingComplete();
            }
        }
    }

    /**
     * 开始播放
     */
    public void startPlaying() {
        setState(STATE_PLAYING);
    }

    /**
     * 结束播放，回到初始状态
     */
    public void finishPlaying() {
        setState(STATE_DEFAULT);
        // onPlayingEnd is sent even when setState returned early because the view was already in
        // the default state.
        if(onVoiceStateChangeListener != null){
            onVoiceStateChangeListener.onPlayingEnd();
        }
    }

    /**
     * 显示错误状态
     */
    public void showError() {
        setState(STATE_ERROR);
    }

    /**
     * 显示错误状态
     */
    public void showErrorState() {
        // Performs the same transition as showError.
        setState(STATE_ERROR);
    }

    /**
     * 显示默认状态
     */
    public void showDefaultState() {
        setState(STATE_DEFAULT);
    }

    /**
     * 处理默认状态
     */
    private void handleDefaultState() {
        // 停止所有动画
        stopAllAnimations();
        //镜像旋转
        if (mirrorMode && getRotation() != 180) {
            // The turn is applied only when the view is not already at 180. Handlers never turn it
            // back to 0, so a mirrored icon stays turned outside loading.
            setRotation(180);
        }
        // 设置默认图片
        setImageDrawable(defaultDrawable);

        // 可以接受点击
        setClickable(true);
    }

    /**
     * 处理加载状态
     */
    private void handleLoadingState() {
        // 停止所有动画
        stopAllAnimations();

        // 设置加载图片
        setImageDrawable(loadingDrawable);

        // 开始旋转动画
        startLoadingAnimation();

        // 加载中不可点击
        setClickable(false);

        // Called before setState's onStateChanged, and only on a real transition into loading.
        if(onVoiceStateChangeListener != null){
            onVoiceStateChangeListener.onLoadingStart();
        }

    }

    /**
     * 处理播放状态
     */
    private void handlePlayingState() {
        // 停止加载动画
        stopLoadingAnimation();

        // 创建并开始播放动画
        createPlayAnimation();
        // A new AnimationDrawable is built on every entry into playing. It is attached to the view
        // before start is called.
        setImageDrawable(playAnimation);
        //镜像旋转
        if (mirrorMode && getRotation() != 180) {
            setRotation(180);
        }
        playAnimation.start();

        // 播放中不可点击
        setClickable(false);

        if(onVoiceStateChangeListener != null){
            onVoiceStateChangeListener.onPlayingStart();
        }
    }

    /**
     * 处理错误状态
     */
    private void handleErrorState() {
        // 停止所有动画
        stopAllAnimations();

        // 镜像旋转
        if (mirrorMode && getRotation() != 180) {
            setRotation(180);
        }

        // 设置错误图片
        setImageDrawable(errorDrawable);

        // 错误状态可以接受点击
        setClickable(true);

        if(onVoiceStateChangeListener != null){
            onVoiceStateChangeListener.onError();
        }
    }

    /**
     * 创建播放帧动画
     */
    private void createPlayAnimation() {
        // Frames play in the order play_3, play_1, play_2, each for playFrameDuration ms, so with
        // 200 ms one cycle lasts 600 ms. A frame whose drawable comes back null is left out.
        playAnimation = new AnimationDrawable();

        Drawable frame3 = getContext().getDrawable(R.drawable.im_audio_play_3);
        if (frame3 != null) {
            playAnimation.addFrame(frame3, playFrameDuration);
        }

        Drawable frame1 = getContext().getDrawable(R.drawable.im_audio_play_1);
        if (frame1 != null) {
            playAnimation.addFrame(frame1, playFrameDuration);
        }

        Drawable frame2 = getContext().getDrawable(R.drawable.im_audio_play_2);
        if (frame2 != null) {
            playAnimation.addFrame(frame2, playFrameDuration);
        }

        // Not one-shot, so the animation loops until stopPlayAnimation stops it or a new one
        // replaces it.
        playAnimation.setOneShot(false);
    }

    /**
     * 开始加载动画（旋转）
     */
    private void startLoadingAnimation() {
        // Keeps at most one running spinner. Because stopLoadingAnimation nulls a cancelled
        // animator, the next loading state builds a fresh one.
        if (loadingAnimator != null && loadingAnimator.isRunning()) {
            return;
        }

        // Animates the view's own rotation property linearly from 0 to 360 forever, which
        // overrides any mirror turn while loading.
        loadingAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        loadingAnimator.setDuration(loadingRotationDuration);
        loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        loadingAnimator.setInterpolator(new android.view.animation.LinearInterpolator());
        loadingAnimator.start();
    }

    /**
     * 停止所有动画
     */
    private void stopAllAnimations() {
        stopLoadingAnimation();
        stopPlayAnimation();
    }

    /**
     * 停止加载动画
     */
    private void stopLoadingAnimation() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
            // Resets to 0 only when a spinner existed, so the following handler applies the mirror
            // turn from a known angle.
            setRotation(0);
        }
    }

    /**
     * 停止播放动画
     */
    private void stopPlayAnimation() {
        if (playAnimation != null) {
            playAnimation.stop();
            // Nulling the field lets onAttachedToWindow see that the frame animation has to be
            // rebuilt.
            playAnimation = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the animation of the current state after the view returns to a window.
        if (currentState == STATE_LOADING) {
            // After a detach both animations are null, so a new spinner or frame animation is
            // created here. currentState is unchanged and no listener callback is sent.
            startLoadingAnimation();
        } else if (currentState == STATE_PLAYING && playAnimation == null) {
            createPlayAnimation();
            setImageDrawable(playAnimation);
            playAnimation.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching keeps currentState and only stops the animations, so reattaching can resume
        // them.
        stopAllAnimations();
    }

    /**
     * 语音状态变化监听器
     */
    public interface OnVoiceStateChangeListener {
        /**
         * 状态变化
         * @param newState 新状态
         * @param oldState 旧状态
         */
        void onStateChanged(int newState, int oldState);

        /**
         * 开始加载
         */
        void onLoadingStart();

        /**
         * 加载完成
         */
        void onLoadingComplete();

        /**
         * 开始播放
         */
        void onPlayingStart();

        /**
         * 播放结束
         */
        void onPlayingEnd();

        /**
         * 错误状态
         */
        void onError();
    }
}
