package wow.funny.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wow.funny.util.AppUtils;
import wow.funny.util.Constants;
import wow.funny.util.DrawableUtils;

/**
 * Card row: vertical dividers on both sides, a thumbnail with two ellipsized lines, an optional
 * bottom divider and a right-aligned action button.
 */
public class CardRowView extends FrameLayout implements View.OnClickListener {
    ImageView thumbnail;
    TextView titleView;
    TextView subtitleView;
    final CardAdapter adapter;
    private ImageView divider;
    private ImageView bottomDivider;
    private Button actionButton;
    private LinearLayout root;
    private View.OnClickListener clickListener;

    public CardRowView(CardAdapter adapter, Context context) {
        super(context);
        this.adapter = adapter;
        this.root = new LinearLayout(context);
        this.root.setOrientation(1);
        addView(this.root, -1, -1);
        LinearLayout full = new LinearLayout(context);
        full.setOrientation(0);
        this.root.addView(full, new LinearLayout.LayoutParams(-1, -2));
        this.divider = new ImageView(context);
        this.divider.setBackgroundColor(-4604739);
        // 1 px wide left divider that stretches to the row height.
        full.addView(this.divider, new LinearLayout.LayoutParams(1, -1));
        LinearLayout imageAndContent = new LinearLayout(context);
        full.setOrientation(0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        // Weight 1 lets the content take the space left between the two dividers.
        params.weight = 1.0f;
        int margin = AppUtils.dpToPx(context, 7);
        params.bottomMargin = margin;
        params.topMargin = margin;
        full.addView(imageAndContent, params);
        params = new LinearLayout.LayoutParams(-2, -2);
        margin = AppUtils.dpToPx(context, 5);
        params.rightMargin = margin;
        params.leftMargin = margin;
        this.thumbnail = new ImageView(context);
        imageAndContent.addView(this.thumbnail, params);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(1);
        content.setGravity(16);
        params = new LinearLayout.LayoutParams(-2, -2);
        margin = AppUtils.dpToPx(context, 2);
        params.leftMargin = margin;

        imageAndContent.addView(content, params);

        this.titleView = new TextView(context);
        this.titleView.setGravity(17);
        this.titleView.setTextSize(15.0f);
        this.titleView.setTextColor(-16777216);
        this.titleView.setSingleLine();
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        params = new LinearLayout.LayoutParams(-2, -2);
        content.addView(this.titleView, params);

        params = new LinearLayout.LayoutParams(-2, -2);
        this.subtitleView = new TextView(context);
        this.subtitleView.setGravity(17);
        this.subtitleView.setTextSize(13.0f);
        this.subtitleView.setTextColor(-12303292);
        this.subtitleView.setSingleLine();
        this.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        content.addView(this.subtitleView, params);

        this.bottomDivider = new ImageView(context);
        this.bottomDivider.setBackgroundColor(-4604739);
        this.root.addView(this.bottomDivider, new LinearLayout.LayoutParams(-1, 1));
        // Hidden by default (8 is GONE); the adapter shows it only for the last item.
        this.bottomDivider.setVisibility(8);

        // The field is reassigned, so it ends up pointing at the right divider; the left one stays
        // in the layout.
        this.divider = new ImageView(context);
        this.divider.setBackgroundColor(-4604739);
        full.addView(this.divider, new LinearLayout.LayoutParams(1, -1));

        StateListDrawable states = new StateListDrawable();
        // The pressed state comes first so it wins over the enabled state that also matches.
        states.addState(new int[]{16842919}, new ColorDrawable(-12678469));
        states.addState(new int[]{16842910}, new ColorDrawable(-986896));
        setBackgroundDrawable(states);
        states = new StateListDrawable();
        states.addState(new int[]{16842919}, DrawableUtils.getButtonDrawable(context, 51));
        states.addState(new int[]{16842910}, DrawableUtils.getButtonDrawable(context, 50));
        FrameLayout.LayoutParams buttonParam = new FrameLayout.LayoutParams(-2, -2);
        buttonParam.gravity = 21;
        buttonParam.rightMargin = AppUtils.dpToPx(context, 10);
        this.actionButton = new Button(context);
        this.actionButton.setPadding(AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 10));
        this.actionButton.setBackgroundDrawable(states);
        this.actionButton.setText(Constants.BUTTON_TEXT);
        this.actionButton.setTextColor(-1);
        // Not focusable so the card row still receives list clicks.
        this.actionButton.setFocusable(false);
        this.actionButton.setOnClickListener(this);
        addView(this.actionButton, buttonParam);
    }

    public void showBottomDivider() {
        this.bottomDivider.setVisibility(0);
    }

    public void hideBottomDivider() {
        this.bottomDivider.setVisibility(8);
    }

    public void setAction(View.OnClickListener listerner, int position) {
        this.actionButton.setTag(Integer.valueOf(position));
        this.clickListener = listerner;
    }

    /**
     * Forwards the button click to the listener from setAction, which reads the position tag off
     * the button.
     */
    public void onClick(View v) {
        if (this.clickListener != null) {
            this.clickListener.onClick(v);
        }
    }
}
