/*
 * Builds one app-list row in code. A horizontal container holds an icon and a vertical column with
 * a title and a subtitle. A download-style button is laid over the right side of the FrameLayout.
 * ItemListAdapter fills the row through the setters and calls setAction on each bind. The row
 * receives its own button clicks and forwards them to that listener.
 */
package wow.funny.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wow.funny.util.AppUtils;
import wow.funny.util.DrawableUtils;

class ItemRowView extends FrameLayout implements View.OnClickListener {
    private ImageView icon;
    private TextView titleView;
    private TextView subtitleView;
    private Button actionButton;
    private LinearLayout container;
    private LinearLayout textContainer;
    /**
     * Stays null until setAction is called; until then a click is ignored.
     */
    private View.OnClickListener clickListener;

    public ItemRowView(Context context) {
        super(context);
        this.container = new LinearLayout(context);
        this.container.setOrientation(LinearLayout.HORIZONTAL);
        // The container fills the frame; the button added last is drawn over it.
        addView(this.container, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Top and bottom margins of 10 dp give the row its height around the icon.
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.topMargin = AppUtils.dpToPx(context, 10);
        layoutParams.bottomMargin = AppUtils.dpToPx(context, 10);
        this.icon = new ImageView(context);
        this.container.addView(this.icon, layoutParams);

        this.textContainer = new LinearLayout(context);
        this.textContainer.setOrientation(LinearLayout.VERTICAL);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // A 10 dp left margin separates the text from the icon.
        layoutParams.leftMargin = AppUtils.dpToPx(context, 10);
        layoutParams.topMargin = AppUtils.dpToPx(context, 10);
        layoutParams.bottomMargin = AppUtils.dpToPx(context, 10);
        this.container.addView(this.textContainer, layoutParams);

        this.titleView = new TextView(context);
        // Single line, so a long title does not make the row taller; no ellipsis is set, so the
        // text is simply cut off.
        this.titleView.setSingleLine();
        this.titleView.setTextSize(18.0f);
        this.titleView.setTextColor(Color.BLACK);
        this.textContainer.addView(this.titleView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        this.subtitleView = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 10 dp gap between the title and the subtitle.
        layoutParams.topMargin = AppUtils.dpToPx(context, 10);
        this.subtitleView.setSingleLine();
        this.subtitleView.setTextSize(15.0f);
        this.subtitleView.setTextColor(Color.GRAY);
        this.textContainer.addView(this.subtitleView, layoutParams);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // Pressed comes before enabled because StateListDrawable uses the first match, and a
        // pressed row is also enabled.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(-16731928));
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(-986896));
        setBackgroundDrawable(stateListDrawable);

        stateListDrawable = new StateListDrawable();
        // Same order for the button's pressed and normal images.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, DrawableUtils.getButtonDrawable(context, 29));
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, DrawableUtils.getButtonDrawable(context, 28));
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The button sits at the vertical center of the right edge, over the row's text area.
        buttonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        buttonParams.rightMargin = AppUtils.dpToPx(context, 10);
        this.actionButton = new Button(context);
        this.actionButton.setPadding(AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 10));
        this.actionButton.setBackgroundDrawable(stateListDrawable);
        this.actionButton.setText("下载");
        this.actionButton.setTextColor(Color.WHITE);
        // Not focusable, so the button does not take focus away from the list row.
        this.actionButton.setFocusable(false);
        // The row handles its own button clicks and forwards them, so a rebind only has to swap
        // the listener and tag.
        this.actionButton.setOnClickListener(this);
        addView(this.actionButton, buttonParams);
    }

    public void setImage(Drawable drawable) {
        this.icon.setImageDrawable(drawable);
    }

    public void setAction(View.OnClickListener listener, int position) {
        // The position is stored as an Integer, which ItemListAdapter.onClick casts back to find
        // the item.
        this.actionButton.setTag(Integer.valueOf(position));
        this.clickListener = listener;
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        this.subtitleView.setText(subtitle);
    }

    public void onClick(View v) {
        if (this.clickListener != null) {
            this.clickListener.onClick(v);
        }
    }
}
