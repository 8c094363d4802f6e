// Stand-in for StoryView (com.github.bxute:StoryView, the fork the app was built with):
// xute.storyview.StoryView. It draws its main image in a circle inside a ring of one arc per
// story; navigateToStoryPlayerPage plays the stories full screen, one after another, each with
// a progress bar and its name and time, a tap on the left going back and elsewhere going on.
package xute.storyview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

public class StoryView extends View {

    /**
     * In this stub every arc of the ring is drawn in this one color, while the library draws
     * stories already viewed in a separate visited color.
     */
    private static final int RING_COLOR = 0xFFE91E63;
    private static final float GAP_DEGREES = 6f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private final RectF ring = new RectF();
    private ArrayList<StoryModel> stories = new ArrayList<>();
    private AppCompatActivity activity;
    private String mainImage;
    private Bitmap mainBitmap;
    private final CustomTarget<Bitmap> mainTarget = new CustomTarget<Bitmap>() {
        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            mainBitmap = resource;
            invalidate();
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            mainBitmap = null;
            invalidate();
        }
    };

    public StoryView(Context context) {
        this(context, null);
    }

    /**
     * In this stub the attribute set goes only to View, so XML attributes set on the view have no
     * effect here; the library reads attributes such as the image radius, indicator width, spacing
     * and indicator colors, while the stub takes every size from the view's bounds.
     */
    public StoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(RING_COLOR);
    }

    public void setActivityContext(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setMainImage(String url) {
        if (url != null && url.equals(mainImage)) {
            return;
        }
        mainImage = url;
        mainBitmap = null;
        Glide.with(this).clear(mainTarget);
        if (url != null && !url.isEmpty()) {
            Glide.with(this).asBitmap().load(url).into(mainTarget);
        }
        invalidate();
    }

    public void setImageUris(ArrayList<StoryModel> stories) {
        this.stories = stories != null ? stories : new ArrayList<StoryModel>();
        invalidate();
    }

    /** Opens the player over the activity; with no stories there is nothing to show. */
    public void navigateToStoryPlayerPage() {
        if (stories.isEmpty()) {
            return;
        }
        Context context = activity != null ? activity : getContext();
        new StoryPlayer(context, new ArrayList<>(stories)).show();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float stroke = size * 0.04f;
        float ringRadius = size / 2f - stroke / 2f;
        float imageRadius = ringRadius - stroke * 2f;

        int count = stories.size();
        if (count > 0) {
            ringPaint.setStrokeWidth(stroke);
            ring.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
            if (count == 1) {
                canvas.drawOval(ring, ringPaint);
            } else {
                float sweep = 360f / count;
                for (int i = 0; i < count; i++) {
                    canvas.drawArc(ring, -90f + i * sweep + GAP_DEGREES / 2f, sweep - GAP_DEGREES, false, ringPaint);
                }
            }
        }

        if (mainBitmap != null) {
            float scale = 2f * imageRadius / Math.min(mainBitmap.getWidth(), mainBitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(cx - mainBitmap.getWidth() * scale / 2f, cy - mainBitmap.getHeight() * scale / 2f);
            BitmapShader shader = new BitmapShader(mainBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(shaderMatrix);
            imagePaint.setShader(shader);
        } else {
            imagePaint.setShader(null);
            imagePaint.setColor(Color.LTGRAY);
        }
        canvas.drawCircle(cx, cy, imageRadius, imagePaint);
    }

    /** The full-screen player: a dialog, so it needs no manifest entry. */
    private static class StoryPlayer extends Dialog {

        private static final long STORY_MILLIS = 5000;
        private static final long TICK_MILLIS = 50;

        private final ArrayList<StoryModel> stories;
        private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final FrameLayout root;
        private final ImageView image;
        private final TextView header;
        private int index;
        private long shownAt;
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (SystemClock.uptimeMillis() - shownAt >= STORY_MILLIS) {
                    showStory(index + 1);
                } else {
                    root.invalidate();
                    root.postDelayed(this, TICK_MILLIS);
                }
            }
        };

        StoryPlayer(Context context, ArrayList<StoryModel> stories) {
            super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            this.stories = stories;
            final float density = context.getResources().getDisplayMetrics().density;
            root = new FrameLayout(context) {
                @Override
                protected void dispatchDraw(Canvas canvas) {
                    super.dispatchDraw(canvas);
                    drawBars(canvas, density);
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showStory(event.getX() < getWidth() / 3f ? index - 1 : index + 1);
                    }
                    return true;
                }
            };
            root.setBackgroundColor(Color.BLACK);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            header = new TextView(context);
            header.setTextColor(Color.WHITE);
            header.setShadowLayer(4 * density, 0, 0, Color.BLACK);
            int pad = (int) (12 * density);
            header.setPadding(pad, (int) (20 * density), pad, pad);
            root.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            setContentView(root);
            showStory(0);
        }

        /** Shows story i; past the last one the player closes, before the first it stays there. */
        private void showStory(int i) {
            root.removeCallbacks(tick);
            if (i >= stories.size()) {
                dismiss();
                return;
            }
            index = Math.max(0, i);
            StoryModel story = stories.get(index);
            header.setText(story.name + "  " + story.time);
            String url = story.isVideo ? story.thumbnail : story.imageUri;
            Glide.with(image).load(url).into(image);
            shownAt = SystemClock.uptimeMillis();
            root.invalidate();
            root.postDelayed(tick, TICK_MILLIS);
        }

        @Override
        public void dismiss() {
            root.removeCallbacks(tick);
            super.dismiss();
        }

        /** One bar per story: done ones full, the current one filling, later ones empty. */
        private void drawBars(Canvas canvas, float density) {
            int count = stories.size();
            float margin = 8 * density;
            float gap = 4 * density;
            float height = 3 * density;
            float width = (root.getWidth() - 2 * margin - gap * (count - 1)) / count;
            float progress = Math.min(1f, (SystemClock.uptimeMillis() - shownAt) / (float) STORY_MILLIS);
            for (int i = 0; i < count; i++) {
                float left = margin + i * (width + gap);
                barPaint.setColor(0x66FFFFFF);
                canvas.drawRect(left, margin, left + width, margin + height, barPaint);
                float filled = i < index ? 1f : i == index ? progress : 0f;
                if (filled > 0f) {
                    barPaint.setColor(Color.WHITE);
                    canvas.drawRect(left, margin, left + width * filled, margin + height, barPaint);
                }
            }
        }
    }
}
