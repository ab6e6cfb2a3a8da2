/*
 * Builds an item detail screen entirely in code and fills it through setter calls from outside.
 * The screen has a header with a title and close button, and a scrolling body. The body holds an
 * icon with name, rating and count, a label footer, a thumbnail strip, a collapsible description,
 * an info grid, a web view and a related-items list with a loading spinner. A bottom bar holds the
 * source and action buttons. Images go in through setItems or setPlaceholderCount, and setImageAt
 * then replaces single positions in both the thumbnail strip and the full-screen gallery. Tapping
 * a thumbnail reaches onSelected, which shows the full-screen gallery and sets the static
 * galleryShown flag; closeGallery undoes both. Clicks on tagged buttons and related-list items are
 * forwarded to the listeners given by setClickListener and setSelectListener, and are dropped
 * while those are unset.
 */
package wow.funny.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import wow.funny.adapter.CardAdapter;
import wow.funny.model.NetworkUtil;
import wow.funny.model.NotificationHelper;
import wow.funny.data.AppItem;
import wow.funny.ui.ExpandedListView;
import wow.funny.ui.ImageGallery;
import wow.funny.ui.StarRatingDrawable;
import wow.funny.util.AppUtils;
import wow.funny.util.Constants;
import wow.funny.util.DrawableUtils;

/**
 * Acts as the click listener for its own tagged buttons, as the item listener of the related list,
 * and as the thumbnail strip's selection callback, so it can route every event through one object.
 */
public class DetailView extends BaseInfoLayout implements OnClickListener, OnItemClickListener, ThumbSelectListener {

	/**
	 * Replaced by a new adapter on each addItems call; it stays null until the first one.
	 */
	private CardAdapter adapter;
	private FrameLayout container;
	private LinearLayout contentLayout;
	/**
	 * Stays null until setClickListener runs; onClick drops clicks while it is null.
	 */
	private View.OnClickListener clickListener;
	private Handler handler = new Handler();
	private OnItemClickListener itemClickListener = null;
	/**
	 * Static, so the flag is shared by every DetailView and MediaDetailView. It is set by onSelected
	 * and cleared when the gallery closes.
	 */
	public static boolean galleryShown = false;
	private TextView nameView, countView, summaryView, dateView, sizeView,
			buttonText, titleView;
	TextView descriptionView;
	private TextView categoryView;
	private ImageView coverImage, iconView, playIcon, actionIcon,
			closeButton;
	ImageView expandIcon;

	/**
	 * Chosen once per instance in the constructor and passed only to the star drawable; no setter
	 * changes it afterwards.
	 */
	private float rating;
	private FrameLayout listContainer;
	ImageGallery galleryView;
	/**
	 * The visible thumbnail row; it reports taps back through onSelected because the constructor
	 * registers this view as its listener.
	 */
	private ThumbnailRowLayout thumbStrip;
	private ExpandedListView itemListView;
	/**
	 * Sits in the same frame as itemListView; reset, clear and addItems switch between the two by
	 * visibility.
	 */
	private FrameLayout loadingContainer;
	/**
	 * Shown or hidden by updateActionButtons depending on whether Wi-Fi is available.
	 */
	private LinearLayout actionButtons;

	/**
	 * Kept for the system-service and dp lookups that later methods make outside the constructor.
	 */
	Context context;

	/**
	 * Shows the spinner in place of the related list until clear or addItems runs.
	 */
	@Override
	public void reset() {
		itemListView.setVisibility(GONE);
		loadingContainer.setVisibility(VISIBLE);
	}

	// Fills the galleries with the given number of placeholder images.
	@Override
	public void setPlaceholderCount(int count) {
		// One bitmap instance fills every placeholder slot, so the list holds count references to
		// the same object.
		Bitmap selectedItemBitmap = DrawableUtils.getBitmap(
				getContext(), 10);

		Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		DisplayMetrics dm = new DisplayMetrics();

		d.getMetrics(dm);

		// Density is densityDpi / 0.8, e.g. 240 gives 300. Android draws a bitmap scaled by
		// display density over bitmap density, so it appears at 240/300, or 80%, of its pixel
		// size.
		selectedItemBitmap.setDensity((int) ((dm.densityDpi) / 0.8f));
		// The list size is the placeholder count; setImageAt later replaces slots by position, so
		// positions must stay below count.
		List items = new ArrayList<Bitmap>(count);
		for (int i = 0; i < count; i++) {
			items.add(selectedItemBitmap);
		}
		// setItems sets the same density again and hands the list to both galleries.
		setItems(items);
	}

	boolean ready = true;

	/**
	 * Built during field initialisation, before the constructor body runs; it only stores this,
	 * and the constructor attaches it later.
	 */
	private OnClickListener descriptionToggleListener = new ToggleDescriptionListener(
			this);

