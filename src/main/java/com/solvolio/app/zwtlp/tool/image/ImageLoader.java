/*
 * Loads images into an ImageView through Glide, choosing circle crop, width-based height fitting,
 * rounded corners or a plain load from the arguments. loadImage and loadCircleImage both call
 * loadImageWithOptions, which prefixes relative paths with the configured resource root, logs the
 * path and skips the load when the context is null or a finishing Activity. The two nested
 * BitmapTransformation classes draw the decoded bitmap through a BitmapShader onto a bitmap taken
 * from Glide's pool, and their getId values key Glide's cache for transformed results.
 */
package com.solvolio.app.zwtlp.tool.image;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.tool.util.DisplayUtil;
import com.solvolio.app.zwtlp.tool.util.Logger;

public class ImageLoader {

    /**
     * 通用图片加载
     *
     * @param context   上下文
     * @param imagePath 图片地址
     * @param imageView 图片View
     * @param isCircle  是否是圆形
     * @param width     图片宽
     * @param radius    圆角半径
     */
    public static void loadImageWithOptions(final Context context, String imagePath, final ImageView imageView,
                                            boolean isCircle, final int width, int radius) {
        if (!imagePath.startsWith("http"))
            imagePath = AppConfig.AppSettings.resourceRoot + imagePath;

        Logger.infoWithCaller("图片地址：" + imagePath);

        // The path is logged before this check, so a call with a null context still writes a log
        // line but starts no load.
        if (context == null)
            return;
        try {
            // A finishing Activity gets no new Glide request; any exception from this check is
            // printed and the load goes ahead.
            if (context instanceof Activity && ((Activity) context).isFinishing())
                return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The branches exclude each other in this order: isCircle wins over width, and width wins
        // over radius, so (true, 300, 8) loads a circle with no height fitting or corners.
        if (isCircle) {
            Glide.with(context).load(imagePath).transform(new CircleCropTransformation(context)).into(imageView);
        } else if (width > 0) {
            // Both callbacks return false, so Glide still sets the drawable on the view (or runs
            // its own error handling) after they run.
            Glide.with(context).load(imagePath).listener(new com.bumptech.glide.request.RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean
                        isFromMemoryCache, boolean isFirstResource) {
                    if (imageView == null)
                        return false;
                    // FIT_XY stretches the drawable to the exact box set below, so the view's
                    // height alone controls the aspect ratio.
                    if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    int imageWidth = resource.getIntrinsicWidth();
                    int imageHeight = resource.getIntrinsicHeight();
                    // Keeps the source aspect ratio in integer math: width 300 with a 600x400
                    // image gives 300*400/600 = 200.
                    int height = width * imageHeight / imageWidth;
                    DisplayUtil.setImageViewHeight(imageView, height);
                    return false;
                }

                @Override
                public boolean onException(Exception exception, String model, Target<GlideDrawable>
                        target, boolean isFirstResource) {
                    return false;
                }
            }).into(imageView);
        } else if (radius > 0) {
            // radius is passed in dp; RoundedCornersTransformation turns it into pixels.
            Glide.with(context).load(imagePath).placeholder(R.drawable.temp).transform(new RoundedCornersTransformation(context, radius)).into(imageView);
        } else {
            // Default path: no transformation, just the placeholder while loading.
            Glide.with(context).load(imagePath).placeholder(R.drawable.temp).into(imageView);
        }
    }

    /**
     * 加载图片
     *
     * @param context   上下文
     * @param imagePath 图片地址
     * @param imageView 图片View
     */
    public static void loadImage(Context context, String imagePath, ImageView imageView) {
        // Zero width and radius with isCircle false always take the plain-load branch.
        loadImageWithOptions(context, imagePath, imageView, false, 0, 0);
    }

    /**
     * 加载圆形图片
     *
     * @param context   上下文
     * @param imagePath 图片地址
     * @param imageView 图片View
     */
    public static void loadCircleImage(Context context, String imagePath, ImageView imageView) {
        // isCircle true makes the zero width and radius arguments irrelevant.
        loadImageWithOptions(context, imagePath, imageView, true, 0, 0);
    }

    /**
     * Ignores outWidth and outHeight and crops to the largest centered square of the source.
     */
    static class CircleCropTransformation extends BitmapTransformation {
        public CircleCropTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return circleCrop(pool, toTransform);
        }

        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // For a 400x300 source, size is 300, x is 50 and y is 0, so the middle 300x300 square
            // is kept.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // Reuses a pooled bitmap when Glide has one of this size and config, and otherwise
            // allocates a new one.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode
                    .CLAMP));
            paint.setAntiAlias(true);
            // Circle centred in the square with radius half its side; pixels outside it stay
            // transparent.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // All instances share one id, which suits them since none has per-instance settings.
            return getClass().getName();
        }
    }

    /**
     * Draws the whole source bitmap, without scaling, into a same-sized bitmap with rounded
     * corners.
     */
    static class RoundedCornersTransformation extends BitmapTransformation {
        private float radius = 0f;

        public RoundedCornersTransformation(Context context, int dp) {
            super(context);
            // Uses the system display density, so 8 dp at density 3.0 becomes 24 px.
            this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundCorners(pool, toTransform);
        }

        private Bitmap roundCorners(BitmapPool pool, Bitmap bitmap) {
            if (bitmap == null) return null;

            Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode
                    .CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
            // The corners are drawn with the same radius on both axes, so they are circular arcs.
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Appends the rounded pixel radius, for example 24, so transformations with different
            // radii are cached apart.
            return getClass().getName() + Math.round(radius);
        }
    }
}
