/*
 * Draws a row of five stars for a rating: full stars up to the rounded rating, a half star when
 * the rating exceeds that rounding, then empty stars. Each star is one full-star width wide,
 * placed left to right from the bounds' left edge.
 */
package wow.funny.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import wow.funny.util.DrawableUtils;

public class StarRatingDrawable extends Drawable
{
	private Drawable fullStar;

	private Drawable halfStar;

	private Drawable emptyStar;

	private float rating;

	private int starWidth;

	private int starHeight;

	public StarRatingDrawable(float rating, Context context)
	{
		this.rating = rating;

		this.emptyStar = DrawableUtils.getDrawable(context, 46);
		this.halfStar = DrawableUtils.getDrawable(context, 45);
		this.fullStar = DrawableUtils.getDrawable(context, 44);

		this.starWidth = fullStar.getIntrinsicWidth();
		this.starHeight = fullStar.getIntrinsicHeight();
	}

	@Override
	public void draw(Canvas canvas)
	{

		// Rounding decides the half star. A rating of 3.4 rounds to 3, and since 3.4 > 3 a half
		// star and one empty star follow; 3.6 rounds to 4, giving four full stars and one empty
		// star with no half.
		int count = Math.round(rating);
		Rect bounds = getBounds();
		int left = bounds.left;
		for (int i = 0; i < count; i++)
		{
			this.fullStar.setBounds(left, bounds.top, left + starWidth,
					bounds.bottom);
			this.fullStar.draw(canvas);
			left += starWidth;
		}
		if (rating > count)
		{
			this.halfStar.setBounds(left, bounds.top, left + starWidth,
					bounds.bottom);
			this.halfStar.draw(canvas);
			left += starWidth;
			count++;
		}
		// count now includes the half star, so full, half and empty add up to five; when the
		// rating is above 5, this loop runs zero times.
		for (int i = 0; i < (5-count); i++)
		{
			this.emptyStar.setBounds(left, bounds.top, left + starWidth,bounds.top + this.emptyStar.getIntrinsicHeight());
			this.emptyStar.draw(canvas);
			left += starWidth;
		}
		
	}

	@Override
	public int getOpacity()
	{
		
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha)
	{
		
		
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
		
		
	}

	@Override
	public int getIntrinsicHeight()
	{
		return starHeight;
	}

	@Override
	public int getIntrinsicWidth()
	{
		return starWidth * 5;
	}

}