	ImageGallery fullscreenGallery;

	/**
	 * Builds the whole view tree in one pass. The fields used by later methods must all be
	 * assigned here, or those methods would fail on null. fullscreenGallery is added to the root
	 * last so it draws above everything else.
	 */
	public DetailView(final Context cx) {
		super(cx);
		context = cx;
		container = new FrameLayout(cx);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);

		coverImage = new ImageView(cx);
		coverImage.setImageDrawable(DrawableUtils
				.getDrawable(cx, 35));
		FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout topLine = new LinearLayout(cx);
		FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, 3);
		// A 3-pixel bar across the top of the overlay frame.
		topLine.setBackgroundColor(0xFF008DCF);

		contentLayout = new LinearLayout(cx);
		contentLayout.setId(0);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(0xFFFFFFFF);
		FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		// contentLayout is added first and container second, so the top bar and cover image draw
		// over the content.
		addView(contentLayout);
		addView(container, containerParams);
		FrameLayout.LayoutParams coverFrame = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		container.addView(topLine, dividerParams);
		container.addView(coverImage, coverFrame);
		LinearLayout header = new LinearLayout(cx);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		// Header row: the weighted title area on the left and the close button on the right.
		contentLayout.addView(header,
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout softLine = new LinearLayout(cx);
		LinearLayout.LayoutParams softParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, 1);
		softParams.gravity = Gravity.CENTER_VERTICAL;
		softLine.setBackgroundColor(0xFFB9BCBD);
		contentLayout.addView(softLine, softParams);

		RelativeLayout titleLayout = new RelativeLayout(cx);
		titleLayout.setBackgroundColor(0xFFDEE2E5);
		// Weighted, so the title leaves room for the close button beside it.
		header.addView(titleLayout, new LinearLayout.LayoutParams(0,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		titleView = new TextView(cx);
		titleView.setSingleLine(true);
		titleView.setTextSize(18);
		titleView.setTextColor(0xFF404145);
		titleView.setPadding(AppUtils.dpToPx(cx, 15),
				AppUtils.dpToPx(cx, 10), AppUtils.dpToPx(cx, 5),
				AppUtils.dpToPx(cx, 10));
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		titleLayout.addView(titleView, titleParams);

		closeButton = new ImageView(context);
		// Tags tell clicks apart for the outside clickListener: 25 close, 23 reload related, 1
		// source button, 24 action button.
		closeButton.setTag(25);
		closeButton.setOnClickListener(this);

		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		// One 8dp margin on the right, top and bottom keeps the close button clear of the header
		// edges.
		int closeMargin = AppUtils.dpToPx(context, 8);

		closeParams.rightMargin = closeMargin;
		closeParams.bottomMargin = closeMargin;
		closeParams.topMargin = closeMargin;
		header.addView(closeButton, closeParams);
		// Weight 1 lets the scroll area take all height left between the header and the bottom
		// bar, which stay fixed.
		ScrollView scroll = new ScrollView(cx);
		contentLayout.addView(scroll, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		LinearLayout ll = new LinearLayout(cx);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(0, 0, 0, 0);
		scroll.addView(ll, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		// Default horizontal orientation puts the icon on the left and the summary table to its
		// right.
		LinearLayout infoLayout = new LinearLayout(cx);

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		linearParams.topMargin = linearParams.bottomMargin = AppUtils.dpToPx(
				cx, 10);
		ll.addView(infoLayout, linearParams);

		iconView = new ImageView(cx);
		iconView.setImageResource(android.R.drawable.sym_def_app_icon);
		iconView.setPadding(AppUtils.dpToPx(cx, 5), AppUtils.dpToPx(cx, 5),
				AppUtils.dpToPx(cx, 5), AppUtils.dpToPx(cx, 5));
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		infoLayout.addView(iconView, iconParams);
		LinearLayout summaryLayout = new LinearLayout(cx);
		summaryLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		summaryParams.gravity = Gravity.CENTER_VERTICAL;
		infoLayout.addView(summaryLayout, summaryParams);

		// Two rows: name and star rating in the first, download count in the second, with a 10dp
		// gap above the second.
		TableLayout infoTable = new TableLayout(cx);
		TableRow row1 = new TableRow(cx);
		TableRow row2 = new TableRow(cx);
		TableLayout.LayoutParams infoTableParams = new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		infoTableParams.topMargin = AppUtils.dpToPx(cx, 10);
		infoTable.addView(row1);
		infoTable.addView(row2, infoTableParams);
		summaryLayout.addView(infoTable);

		nameView = new TextView(cx);
		nameView.getPaint().setFakeBoldText(true);
		nameView.setTextSize(16);
		nameView.setTextColor(0xFF747778);
		nameView.setSingleLine();
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		TableRow.LayoutParams nameParams = new TableRow.LayoutParams();
		nameParams.weight = 1;
		row1.addView(nameView, nameParams);


		// nextFloat is in [0, 1), so this starts in [4.1, 5.1). Values above 5 clamp to 5, and
		// values below 4.3 drop to exactly 4. For example, 0.15 gives 4.25, which becomes 4, and
		// 0.5 gives 4.6, which stays.
		rating = 4.1f + new Random().nextFloat();
		if(rating > 5)
			rating = 5;
		if(rating < 4.3)
			rating = 4;
		StarRatingDrawable drawable = new StarRatingDrawable(rating, cx);
		ImageView ratingView = new ImageView(cx);
		ratingView.setBackgroundDrawable(drawable);
		TableRow.LayoutParams starParams = new TableRow.LayoutParams();
		starParams.weight = 1;
		row1.addView(ratingView, starParams);

		countView = new TextView(cx);
		countView.setTextSize(15);
		countView.setTextColor(0xFF747778);
		countView.setSingleLine();
		countView.setEllipsize(TextUtils.TruncateAt.END);
		TableRow.LayoutParams countParams = new TableRow.LayoutParams();
		countParams.weight = 1;
		row2.addView(countView, countParams);

		// A footer strip of icon and label pairs whose texts come from Constants and never change
		// after construction.
		LinearLayout detailFooter = new LinearLayout(cx);
		detailFooter.setBackgroundColor(0xFFDEE2E5);
		detailFooter.setOrientation(LinearLayout.HORIZONTAL);
		ll.addView(detailFooter, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams footerItemParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		footerItemParams.gravity = Gravity.CENTER_VERTICAL;
		footerItemParams.leftMargin = AppUtils.dpToPx(cx, 20);
		footerItemParams.topMargin = footerItemParams.bottomMargin = AppUtils
				.dpToPx(cx, 10);

		ImageView categoryIcon = new ImageView(cx);
		categoryIcon.setImageDrawable(DrawableUtils
				.getDrawable(cx, 36));
		detailFooter.addView(categoryIcon, footerItemParams);

		LinearLayout.LayoutParams categoryLabelParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		categoryLabelParams.gravity = Gravity.CENTER_VERTICAL;
		categoryLabelParams.leftMargin = AppUtils.dpToPx(cx, 10);
		categoryLabelParams.topMargin = categoryLabelParams.bottomMargin = AppUtils
				.dpToPx(cx, 10);

		TextView categoryLabel = new TextView(cx);
		categoryLabel.setText(Constants.CATEGORY_LABEL);
		categoryLabel.setTextColor(0xFF000000);

		detailFooter.addView(categoryLabel, categoryLabelParams);

		LinearLayout.LayoutParams tagIconParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		tagIconParams.gravity = Gravity.CENTER_VERTICAL;
		tagIconParams.leftMargin = AppUtils.dpToPx(cx, 10);
		tagIconParams.topMargin = tagIconParams.bottomMargin = AppUtils.dpToPx(
				cx, 10);

		ImageView tagIcon = new ImageView(cx);
		tagIcon.setImageDrawable(DrawableUtils.getDrawable(cx, 37));
		detailFooter.addView(tagIcon, tagIconParams);

		LinearLayout.LayoutParams tagDataParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		tagDataParams.gravity = Gravity.CENTER_VERTICAL;
		tagDataParams.topMargin = tagDataParams.bottomMargin = AppUtils.dpToPx(
				cx, 10);
		tagDataParams.leftMargin = AppUtils.dpToPx(cx, 10);

		TextView tagData = new TextView(cx);
		tagData.setTextColor(0xFF000000);
		tagData.setText(Constants.TAG_LABEL);

		detailFooter.addView(tagData, tagDataParams);

		LinearLayout.LayoutParams priceIconParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		priceIconParams.gravity = Gravity.CENTER_VERTICAL;
		priceIconParams.leftMargin = AppUtils.dpToPx(cx, 10);
		priceIconParams.topMargin = priceIconParams.bottomMargin = AppUtils
				.dpToPx(cx, 10);

		ImageView priceIcon = new ImageView(cx);
		priceIcon.setImageDrawable(DrawableUtils
				.getDrawable(cx, 38));
		detailFooter.addView(priceIcon, priceIconParams);

		LinearLayout.LayoutParams priceViewParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		priceViewParams.gravity = Gravity.CENTER_VERTICAL;
		priceViewParams.topMargin = priceViewParams.bottomMargin = AppUtils
				.dpToPx(cx, 10);
		priceViewParams.leftMargin = AppUtils.dpToPx(cx, 10);

		TextView priceView = new TextView(cx);
		priceView.setText(Constants.PRICE_LABEL);
		priceView.setTextColor(0xFF000000);
		detailFooter.addView(priceView, priceViewParams);

		ImageView dot = new ImageView(cx);
		
		// An image used as a full-width separator above the thumbnail strip.
		dot.setBackgroundDrawable(DrawableUtils.getDrawable(cx, 47));
		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		dotParams.topMargin = AppUtils.dpToPx(context, 15);
		
		ll.addView(dot, dotParams);

		LinearLayout thumbLayout = new LinearLayout(cx);
		LinearLayout.LayoutParams thumbLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		ll.addView(thumbLayout, thumbLayoutParams);
		// Inline gallery setup; its item click listener, ExpandItemClickListener, is attached at
		// the end of the constructor.
		galleryView = new ImageGallery(cx);
		galleryView.setBackgroundColor(Color.rgb(236, 236, 236));
		galleryView.setPadding(0, AppUtils.dpToPx(cx, 20), 0, AppUtils.dpToPx(cx, 40));

		galleryView.setSpacing(10);
		galleryView.setUnselectedAlpha(1.1f);

		// The same two indicator bitmaps are later given to fullscreenGallery, so both galleries
		// share these instances and their high density.
		Bitmap unselectedIndicator = DrawableUtils.getBitmap(cx, 11);
		Bitmap selectedIndicator = DrawableUtils.getBitmap(cx, 12);
		selectedIndicator.setDensity(DisplayMetrics.DENSITY_HIGH);
		unselectedIndicator.setDensity(DisplayMetrics.DENSITY_HIGH);
		galleryView.setBitmaps(unselectedIndicator,
				selectedIndicator);

		thumbStrip = new ThumbnailRowLayout(context);
		thumbStrip.setBackgroundColor(0xFFE5E5E5);

		thumbLayout.addView(thumbStrip, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		footerParams.bottomMargin = AppUtils.dpToPx(context, 15);
		ImageView footer = new ImageView(cx);
		
		footer.setBackgroundDrawable(DrawableUtils.getDrawable(cx, 48));
		
		
		ll.addView(footer, footerParams);
		
		// Ties thumbnail taps to onSelected, which opens the full-screen gallery at the tapped
		// position.
		thumbStrip.setThumbSelectListener(this);

		LinearLayout brief = new LinearLayout(cx);
		brief.setOrientation(LinearLayout.VERTICAL);

		ll.addView(brief, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout titleBar = new LinearLayout(cx);
		LinearLayout.LayoutParams styleParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		styleParams.topMargin = styleParams.bottomMargin = AppUtils
				.dpToPx(cx, 2);
		brief.addView(titleBar, styleParams);

		TextView descriptionTitle = new TextView(cx);
		descriptionTitle.setText(Constants.DESCRIPTION_TITLE);
		descriptionTitle.setTextColor(0xFF747778);
		descriptionTitle.setPadding(AppUtils.dpToPx(context, 10), 0, 0, 0);

		titleBar.addView(descriptionTitle);

		LinearLayout lineTwo = new LinearLayout(cx);
		LinearLayout.LayoutParams titleDotParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);

		titleDotParams.gravity = Gravity.CENTER_VERTICAL;

		titleDotParams.leftMargin = titleDotParams.rightMargin = AppUtils
				.dpToPx(cx, 8);

		lineTwo.setBackgroundColor(0xFFB9BCBD);
		titleBar.addView(lineTwo, titleDotParams);

		// descriptionView and expandIcon are package-visible so the toggle listener, which only
		// receives this view, can reach them.
		descriptionView = new TextView(cx);
		// The description starts limited to five lines; descriptionToggleListener is attached to both the
		// text and the expand icon.
		descriptionView.setMaxLines(5);
		descriptionView.setTextSize(16);
		descriptionView.setTextColor(0XFF000000);
		descriptionView.setPadding(AppUtils.dpToPx(cx,
				10), 0, AppUtils.dpToPx(cx, 5),
				AppUtils.dpToPx(cx, 5));
		descriptionView.setLineSpacing(AppUtils.dpToPx(cx, 5), 1.0f);
		brief.addView(descriptionView);

		expandIcon = new ImageView(cx);
		expandIcon.setImageDrawable(DrawableUtils.getDrawable(cx, 1));
		LinearLayout.LayoutParams expandParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		expandParams.rightMargin = AppUtils.dpToPx(cx, 10);
		expandParams.gravity = Gravity.RIGHT;
		brief.addView(expandIcon, expandParams);
		expandIcon.setOnClickListener(descriptionToggleListener);
		descriptionView.setOnClickListener(descriptionToggleListener);

		LinearLayout divider = new LinearLayout(cx);
		LinearLayout.LayoutParams dividerLineParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
		dividerLineParams.gravity = Gravity.CENTER_VERTICAL;
		dividerLineParams.topMargin = AppUtils.dpToPx(cx, 10);
		divider.setBackgroundColor(0xFFB9BCBD);
		ll.addView(divider, dividerLineParams);

		// row1 and row2 are reassigned to new rows; the earlier rows stay attached to infoTable,
		// so only the local references change.
		TableLayout infoGrid = new TableLayout(cx);
		row1 = new TableRow(cx);
		TableLayout.LayoutParams tableParams5 = new TableLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		tableParams5.topMargin = AppUtils.dpToPx(cx, 10);

		row2 = new TableRow(cx);
		TableLayout.LayoutParams tableParams6 = new TableLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		tableParams6.topMargin = AppUtils.dpToPx(cx, 5);
		tableParams6.bottomMargin = AppUtils.dpToPx(cx, 5);
		// This single params object is reused for all four cells of the grid, so changing it
		// alters every cell.
		TableRow.LayoutParams itemParams = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		itemParams.weight = 1;
		itemParams.leftMargin = AppUtils.dpToPx(cx, 15);
		categoryView = new TextView(cx);
		categoryView.setSingleLine();
		categoryView.setTextSize(12);
		categoryView.setTextColor(Color.GRAY);
		categoryView.setSingleLine();
		categoryView.setEllipsize(TextUtils.TruncateAt.END);
		sizeView = new TextView(cx);
		sizeView.setSingleLine();
		sizeView.setTextSize(12);
		sizeView.setTextColor(Color.GRAY);
		sizeView.setSingleLine();

		sizeView.setEllipsize(TextUtils.TruncateAt.END);
		row1.addView(categoryView, itemParams);
		row1.addView(sizeView, itemParams);

		dateView = new TextView(cx);
		dateView.setSingleLine();
		dateView.setTextSize(12);
		dateView.setTextColor(Color.GRAY);
		dateView.setEllipsize(TextUtils.TruncateAt.END);
		summaryView = new TextView(cx);
		summaryView.setSingleLine();
		summaryView.setTextSize(12);
		summaryView.setTextColor(Color.GRAY);
		summaryView.setSingleLine();
		summaryView.setEllipsize(TextUtils.TruncateAt.END);

		row2.addView(dateView, itemParams);
		row2.addView(summaryView, itemParams);

		infoGrid.addView(row1, tableParams5);
		infoGrid.addView(row2, tableParams6);

		ll.addView(infoGrid, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// JavaScript is enabled, and a LinkWebViewClient holding this view handles the page's
		// navigation. setUrl is the only loader.
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new LinkWebViewClient(this));
		ll.addView(webView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout dot3 = new LinearLayout(cx);
		LinearLayout.LayoutParams dotParams3 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
		dotParams3.gravity = Gravity.CENTER_VERTICAL;
		dot3.setBackgroundColor(0xFFB9BCBD);
		
		ll.addView(dot3, dotParams3);
		
		
		// The related-items section: a title with a reload button, a separator, then the list and
		// spinner frame.
		LinearLayout relatedLayout = new LinearLayout(cx);
		relatedLayout.setOrientation(LinearLayout.VERTICAL);

		ll.addView(relatedLayout, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout relatedTitleLayout = new FrameLayout(cx);
		LinearLayout.LayoutParams fbParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		fbParams1.topMargin = fbParams1.bottomMargin = AppUtils.dpToPx(cx, 2);
		relatedLayout.addView(relatedTitleLayout, fbParams1);

		TextView relatedTitle = new TextView(cx);
		relatedTitle.setText(Constants.RELATED_APPS_TITLE);
		relatedTitle.setTextColor(0xFF000000);
		relatedTitle.setTextSize(16);

		FrameLayout.LayoutParams fbParams2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		fbParams2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		relatedTitleLayout.addView(relatedTitle, fbParams2);

		ImageView reloadButton = new ImageView(cx);

		// The pressed state is added before the enabled state because a StateListDrawable uses the
		// first matching entry; in the other order the enabled image would hide the pressed one.
		StateListDrawable reloadBackground = new StateListDrawable();
		reloadBackground.addState(new int[] { android.R.attr.state_pressed },
				DrawableUtils.getDrawable(cx, 7));
		reloadBackground.addState(
				new int[] { android.R.attr.state_enabled },
				DrawableUtils.getDrawable(cx, 6));
		reloadButton.setBackgroundDrawable(reloadBackground);
		FrameLayout.LayoutParams fbParams3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		fbParams3.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		fbParams3.rightMargin = AppUtils.dpToPx(cx, 8);

		reloadButton.setTag(23);
		reloadButton.setOnClickListener(this);
		relatedTitleLayout.addView(reloadButton, fbParams3);

		LinearLayout dot5 = new LinearLayout(cx);
		LinearLayout.LayoutParams dotParams5 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
		dotParams5.gravity = Gravity.CENTER_VERTICAL;
		dot5.setBackgroundColor(0xFFB9BCBD);
		relatedLayout.addView(dot5, dotParams5);

		// A FrameLayout stacks the list and the spinner in the same space, so only visibility
		// decides which one shows.
		listContainer = new FrameLayout(cx);
		relatedLayout.addView(listContainer, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		itemListView = new ExpandedListView(cx);
		FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1);
		listParams.gravity = Gravity.CENTER_VERTICAL;

		itemListView.setOnItemClickListener(this);
		// The list and the spinner both start visible; the spinner is hidden only by clear or
		// addItems.
		itemListView.setVisibility(VISIBLE);
		itemListView.setFocusable(true);
		itemListView.setFocusableInTouchMode(true);
		listContainer.addView(itemListView, listParams); // 添加条目列表

		loadingContainer = new FrameLayout(cx);
		listContainer.addView(loadingContainer, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ProgressBar loading = new ProgressBar(cx);
		FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		loadingParams.gravity = Gravity.CENTER;
		loadingContainer.addView(loading, loadingParams);

		loadingContainer.setVisibility(VISIBLE);

		LinearLayout dot10 = new LinearLayout(cx);
		LinearLayout.LayoutParams dotParams10 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
		dotParams10.gravity = Gravity.CENTER_VERTICAL;
		dot10.setBackgroundColor(0xFFB9BCBD);
		contentLayout.addView(dot10, dotParams10);

		// Added to contentLayout outside the scroll view, so the buttons stay on screen while the
		// body scrolls.
		FrameLayout bottomBar = new FrameLayout(cx);
		
		bottomBar.setBackgroundColor(0xFFE3E4E6);
		
		LinearLayout.LayoutParams footerParams2 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		footerParams2.gravity = Gravity.BOTTOM;

		contentLayout.addView(bottomBar, footerParams2);
		LinearLayout sourceLayout = new LinearLayout(cx);
		sourceLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout rowContainer = new LinearLayout(cx);
		sourceLayout.addView(rowContainer);
		FrameLayout.LayoutParams sourceParams = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		sourceParams.gravity = Gravity.CENTER;
		bottomBar.addView(sourceLayout, sourceParams);

		StateListDrawable sd = new StateListDrawable();
		LinearLayout sourceButton = new LinearLayout(cx);
		sourceButton.setGravity(Gravity.CENTER);
		sd.addState(new int[] { android.R.attr.state_pressed },
				DrawableUtils.getButtonDrawable(cx, 41));
		sd.addState(
				new int[] { android.R.attr.state_enabled },
				DrawableUtils.getButtonDrawable(cx, 40));
		sourceButton.setBackgroundDrawable(sd);
		sourceButton.setTag(1);
		sourceButton.setOnClickListener(this);
		LinearLayout.LayoutParams sourceButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT);
		// With Wi-Fi the action button is hidden, so the source button gets 5dp on every side.
		// Without Wi-Fi its right margin is 0, and the action button's 5dp left margin makes the
		// single gap between them.
		if(NetworkUtil.isWifiAvailable(cx))
			sourceButtonParams.setMargins(AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5));
		else
			sourceButtonParams.setMargins(AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 0), AppUtils.dpToPx(context, 5));
		sourceButtonParams.weight = 1;
		sourceButtonParams.gravity = Gravity.CENTER;
		rowContainer.addView(sourceButton, sourceButtonParams);

		playIcon = new ImageView(cx);
		playIcon.setBackgroundDrawable(DrawableUtils
				.getDrawable(cx, 42));

		LinearLayout.LayoutParams playIconParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		playIconParams.rightMargin = AppUtils.dpToPx(context, 5);
		sourceButton.addView(playIcon, playIconParams);

		buttonText = new TextView(cx);
		buttonText.setText(Constants.SOURCE_BUTTON_TEXT);
		buttonText.setTextColor(0xFFFFFFFF);
		buttonText.setTextSize(20);
		buttonText.setSingleLine(true);

		sourceButton.addView(buttonText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		actionButtons = new LinearLayout(cx);
		actionButtons.setGravity(Gravity.CENTER);

		// A new StateListDrawable is needed because one Drawable instance holds one set of bounds
		// and state and cannot back two views.
		sd = new StateListDrawable();
		sd.addState(new int[] { android.R.attr.state_pressed },
				DrawableUtils.getButtonDrawable(cx, 41));
		sd.addState(
				new int[] { android.R.attr.state_enabled },
				DrawableUtils.getButtonDrawable(cx, 40));
		actionButtons.setBackgroundDrawable(sd);
		// Tag 24 lets the outside click listener tell this button from the source button, which is
		// tag 1.
		actionButtons.setTag(24);
		actionButtons.setOnClickListener(this);

		LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT);
		actionParams.setMargins(AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5));
		actionParams.weight = 1;
		actionParams.gravity = Gravity.CENTER;
		rowContainer.addView(actionButtons, actionParams);

		actionIcon = new ImageView(cx);
		actionIcon.setBackgroundDrawable(DrawableUtils
				.getDrawable(cx, 43));

		LinearLayout.LayoutParams actionIconParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		actionIconParams.rightMargin = AppUtils.dpToPx(context, 5);
		actionButtons.addView(actionIcon, actionIconParams);

		TextView actionLabel = new TextView(cx);
		actionLabel.setText(Constants.ACTION_LABEL);
		actionLabel.setTextColor(0xFFFFFFFF);
		actionLabel.setTextSize(20);
		actionLabel.setSingleLine(true);

		actionButtons.addView(actionLabel, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Sets the initial action button visibility; callers can call it again later to recheck
		// the network.
		updateActionButtons(cx);

		// Full-screen gallery shown over the content
		fullscreenGallery = new ImageGallery(cx, LayoutParams.FILL_PARENT);
		fullscreenGallery.setSpacing(10);
		fullscreenGallery.setUnselectedAlpha(1.1f);
		// 0xD0 alpha gives a mostly opaque black that dims the content behind the enlarged images.
		fullscreenGallery.setBackgroundColor(0xD0000000);
		fullscreenGallery.setPadding(0, AppUtils.dpToPx(cx, 10),
				0, AppUtils.dpToPx(cx, 20));

		fullscreenGallery.setBitmaps(unselectedIndicator,
				selectedIndicator);
		RelativeLayout.LayoutParams galleryParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		galleryParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		galleryParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		addView(fullscreenGallery, galleryParams);
		// Stays hidden until onSelected shows it; closeGallery hides it again.
		fullscreenGallery.setVisibility(GONE);
		fullscreenGallery.setFadingEdgeLength(0);
		// Clicks in the full-screen gallery go to CollapseItemClickListener, while clicks in the
		// inline gallery go to ExpandItemClickListener.
		fullscreenGallery
				.setOnItemClickListener(new CollapseItemClickListener(
						this));
		galleryView.setOnItemClickListener(new ExpandItemClickListener(
				this));

	}

	/**
	 * Reads the network state on each call, so a caller can refresh the button after connectivity
	 * changes.
	 */
	public void updateActionButtons(Context cx) {
		if (NetworkUtil.isWifiAvailable(cx)) {

			actionButtons.setVisibility(View.GONE);
		} else {

			actionButtons.setVisibility(View.VISIBLE);
		}
	}

	// Converts full-width characters to their half-width forms.
	public static String toHalfWidth(String str) {
		// The argument must not be null, since toCharArray would throw; the characters are
		// converted in a copy and a new String is returned.
		char[] charaArray = str.toCharArray();
		for (int i = 0; i < charaArray.length; i++) {
			// 12288 is the ideographic space, which becomes an ordinary space (32).
			if (charaArray[i] == 12288) {
				charaArray[i] = (char) 32;
			} else if (charaArray[i] > 65280 && charaArray[i] < 65375) {
				charaArray[i] = (char) (charaArray[i] - 65248);
			}
		}
		return new String(charaArray);
	}

	private WebView webView;

	/**
	 * count is in kilobytes. Above 1024 it is divided by 1024 and truncated to two decimals:
	 * 1536.7 gives 150.07, then 150, so "1.5M". 1024 itself is not above the limit and gives
	 * "1024K". Smaller values round up, so 0.3 gives "1K".
	 */
	private String formatSize(final float count) {

		if (count > 1024) {
			return (int) (100 * (count / 1024)) / 100f + "M";
		} else {
			return (int) Math.ceil(count) + "K";

		}
	}

	@Override
	public void setImage(final Bitmap image) {

		// Sets only the small icon beside the name; gallery images go through setItems and
		// setImageAt instead.
		iconView.setImageDrawable(DrawableUtils.toDrawable(
				getContext(), image));
	}

	@Override
	public void setImageAt(final Bitmap result, final int position) {
		Display d = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		DisplayMetrics dm = new DisplayMetrics();

		d.getMetrics(dm);

		// Applies the same densityDpi / 0.8 density used by setItems, so a replaced image matches
		// the size of the placeholder it overwrites.
		result.setDensity((int) ((dm.densityDpi) / 0.8f));
		// The position must lie within the list last passed to setItems. Both galleries are
		// updated, so the thumbnail and its full-screen copy stay at the same index.
		thumbStrip.setImageAt(result, position);
		fullscreenGallery.setItemBitmap(result, position);
	}

	@Override
	public void setClickListener(final OnClickListener click) {
		clickListener = click;
	}

	@Override
	public void setSelectListener(final OnItemClickListener select) {
		itemClickListener = select;
	}

	@Override
	public void setLabel(final String label) {
		// The name is shown after a fixed prefix from Constants.
		nameView.setText(Constants.NAME_PREFIX + label);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setItems(final List items) {
		// Every bitmap gets the same density, so all images in both galleries scale alike;
		// placeholders from setPlaceholderCount share one Bitmap instance, so setting it again per
		// slot leaves the same value.
		for (Bitmap b : (List<Bitmap>) items) {
			Display d = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();

			DisplayMetrics dm = new DisplayMetrics();

			d.getMetrics(dm);

			b.setDensity((int) ((dm.densityDpi) / 0.8f));

		}
		// Both galleries receive the same list, so positions in one match positions in the other.
		fullscreenGallery.setItems(items);
		thumbStrip.setImages(items);
	}

	@Override
	public void setExpanded(final boolean expanded) {
		if (expanded) {
			closeButton.setImageDrawable(DrawableUtils
					.getDrawable(context, 34));
		} else {
			closeButton.setImageDrawable(DrawableUtils
					.getDrawable(context, 34));
		}

	}

	@Override
	public void clear() {
		// Hides the spinner and shows the list without changing its adapter.
		itemListView.setVisibility(VISIBLE);
		loadingContainer.setVisibility(GONE);
	}

	@Override
	public void setSubtitle(final String subtitle) {
	}

	@Override
	public void onSelected(final int pos) {
		// pos comes from the thumbnail strip and selects the same index in the full-screen
		// gallery, which holds the same items.
		fullscreenGallery.setVisibility(VISIBLE);
		fullscreenGallery.setSelection(pos);

		// The flag is static, so it reflects the last gallery opened or closed by any instance.
		galleryShown = true;
	}

	@Override
	public void setDownloadCount(final int count) {
		countView.setText(Constants.COUNT_PREFIX + count);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addItems(final List items) {

		// Each call builds a new adapter around the given list and replaces the previous one, then
		// swaps the spinner for the list.
		adapter = new CardAdapter(context, items);
		itemListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		itemListView.setFocusable(false);
		itemListView.setVisibility(VISIBLE);
		itemListView.postInvalidate();
		loadingContainer.setVisibility(GONE);
		// Every item gets the same lastId, read from NotificationHelper once per item after the
		// adapter is set.
		for(AppItem item : (List<AppItem>) items){
			item.lastId = NotificationHelper.getInstance(context).getLastId();
		}
	}

	@Override
	public void showEmpty() {
		// Replaces the source button text and hides its play icon; nothing shown here restores
		// them except a later setSource, which changes only the text.
		buttonText.setText(Constants.EMPTY_BUTTON_TEXT);
		playIcon.setVisibility(View.GONE);

	}

	@Override
	public void setFileSize(final int size) {
		// size is treated as kilobytes by formatSize.
		sizeView.setText(Constants.SIZE_PREFIX + formatSize(size));
	}

	@Override
	public void setHint(final String category) {
		categoryView.setText(Constants.HINT_PREFIX + category);
	}

	@Override
	public boolean closeGallery() {
		// Returns true only when the full-screen gallery was showing and has now been hidden, so
		// the caller can tell whether a gallery was closed.
		if (fullscreenGallery.getVisibility() == VISIBLE) {
			fullscreenGallery.setVisibility(GONE);
			// Makes the main content visible as the gallery closes.
			contentLayout.setVisibility(VISIBLE);
			galleryShown = false;
			return true;
		}
		return false;
	}

	@Override
	public void setSummary(final String summary) {
		summaryView.setText(Constants.SUMMARY_PREFIX + summary);
	}

	@Override
	public void setDate(final String date) {

		dateView.setText(Constants.DATE_PREFIX + date);

	}

	/**
	 * Sets the description text after full-width to half-width conversion.
	 */
	@Override
	public void setDescription(final String description) {
		// description must not be null, because toHalfWidth calls toCharArray on it.
		descriptionView.setText(toHalfWidth(description));
	}

	@Override
	public void setTitle(final String title) {
		titleView.setText(title);

	}

	@Override
	public void setSource(final String text) {
		buttonText.setText(text);
	}

	@Override
	public void setUrl(final String url) {
		// Loads into the web view created in the constructor; its LinkWebViewClient handles the
		// page's navigation.
		webView.loadUrl(url);
	}

	@Override
	public void onClick(final View v) {
		// Every tagged widget (close 25, reload 23, source 1, action 24) arrives here, and the
		// caller decides by tag what to do.
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}
	
	/**
	 * Item clicks from the related list are passed on only when setSelectListener has been called.
	 */
	@Override
	public void onItemClick(final AdapterView adapter, final View v,
			final int position, final long id) {
		if (itemClickListener != null)
			itemClickListener.onItemClick(adapter, v, position, id);

	}

}
