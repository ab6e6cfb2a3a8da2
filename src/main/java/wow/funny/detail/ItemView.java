/*
 * A list row view built entirely in code. A vertical container holds one horizontal row, followed
 * by two thin divider strips. The row holds a cover image with a corner badge, a weighted title
 * and subtitle column, and an action button. Setters fill in the cover, title, subtitle and badge
 * for each bound item. The action button forwards its clicks to the listener stored by
 * setActionListener. It carries the row index as its tag, so one shared listener can tell rows
 * apart.
 */
package wow.funny.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wow.funny.util.AppUtils;
import wow.funny.util.Constants;
import wow.funny.util.DrawableUtils;

public class ItemView extends LinearLayout implements View.OnClickListener {

	/**
	 * coverView shows defaultIcon until setCover replaces it; badgeView starts invisible and is
	 * toggled by setBadgeVisible.
	 */
	private ImageView coverView, badgeView;
	private TextView titleView, subtitleView;
	private Button actionButton;
	private Context context;
	private OnClickListener clickListener;
	private int position;
	private Drawable defaultIcon;
	private LinearLayout listContainer;
	private LinearLayout rowLayout;

	public ItemView(Context context) {
		super(context);
		listContainer = new LinearLayout(context);
		listContainer.setOrientation(LinearLayout.VERTICAL);
		// listContainer fills this view and stacks the row above the divider strips, so the
		// dividers span the full width under each row.
		addView(listContainer, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rowLayout = new LinearLayout(context);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The 10 dp margins above and below keep the row's content off the dividers and
		// neighbouring rows.
		rowParams.setMargins(0, AppUtils.dpToPx(context, 10), 0, AppUtils.dpToPx(context, 10));
		listContainer.addView(rowLayout, rowParams);
		this.context = context;
		setPadding(AppUtils.dpToPx(context, 6), AppUtils.dpToPx(context, 6), AppUtils.dpToPx(context, 6), AppUtils.dpToPx(context, 6));
		defaultIcon = DrawableUtils.getDrawable(context, 16);

		FrameLayout imageFrame = new FrameLayout(context);
		{
			coverView = new ImageView(context);
			coverView.setImageDrawable(defaultIcon);
			FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(AppUtils.dpToPx(context, 55), AppUtils.dpToPx(context, 55));
			imgParams.gravity = Gravity.CENTER;
			imageFrame.addView(coverView, imgParams);

			badgeView = new ImageView(context);
			badgeView.setImageDrawable(DrawableUtils.getDrawable(context, 17));
			imgParams = new FrameLayout.LayoutParams(AppUtils.dpToPx(context, 18), AppUtils.dpToPx(context, 18));
			imgParams.gravity = Gravity.RIGHT | Gravity.TOP;
			imageFrame.addView(badgeView, imgParams);
			badgeView.setVisibility(View.INVISIBLE);
		}
		LinearLayout.LayoutParams imgPartParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgPartParams.gravity = Gravity.CENTER;
		rowLayout.addView(imageFrame, imgPartParams);

		LinearLayout infoPart = new LinearLayout(context);
		infoPart.setPadding(AppUtils.dpToPx(context, 10), 0, 0, 0);
		infoPart.setOrientation(LinearLayout.VERTICAL);
		{
			FrameLayout titleLayout = new FrameLayout(context);
			{
				LinearLayout titleLayout2 = new LinearLayout(context);
				titleLayout2.setOrientation(LinearLayout.HORIZONTAL);
				{

					titleView = new TextView(context);
					titleView.setTextColor(0xFF000000);
					titleView.setTextSize(16);
					// Fake bold thickens the drawn stroke through the paint, so no bold typeface
					// is needed.
					titleView.getPaint().setFakeBoldText(true);
					titleLayout2.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				}

				titleLayout.addView(titleLayout2,
						new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			titleParams.bottomMargin = AppUtils.dpToPx(context, 5);
			infoPart.addView(titleLayout, titleParams);

			{
				LinearLayout titleLayout3 = new LinearLayout(context);
				titleLayout3.setOrientation(LinearLayout.HORIZONTAL);
				infoPart.addView(titleLayout3, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			}

			subtitleView = new TextView(this.context);
			subtitleView.setTextColor(0xFF000000);
			subtitleView.setTextSize(14);
			subtitleView.setSingleLine();
			// Single line with an end ellipsis keeps a long subtitle from adding height to the
			// row.
			subtitleView.setEllipsize(TextUtils.TruncateAt.END);
			LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			subtitleParams.topMargin = AppUtils.dpToPx(context, 5);
			infoPart.addView(subtitleView, subtitleParams);

		}
		LinearLayout.LayoutParams infoPartParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the text column all horizontal space left after the cover and button,
		// which pushes the button to the right edge.
		infoPartParams.weight = 1;
		infoPartParams.gravity = Gravity.CENTER;
		rowLayout.addView(infoPart, infoPartParams);

		FrameLayout buttonLayout = new FrameLayout(context);
		LinearLayout.LayoutParams buttonPartParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonPartParams.gravity = Gravity.CENTER;
		rowLayout.addView(buttonLayout, buttonPartParams);
		{
			StateListDrawable listDrawable = new StateListDrawable();
			// Pressed is added before enabled because StateListDrawable uses the first state set
			// that matches. A pressed button is also enabled, so in the other order it would never
			// show the pressed background.
			listDrawable.addState(new int[] { android.R.attr.state_pressed }, DrawableUtils.getBackgroundDrawable(context, 51));
			listDrawable.addState(new int[] { android.R.attr.state_enabled }, DrawableUtils.getBackgroundDrawable(context, 50));

			actionButton = new Button(context);
			actionButton.setPadding(AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 10));

			actionButton.setBackgroundDrawable(listDrawable);
			actionButton.setText(Constants.LABEL_ACTION);
			// Not focusable, because a focusable child in a ListView row keeps the row itself from
			// receiving item clicks.
			actionButton.setFocusable(false);
			actionButton.setTextColor(0xFFFFFFFF);
			actionButton.setOnClickListener(this);
			// This second call replaces the 10 dp padding set above, giving 15 dp left and right
			// and 10 dp top and bottom.
			actionButton.setPadding(AppUtils.dpToPx(context, 15), AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 15), AppUtils.dpToPx(context, 10));
			FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			buttonParams.gravity = Gravity.RIGHT;
			buttonLayout.addView(actionButton, buttonParams);
		}

		{
			LinearLayout lightDivider = new LinearLayout(context);
			lightDivider.setBackgroundColor(0xFFFFFFFF);
			// Two 2-pixel strips, white then light grey, form the divider drawn below each row.
			listContainer.addView(lightDivider, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 2));
		}
		{
			LinearLayout darkDivider = new LinearLayout(context);
			darkDivider.setBackgroundColor(0xFFD7DBDE);
			listContainer.addView(darkDivider, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 2));
		}
	}

	public void setIndex(int index) {

	}

	public void setCover(Drawable drawable) {
		coverView.setImageDrawable(drawable);
	}

	/**
	 * The index goes on the button's tag, and the button is the view passed on in onClick, so the
	 * listener can recover the row from the clicked view.
	 */
	public void setActionListener(OnClickListener clickListener, int index) {
		actionButton.setTag(index);
		this.clickListener = clickListener;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setBadgeVisible(boolean b) {
		if (b) {
			badgeView.setVisibility(View.VISIBLE);
		} else {
			badgeView.setVisibility(View.INVISIBLE);
		}

	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setSubtitle(String subTitle) {
		subtitleView.setText(subTitle);
	}

	public void setDescription(String string) {

	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive before setActionListener has stored a listener are ignored.
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}

}
