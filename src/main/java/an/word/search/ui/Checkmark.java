/*
 * A view that draws a two-stroke check mark as startAnimation moves progress from 0 to 1 over 600
 * ms, redrawing on each frame. Both strokes are placed as fractions of the view's width and
 * height, so the mark scales with the view.
 */
package an.word.search.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A View whose startAnimation() draws a check mark, the short stroke first, then the long one.
 */
public class Checkmark extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public Checkmark(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.rgb(67, 160, 71));
    }

    public void startAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // The short stroke takes the first third of the animation, the long stroke the rest.
        float first = Math.min(progress * 3, 1);
        // For example, progress 0.5 gives first = min(1.5, 1) = 1 and second = (1.5 - 1) / 2 =
        // 0.25; at progress 1 both are 1.
        float second = Math.max((progress * 3 - 1) / 2, 0);
        // The short stroke goes down-right from (0.2w, 0.5h) to (0.4w, 0.7h), and the long one
        // rises from that point to (0.8w, 0.25h).
        canvas.drawLine(0.2f * w, 0.5f * h, (0.2f + 0.2f * first) * w, (0.5f + 0.2f * first) * h, paint);
        // The long stroke is drawn only once it has started growing.
        if (second > 0) {
            canvas.drawLine(0.4f * w, 0.7f * h, (0.4f + 0.4f * second) * w, (0.7f - 0.45f * second) * h, paint);
        }
    }
}
