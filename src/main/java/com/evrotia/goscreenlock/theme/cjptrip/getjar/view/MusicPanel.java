/*
 * Builds a music control panel with an icon and scrolling track title, a volume slider, and
 * previous, play/pause and next buttons in one centred row. Button taps call the static
 * MusicControlCenter commands at once. They then queue one delayed re-sync through the handler and
 * an AutoHideTask, which re-reads the real playback state and title. The constructor creates a
 * MusicControlCenter instance and registers this panel as its listener. The LifecycleView
 * callbacks pause or resume the title marquee, and onDestroy releases that instance and the
 * slider's bitmap.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.R;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.music.MusicControlCenter;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.music.MusicStateListener;

/**
 * 音乐播放器控制面板
 */
public final class MusicPanel extends FrameLayout implements View.OnClickListener,
        MusicStateListener, LifecycleView {
    private Handler handler;                     // 延时处理主句柄
    private AutoHideTask syncTask;                    // 延时刷新播放状态的任务
    /**
     * Set by scheduleSync and cleared by AutoHideTask after its sync runs, so at most one delayed
     * sync is pending; package-private so that task can reset it.
     */
    boolean syncScheduled;                       // 当前是否已经安排了延时刷新
    private MusicControlCenter musicCenter;      // 音乐播放控制器
    private boolean isPlaying = false;
    private MarqueeTextView titleView;             // 音乐标题和作者
    private ImageView playPauseButton;                 // 播放暂停按钮
    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView musicIcon;
    private VolumeSlider volumeSlider;

    public MusicPanel(Context context) {
        super(context);
        setBackgroundColor(0xd3eb843f);
        // Uses LinearLayout params to match the LinearLayout that SlidingMusicPanel adds this
        // panel to; height is 300 vertically scaled units.
        setLayoutParams(new LinearLayout.LayoutParams(
                        ScreenConfig.screenWidth,
                        DisplayUtils.scaleVertical(300)));
        musicIcon = new ImageView(getContext());
        musicIcon.setImageResource(R.drawable.music_icon);
        int iconSize = DisplayUtils.scaleHorizontal(34);
        LayoutParams iconParams = new LayoutParams(
                iconSize, iconSize, 
                Gravity.CENTER_VERTICAL | Gravity.LEFT);
        iconParams.leftMargin = DisplayUtils.scaleHorizontal(55);
        iconParams.bottomMargin = DisplayUtils.scaleVertical(90);
        addView(musicIcon, iconParams);
        
        titleView = new MarqueeTextView(context);
        int titleWidth = ScreenConfig.screenWidth - DisplayUtils.scaleHorizontal(180);
        titleView.setMaxWidth(titleWidth);
        titleView.setTextColor(0xff313132);
        titleView.setText("Unknown Name - Unknown Player");
        titleView.setTypeface(LockScreenView.mainTypeface, Typeface.BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.scaleHorizontal(30));        
        LayoutParams titleParams = new LayoutParams(
                titleWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleParams.leftMargin = DisplayUtils.scaleHorizontal(120);
        // Shares the icon's bottom margin so icon and title, both vertically centred, sit on the
        // same line above the centre.
        titleParams.bottomMargin = iconParams.bottomMargin;
        addView(titleView, titleParams);
        // Runs before musicCenter is assigned below, so its null check makes this a no-op and the
        // placeholder text stays until a later refresh.
        updateTrackText();
        
        volumeSlider = new VolumeSlider(context, ScreenConfig.screenWidth);
        
        LayoutParams volumeParams = new LayoutParams(
                ScreenConfig.screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        volumeParams.topMargin = DisplayUtils.scaleVertical(90);
        addView(volumeSlider, volumeParams);
        

        // The no-argument Handler binds to the Looper of the constructing thread, so the delayed
        // sync runs on that thread and may touch the views.
        handler = new Handler();        
        
        musicCenter = new MusicControlCenter();
        musicCenter.init(getContext());
        musicCenter.setListener(this);
        isPlaying = MusicControlCenter.isPlaying(getContext());

        previousButton = new ImageView(context);
        previousButton.setImageResource(R.drawable.music_forward);
        int buttonWidth = DisplayUtils.scaleHorizontal(32);
        int buttonHeight = DisplayUtils.scaleHorizontal(42);
        LinearLayout.LayoutParams previousParams = new LinearLayout.LayoutParams(
                buttonWidth, buttonHeight);
        previousParams.gravity = Gravity.CENTER_VERTICAL;
        playPauseButton = new ImageView(context);
        playPauseButton.setImageResource(isPlaying ? R.drawable.music_pause
                : R.drawable.music_play);
        LinearLayout.LayoutParams playParams = new LinearLayout.LayoutParams(
                DisplayUtils.scaleHorizontal(50), DisplayUtils.scaleHorizontal(54));
        playParams.gravity = Gravity.CENTER_VERTICAL;
        // The same margin on both sides keeps previous and next equally far from play/pause inside
        // the centred row.
        playParams.leftMargin = DisplayUtils.scaleHorizontal(250);
        playParams.rightMargin = playParams.leftMargin;
        nextButton = new ImageView(context);
        nextButton.setImageResource(R.drawable.music_next);
        LinearLayout.LayoutParams nextParams = new LinearLayout.LayoutParams(
                buttonWidth, buttonHeight);
        nextParams.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        buttonContainer.addView(previousButton, previousParams);
        buttonContainer.addView(playPauseButton, playParams);
        buttonContainer.addView(nextButton, nextParams);

        LayoutParams buttonContainerParams = new LayoutParams(
                ScreenConfig.screenWidth, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        addView(buttonContainer, buttonContainerParams);
        previousButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        
    }

    @Override
    public void refreshTrackInfo() {
        updateTrackText();
    }

    /**
     * Drops the request if a sync is already pending, so a burst of taps gives one sync at the
     * first tap's delay, not the last. Example: next at t=0 queues a sync for t=4000, a play tap
     * at t=1000 schedules nothing, and the single sync at t=4000 covers both. The task object is
     * created once and reused.
     */
    private void scheduleSync(int delay) {
        if (!syncScheduled) {
            syncScheduled = true;
            if (syncTask == null) {
                syncTask = new AutoHideTask(this);
            }
            handler.postDelayed(syncTask, delay);
        }
    }

    /**
     * Run by AutoHideTask on the handler's thread: replaces the optimistic icon set in onClick
     * with the state MusicControlCenter reports now, then refreshes the title.
     */
    public void syncPlaybackState() {
        isPlaying = MusicControlCenter.isPlaying(getContext());
        playPauseButton.setImageResource(isPlaying ? R.drawable.music_pause
                : R.drawable.music_play);

        updateTrackText();
    }

    /**
     * Shows the current track's title, adding "-" and the artist only when the artist is
     * non-empty, e.g. title "Song" and artist "Band" give "Song-Band". With no control center,
     * track or title the text is left unchanged. Any exception from the lookups is printed and
     * swallowed, so a failing lookup keeps the old text.
     */
    private void updateTrackText() {
        try {
            if (musicCenter != null 
                    && musicCenter.getCurrentTrack() != null 
                    && musicCenter.getCurrentTrack().getTitle() != null) {
                String name = musicCenter.getCurrentTrack().getTitle();
                if (musicCenter.getCurrentTrack().getArtist() != null
                        && musicCenter.getCurrentTrack().getArtist().length() > 0) {
                    name = name + "-" + musicCenter.getCurrentTrack().getArtist();
                }
                Log.d("ddd", name);
                if (titleView != null) {
                    titleView.setText(name);
                }
                
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // Previous and next only send the command; 4000 ms later the sync picks up the new track's
        // title and state.
        if (v == previousButton) {
            MusicControlCenter.previous(getContext());
            scheduleSync(4000);
        } else if (v == playPauseButton) {
            // Reads the live state rather than the cached field, so a change made outside this
            // panel is respected; the icon flips right away and the 2000 ms sync corrects it if
            // the player did not follow.
            isPlaying = MusicControlCenter.isPlaying(getContext());
            if (isPlaying) {
                MusicControlCenter.pause(getContext());
                playPauseButton.setImageResource(R.drawable.music_play);
            } else {
                MusicControlCenter.play(getContext());
                playPauseButton.setImageResource(R.drawable.music_pause);
            }

            scheduleSync(2000);
        } else if (v == nextButton) {
            MusicControlCenter.next(getContext());
            scheduleSync(4000);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        if (titleView != null) {
            titleView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (titleView != null) {
            titleView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the field makes a second onDestroy skip release and turns any later
        // updateTrackText into a no-op.
        if (musicCenter != null) {
            musicCenter.release(getContext());
            musicCenter = null;
        }
        
        if (volumeSlider != null) {
            volumeSlider.onRelease();
        }
    }
}
