/*
 * Small stand-in for the nl.changer audiowife library, which can't be had here.
 * Only what this app uses: play one Uri with a MediaPlayer and drive the play/pause views,
 * the seek bar and the run time / total time texts.
 */
package nl.changer.audiowife;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class AudioWife {

    private static final String TAG = "AudioWife";
    /** How often the seek bar and run time follow the playback position. */
    private static final long UPDATE_INTERVAL_MS = 100;

    private static AudioWife instance;

    private Handler handler;
    private MediaPlayer player;
    private View playView;
    private View pauseView;
    private SeekBar seekBar;
    private TextView runTimeView;
    private TextView totalTimeView;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (player != null && player.isPlaying() && handler != null) {
                handler.postDelayed(this, UPDATE_INTERVAL_MS);
            }
        }
    };

    private AudioWife() {
    }

    public static synchronized AudioWife getInstance() {
        if (instance == null) {
            instance = new AudioWife();
        }
        return instance;
    }

    /** Releases any previous player and prepares a new one for the given Uri. */
    public AudioWife init(Context context, Uri uri) {
        release();
        handler = new Handler(Looper.getMainLooper());
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepare();
        } catch (Exception e) {
            // IOException, IllegalArgumentException, IllegalStateException, SecurityException
            Log.e(TAG, "Could not prepare " + uri, e);
            mediaPlayer.release();
            return this;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onPlaybackCompleted();
            }
        });
        player = mediaPlayer;
        return this;
    }

    public AudioWife setPlayView(View view) {
        playView = view;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play();
                }
            });
        }
        updatePlayPauseViews();
        return this;
    }

    public AudioWife setPauseView(View view) {
        pauseView = view;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pause();
                }
            });
        }
        updatePlayPauseViews();
        return this;
    }

    public AudioWife setSeekBar(SeekBar bar) {
        seekBar = bar;
        if (bar != null) {
            bar.setMax(getDuration());
            bar.setProgress(getPosition());
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && player != null) {
                        player.seekTo(progress);
                        setTime(runTimeView, progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        return this;
    }

    public AudioWife setRuntimeView(TextView view) {
        runTimeView = view;
        setTime(view, getPosition());
        return this;
    }

    public AudioWife setTotalTimeView(TextView view) {
        totalTimeView = view;
        setTime(view, getDuration());
        return this;
    }

    /** Starts playback and has the seek bar and run time follow it. */
    public void play() {
        if (player == null) {
            return;
        }
        try {
            player.start();
        } catch (IllegalStateException e) {
            Log.e(TAG, "Could not start playback", e);
            return;
        }
        updatePlayPauseViews();
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
            handler.post(progressUpdater);
        }
    }

    /** Stops updates, releases the player and forgets the views. Safe to call at any time. */
    public void release() {
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
            handler = null;
        }
        if (player != null) {
            player.setOnCompletionListener(null);
            player.release();
            player = null;
        }
        playView = null;
        pauseView = null;
        seekBar = null;
        runTimeView = null;
        totalTimeView = null;
    }

    private void pause() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        }
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
        updateProgress();
        updatePlayPauseViews();
    }

    private void onPlaybackCompleted() {
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setTime(runTimeView, 0);
        updatePlayPauseViews();
    }

    private void updateProgress() {
        int position = getPosition();
        if (seekBar != null) {
            seekBar.setProgress(position);
        }
        setTime(runTimeView, position);
    }

    /** The play view shows while not playing, the pause view while playing. */
    private void updatePlayPauseViews() {
        boolean playing = player != null && player.isPlaying();
        if (playView != null) {
            playView.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        if (pauseView != null) {
            pauseView.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    private int getPosition() {
        try {
            return player != null ? Math.max(0, player.getCurrentPosition()) : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    private int getDuration() {
        try {
            return player != null ? Math.max(0, player.getDuration()) : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    private static void setTime(TextView view, int millis) {
        if (view == null) {
            return;
        }
        int seconds = millis / 1000;
        view.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
    }
}
