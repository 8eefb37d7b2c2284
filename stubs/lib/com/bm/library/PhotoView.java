package com.bm.library;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Replacement (stubs/) for PhotoView (com.bm.photoview), which no registry serves: an ImageView
 * that can grow out of another view's place (animaFrom) and shrink back into it (animaTo).
 * enable/disable record whether the user may zoom it; this replacement has no pinch zoom.
 */
public class PhotoView extends ImageView {
    static final long ANIMA_DURATION_MS = 300;
    private boolean zoomEnabled;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only sets a flag that nothing in this class reads, unlike PhotoView, whose enable turns on
     * touch zooming of the image.
     */
    public void enable() {
        zoomEnabled = true;
    }

    public void disable() {
        zoomEnabled = false;
    }

    public Info getInfo() {
        int[] location = new int[2];
        getLocationInWindow(location);
        return new Info(new RectF(location[0], location[1], location[0] + getWidth(), location[1] + getHeight()));
    }

    public void animaFrom(Info from) {
        placeAt(from);
        animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(ANIMA_DURATION_MS).withEndAction(null).start();
    }

    public void animaTo(Info to, final Runnable completeCallback) {
        Info self = getInfo();
        setPivotX(0);
        setPivotY(0);
        animate().translationX(to.rect.left - self.rect.left).translationY(to.rect.top - self.rect.top)
                .scaleX(ratio(to.rect.width(), getWidth())).scaleY(ratio(to.rect.height(), getHeight()))
                .setDuration(ANIMA_DURATION_MS).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        setTranslationX(0);
                        setTranslationY(0);
                        setScaleX(1);
                        setScaleY(1);
                        if (completeCallback != null) {
                            completeCallback.run();
                        }
                    }
                }).start();
    }

    private void placeAt(Info info) {
        Info self = getInfo();
        setPivotX(0);
        setPivotY(0);
        setTranslationX(info.rect.left - self.rect.left);
        setTranslationY(info.rect.top - self.rect.top);
        setScaleX(ratio(info.rect.width(), getWidth()));
        setScaleY(ratio(info.rect.height(), getHeight()));
    }

    private static float ratio(float target, int size) {
        return size == 0 ? 1 : target / size;
    }
}
