/*
 * Builds one list row entirely in code. A FrameLayout holds a vertical root; inside it sit a
 * horizontal row (thumbnail, then a title and subtitle column) and a 1-pixel bottom divider, and
 * an action button is laid over the row's right edge. CardAdapter writes the package-visible
 * thumbnail, titleView and subtitleView fields directly. On each bind it calls setAction and then
 * shows or hides the bottom divider. Button clicks come back to this view, which passes them to
 * the listener set by setAction.
 */
package wow.funny.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

public class CardRowView extends FrameLayout implements View.OnClickListener {
    /**
     * Left package-private so CardAdapter can fill the row without going through setters.
     */
    ImageView thumbnail;
    TextView titleView;
    TextView subtitleView;
    final CardAdapter adapter;
    private ImageView divider;
    private ImageView bottomDivider;
    private Button actionButton;
    private LinearLayout root;
    /**
     * Stays null until setAction is called; until then a button click does nothing.
     */
    private View.OnClickListener clickListener;

    public CardRowView(CardAdapter adapter, Context context) {
        super(context);
        this.adapter = adapter;
        this.root = new LinearLayout(context);
        this.root.setOrientation(LinearLayout.VERTICAL);
        // The frame's first child fills it, and the button added at the end is drawn on top of it.
        addView(this.root, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        this.root.addView(row, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        this.divider = new ImageView(context);
        this.divider.setBackgroundColor(-4604739);
        // A 1-pixel-wide line stretched to the row's height, sitting at the row's left edge
        // because it is added first.
        row.addView(this.divider, new LinearLayout.LayoutParams(1, LayoutParams.FILL_PARENT));
        LinearLayout imageAndContent = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets this block take all the width left over after the two 1-pixel dividers.
        params.weight = 1.0f;
        // Spacing is given in dp and converted to pixels by AppUtils.dpToPx, so it follows screen
        // density.
        int margin = AppUtils.dpToPx(context, 7);
        params.bottomMargin = margin;
        params.topMargin = margin;
        row.addView(imageAndContent, params);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        margin = AppUtils.dpToPx(context, 5);
        params.rightMargin = margin;
        params.leftMargin = margin;
        this.thumbnail = new ImageView(context);
        imageAndContent.addView(this.thumbnail, params);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Centers the title and subtitle block against the thumbnail's height.
        content.setGravity(Gravity.CENTER_VERTICAL);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        margin = AppUtils.dpToPx(context, 2);
        params.leftMargin = margin;

        imageAndContent.addView(content, params);

        this.titleView = new TextView(context);
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setTextSize(15.0f);
        this.titleView.setTextColor(Color.BLACK);
        // Single line with an end ellipsis, so a long title is cut off instead of wrapping and
        // making the row taller.
        this.titleView.setSingleLine();
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        content.addView(this.titleView, params);

        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.subtitleView = new TextView(context);
        this.subtitleView.setGravity(Gravity.CENTER);
        this.subtitleView.setTextSize(13.0f);
        this.subtitleView.setTextColor(Color.DKGRAY);
        this.subtitleView.setSingleLine();
        this.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        content.addView(this.subtitleView, params);

        this.bottomDivider = new ImageView(context);
        this.bottomDivider.setBackgroundColor(-4604739);
        // Full width and 1 pixel tall, placed under the row inside the vertical root.
        this.root.addView(this.bottomDivider, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));
        // Hidden by default; the adapter shows it only for the last item.
        this.bottomDivider.setVisibility(View.GONE);

        this.divider = new ImageView(context);
        this.divider.setBackgroundColor(-4604739);
        // Added after the image and content block, so this second line ends up on the row's right
        // edge.
        row.addView(this.divider, new LinearLayout.LayoutParams(1, LayoutParams.FILL_PARENT));

        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first state that matches, and a pressed view is also enabled.
        // The pressed entry therefore has to come before the enabled one, or the pressed color
        // would never show.
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(-12678469));
        states.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(-986896));
        setBackgroundDrawable(states);
        states = new StateListDrawable();
        // Same pressed-before-enabled order for the button's two images.
        states.addState(new int[]{android.R.attr.state_pressed}, DrawableUtils.getButtonDrawable(context, 51));
        states.addState(new int[]{android.R.attr.state_enabled}, DrawableUtils.getButtonDrawable(context, 50));
        FrameLayout.LayoutParams buttonParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Within the FrameLayout, the button is pinned to the right and centered vertically, over
        // the row content.
        buttonParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        buttonParam.rightMargin = AppUtils.dpToPx(context, 10);
        this.actionButton = new Button(context);
        this.actionButton.setPadding(AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 10));
        this.actionButton.setBackgroundDrawable(states);
        this.actionButton.setText(Constants.BUTTON_TEXT);
        this.actionButton.setTextColor(Color.WHITE);
        // Not focusable, so the button does not take focus away from the list row.
        this.actionButton.setFocusable(false);
        // The row listens to its own button and forwards to clickListener. Rebinding a recycled
        // row therefore only swaps the listener and tag, not the button's registration.
        this.actionButton.setOnClickListener(this);
        addView(this.actionButton, buttonParam);
    }

    public void showBottomDivider() {
        this.bottomDivider.setVisibility(View.VISIBLE);
    }

    public void hideBottomDivider() {
        this.bottomDivider.setVisibility(View.GONE);
    }

    public void setAction(View.OnClickListener listener, int position) {
        // The position is boxed as an Integer because the adapters' onClick casts the tag straight
        // back with intValue.
        this.actionButton.setTag(Integer.valueOf(position));
        this.clickListener = listener;
    }

    public void onClick(View v) {
        if (this.clickListener != null) {
            this.clickListener.onClick(v);
        }
    }
}
