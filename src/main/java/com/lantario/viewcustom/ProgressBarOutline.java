/*
 * Draws a light-gray rounded outline that fills the view, with fully rounded ends.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.View;

public class ProgressBarOutline extends View {

	private Paint paint = new Paint();
		
	public ProgressBarOutline(Context context) {
		super(context);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		// setARGB replaces the white set above, so the stroke is drawn in (230, 230, 230).
		paint.setARGB(255, 230, 230, 230);
		// Insetting by 1 pixel keeps the 2-pixel stroke, which is centered on the edge, inside the
		// view. A radius of half the height (integer division) gives semicircular ends, e.g. 15
		// for a 30-pixel-tall bar.
		RectF r = new RectF(1, 1, getWidth() - 1, getHeight() - 1);
		canvas.drawRoundRect(r, getHeight() / 2, getHeight() / 2, paint);		
	}
}
