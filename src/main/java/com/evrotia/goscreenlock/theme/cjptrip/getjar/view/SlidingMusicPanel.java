/*
 * Hosts a MusicPanel in a bottom-anchored drawer that a tap on its handle collapses or expands.
 * The bottom margin alone holds the state: hiddenMargin leaves only the handle strip on screen,
 * and 0 shows the whole panel. Each change moves the margin at once, plays a short overshoot
 * translation from the old spot, and tells LockScreenView through onMusicPanelHidden. onRelease
 * drops that callback and destroys the inner MusicPanel.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.R;

/**
 * 支持拉伸折叠的音乐播放器
 */
public final class SlidingMusicPanel extends LinearLayout implements View.OnTouchListener,
        Releasable {

    private ImageView handleView;                 // 折叠/展开的手柄
    private int startY;                           // 手指触摸开始点
    private int touchOffset;                      // 手指拖动偏移量
    private FrameLayout.LayoutParams layoutParams; // 当前视图的布局参数,用于拖动时动态修改
    private int savedMargin;                      // 按下时记录的底部偏移量
    private int hiddenMargin;                     // 折叠时底部的偏移量.
    private LockScreenView callback;              // 用于通知音乐播放器隐藏和显示状态的通知
    private MusicPanel musicView;                // 音乐播放控制器

    public SlidingMusicPanel(Context context, LockScreenView viewHandler) {
        super(context);
        callback = viewHandler;
        this.setOrientation(VERTICAL);
        // Height 360 minus 302 leaves 58 units showing, exactly the handle's 2-unit top margin
        // plus its 56-unit height.
        hiddenMargin = -DisplayUtils.scaleVertical(302);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ScreenConfig.screenWidth,
                DisplayUtils.scaleVertical(360),
                Gravity.BOTTOM | Gravity.LEFT);
        layoutParams.bottomMargin = hiddenMargin;
        setLayoutParams(layoutParams);

        int handleWidth = DisplayUtils.scaleVertical(50);
        int handleHeight = DisplayUtils.scaleVertical(56);
        handleView = new ImageView(getContext());
        handleView.setImageResource(R.drawable.music_click);
        // Twice the image width with half-width padding on each side doubles the touch target
        // while the image stays centred.
        LayoutParams params = new LayoutParams(handleWidth * 2, handleHeight);
        handleView.setPadding(handleWidth / 2, 0, handleWidth / 2, 0);
        params.topMargin = DisplayUtils.scaleVertical(2);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(handleView, params);
        handleView.setOnTouchListener(this);
        // The panel also listens, so touches on its body are consumed by onTouch's return true,
        // though only the handle toggles it.
        setOnTouchListener(this);
        View line = new View(getContext());
        line.setBackgroundColor(Color.WHITE);
        addView(line, LayoutParams.MATCH_PARENT, 1);
        musicView = new MusicPanel(context);
        addView(musicView);
    }

    /**
     * 点击手柄时在折叠和展开之间切换，并播放回弹动画
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int newMargin;
        if (v == handleView) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN : {
                    // Layout params are captured here. UP and collapse() use them, so collapse() does
                    // nothing until the handle has been pressed once.
                    layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                    savedMargin = layoutParams.bottomMargin;
                    startY = (int) event.getY();
                    touchOffset = 0;
                    // Tinted on press; only a collapse clears it, so an expanded panel keeps the
                    // tint.
                    setBackgroundColor(Color.argb(0x22, 0, 0, 0));
                } break;
                case MotionEvent.ACTION_UP :
                case MotionEvent.ACTION_CANCEL : {
                    // The margin at press picks the direction: 0 (expanded) collapses, and any
                    // other value expands.
                    if (savedMargin == 0) {
                        newMargin = hiddenMargin;
                        layoutParams.bottomMargin = newMargin;
                        setLayoutParams(layoutParams);
                        if (callback != null) {
                            callback.onMusicPanelHidden(true);
                        }
                    } else {
                        newMargin = 0;
                        layoutParams.bottomMargin = newMargin;
                        setLayoutParams(layoutParams);
                        if (callback != null) {
                            callback.onMusicPanelHidden(false);
                        }
                    }

                    Log.d("ddd", "mBottomMargin - endY = " + (savedMargin - newMargin));

                    // fromY is the new margin minus the old one. Expanding from a hiddenMargin of
                    // -302 gives 0 - (-302) = 302, so the view starts 302 units lower, where it
                    // was, and rises into place. Collapsing gives -302, so it drops.
                    TranslateAnimation aniamtion = new TranslateAnimation(0, 0, 
                            newMargin - savedMargin, 0);
                    aniamtion.setDuration(200);
                    aniamtion.setInterpolator(new OvershootInterpolator());
                    startAnimation(aniamtion);

                    if (newMargin == hiddenMargin) {
                        setBackgroundColor(Color.TRANSPARENT);
                    }

                } break;
                default :
                    break;
            }
        }
        // Consumes every event, including non-handle touches, so they don't reach views
        // underneath.
        return true;
    }

    /**
     * 释放音乐面板所占用的资源
     */
    @Override
    public void onRelease() {
        // Cleared first so no hide or show notification reaches the lock screen view after
        // release.
        callback = null;
        if (musicView != null) {
            musicView.onDestroy();
        }
    }

    /**
     * 若当前处于展开状态，则折叠面板
     */
    public void collapse() {
        // Mirrors the collapsing branch of onTouch: fromY is hiddenMargin minus 0, so the panel
        // starts at its expanded spot and drops.
        if (layoutParams != null
                && layoutParams.bottomMargin == 0) {
            layoutParams.bottomMargin = hiddenMargin;            
            setLayoutParams(layoutParams);
            if (callback != null) {
                callback.onMusicPanelHidden(true);
            }
            TranslateAnimation aniamtion = new TranslateAnimation(0, 0, hiddenMargin, 0);
            aniamtion.setDuration(200);
            aniamtion.setInterpolator(new OvershootInterpolator());
            startAnimation(aniamtion);
            
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

}
