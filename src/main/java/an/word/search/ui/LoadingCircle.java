/*
 * A spinner: once startAnim sets running, each draw paints a 270-degree arc from the current
 * angle, moves the angle on 12 degrees and asks for another draw 16 ms later, so the arc keeps
 * turning for as long as the view is drawn. running is never set back to false in this class.
 */
package an.word.search.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A View that draws a turning arc once startAnim() is called.
 */
public class LoadingCircle extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private boolean running;
	private float angle;

	public LoadingCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setColor(Color.rgb(30, 136, 229));
	}

	public void startAnim() {
		running = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (running) {
			// The 4 px inset keeps the 6 px stroke, which reaches 3 px to each side of the oval,
			// inside the view.
			oval.set(4, 4, getWidth() - 4, getHeight() - 4);
			canvas.drawArc(oval, angle, 270, false, paint);
			// 360 / 12 = 30 draws per turn; at about 16 ms each, that is roughly half a second per
			// turn.
			angle = (angle + 12) % 360;
			postInvalidateDelayed(16);
		}
	}
}
