package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Part of the android-gif-drawable stand-in (stubs/): shows a resource as a GifDrawable. */
public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        // The library falls back to a plain image for non-GIF resources.
        setImageDrawable(new GifDrawable(getResources(), resId));
    }
}
