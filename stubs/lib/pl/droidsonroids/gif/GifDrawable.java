package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for android-gif-drawable's GifDrawable: the library decodes GIFs in native
 * code that can't load under Robolectric. It shows the resource as a still image and plays
 * through its loops on a clock, LOOP_DURATION_MS each, reporting each finished loop to the
 * listeners and stopping after loopCount loops (0 plays forever). It starts playing when made.
 */
public class GifDrawable extends Drawable implements Animatable {
    /**
     * Each loop lasts this long whatever the GIF's frame delays say, whereas the library times a
     * loop by the sum of those delays.
     */
    public static final long LOOP_DURATION_MS = 1000;
    private final Drawable frame;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new ArrayList<>();
    private int loopCount;
    private int loopsDone;
    private boolean playing;
    private final Runnable loopEnd = new Runnable() {
        @Override
        public void run() {
            loopsDone++;
            if (loopCount > 0 && loopsDone >= loopCount) {
                playing = false;
            } else {
                handler.postDelayed(this, LOOP_DURATION_MS);
            }
            for (AnimationListener listener : new ArrayList<>(listeners)) {
                listener.onAnimationCompleted(loopsDone - 1);
            }
        }
    };

    /**
     * Declares no IOException, unlike the library's constructor, which throws it when the resource
     * can't be read as a GIF.
     */
    public GifDrawable(Resources res, int id) {
        frame = res.getDrawable(id);
        frame.setBounds(0, 0, frame.getIntrinsicWidth(), frame.getIntrinsicHeight());
        start();
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public boolean removeAnimationListener(AnimationListener listener) {
        return listeners.remove(listener);
    }

    @Override
    public void start() {
        if (playing) {
            return;
        }
        if (loopCount > 0 && loopsDone >= loopCount) {
            loopsDone = 0;
        }
        playing = true;
        handler.postDelayed(loopEnd, LOOP_DURATION_MS);
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(loopEnd);
    }

    @Override
    public void stop() {
        pause();
    }

    @Override
    public boolean isRunning() {
        return playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void draw(Canvas canvas) {
        frame.setBounds(getBounds());
        frame.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        frame.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frame.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return frame.getOpacity();
    }
}
