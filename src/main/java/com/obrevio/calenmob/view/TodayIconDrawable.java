/*
 * Draws a day number and a bitmap centred on the canvas origin, with the text drawn first and the
 * bitmap painted after it. The bitmap size, read once in the constructor, sets the text offsets.
 */
package com.obrevio.calenmob.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.obrevio.calenmob.R;

@Deprecated
public class TodayIconDrawable extends Drawable {

	private Bitmap mBitmap = null;
	private int mWIDTH = 0;
	private int mHEIGHT = 0;
	private float mTextSize = 0;
	private int mToday = 0;
	private Paint mPaint = null;

	public TodayIconDrawable(Context context, int day, float size) {
		mBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.today);
		mWIDTH = mBitmap.getWidth();
		mHEIGHT = mBitmap.getHeight();
		mTextSize = size;
		mToday = day;
		// One Paint is kept and reset at each draw.
		mPaint = new Paint();
	}

	@Override
	public void draw(Canvas canvas) {
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.GRAY);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(mTextSize);
		// Two-digit days shift further left: with a 60-pixel-square bitmap, day 7 starts at x = -6
		// and day 17 at x = -10, both at y = 12.
		if (mToday < 10) {
			canvas.drawText(String.valueOf(mToday), -mHEIGHT / 10,
					(mHEIGHT) / 5, mPaint);
		} else {
			canvas.drawText(String.valueOf(mToday), -mWIDTH / 6, (mHEIGHT) / 5,
					mPaint);
		}
		canvas.drawBitmap(mBitmap, -mWIDTH / 2, -mHEIGHT / 2, mPaint);
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {

		return 0;
	}

}
