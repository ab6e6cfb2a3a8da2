/*
 * Builds a detail screen entirely in code: a colored title bar with a close icon, a scrolling
 * body, a fixed two-button bar below it, and a full-screen gallery layered on top. The scrolling
 * body holds info rows, an expandable description, a thumbnail strip and a result list with an
 * empty-text overlay. Callers fill the screen through the setters and receive taps through two
 * listeners: clicks on the close icon, reload icon and both buttons go through onClick to the
 * listener from setClickListener, and list rows go through onItemClick to the one from
 * setSelectListener. Tapping a thumbnail calls onSelected, which opens the gallery at the same
 * index; closeGallery or a tap on a gallery image hides it, and each of these keeps
 * DetailView.galleryShown in step. The description's expand state lives in package-visible fields
 * shared with the two toggle listener classes.
 */
package wow.funny.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wow.funny.adapter.ItemListAdapter;
import wow.funny.detail.BaseInfoLayout;
import wow.funny.detail.DetailView;
import wow.funny.detail.ThumbSelectListener;
import wow.funny.detail.ThumbnailRowLayout;
import wow.funny.util.AppUtils;
import wow.funny.util.Constants;
import wow.funny.util.DrawableUtils;

/**
 * Detail panel with a title header, info rows, an expandable description,
 * thumbnails, a result list, two bottom buttons and a full-screen gallery.
 */
public class MediaDetailView extends BaseInfoLayout implements View.OnClickListener, AdapterView.OnItemClickListener, ThumbSelectListener {

    private FrameLayout headerLayout;


    private LinearLayout infoRow;



    /**
     * Receives clicks on the tagged views; it is null until setClickListener is called, and while
     * it is null those clicks are dropped.
     */
    private View.OnClickListener clickListener;
    /**
     * Package-visible so the toggle listeners can load drawables with it.
     */
    Context context;


    private TextView firstButtonText;




    private LinearLayout thumbnailContainer;
    private ThumbnailRowLayout thumbnailStrip;
    /**
     * Full-screen image pager, package-visible so GalleryDismissListener can hide it; it holds the
     * same bitmaps, at the same indices, as thumbnailStrip.
     */
    ImageGallery gallery;

    /**
     * True when the description shows up to 1000 lines, false when it is capped at 5. It starts
     * false to match the constructor's 5-line cap and drawable 1 on expandButton, and only the two
     * toggle listeners flip it.
     */
    boolean expanded = false;


    private LinearLayout rootLayout;
    private TextView title;
    private ImageView closeButton;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private LinearLayout spareRow;
    private ImageView reloadIcon;
    private TextView emptyText;
    private ExpandedListView resultList;
    private LinearLayout buttonBar;
    private LinearLayout firstButton;
    private LinearLayout secondButton;
    private TextView secondButtonText;
    private ImageView coverImage;
    private TextView authorText;
    private TextView albumText;
    private TextView summaryText;
    private TextView artistText;
    private TextView sizeText;
    private TextView dateText;
    private LinearLayout headerRow;
    private TextView sectionTitle;
    /**
     * description and expandButton are package-visible because the toggle listeners change their
     * line cap and icon.
     */
    TextView description;
    ImageView expandButton;
/**
 * Builds the whole view tree once. The order of the addView calls sets both the vertical order and
 * the drawing order, so the gallery, added last to this view, draws over everything else.
 */
public MediaDetailView(Context context)
{
    super(context);

    // The display metrics read here are never used in the constructor; the density scaling happens
    // per bitmap in setImageAt, setItems and setPlaceholderCount.
    DisplayMetrics displaymetrics = new DisplayMetrics();
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    windowManager.getDefaultDisplay().getMetrics(displaymetrics);

    
    
    expanded = false;
    this.context = context;
    rootLayout = new LinearLayout(context);
    
    rootLayout.setOrientation(LinearLayout.VERTICAL);
    rootLayout.setBackgroundColor(Color.WHITE);
    RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	    ViewGroup.LayoutParams.FILL_PARENT);
    addView(rootLayout, rootParams);

	

    headerLayout = new FrameLayout(context);
    headerLayout.setBackgroundColor(0xff00a0e9);
    LinearLayout.LayoutParams headerlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);

    rootLayout.addView(headerLayout, headerlp);

    title = new TextView(context);

    FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);
    titleParams.gravity = Gravity.CENTER;
    // This padding is in raw pixels, unlike the dpToPx values used elsewhere.
    title.setPadding(0, 10, 0, 10);
    title.setTextColor(Color.WHITE);
    title.setTextSize(18);
    FrameLayout titleParent = new FrameLayout(this.context);
    titleParent.addView(title, titleParams);
    // The 25dp right padding keeps the centered title's box clear of the right edge, where the
    // close button sits in the same header frame.
    titleParent.setPadding(0, 0, AppUtils.dpToPx(this.context, 25), 0);
    headerLayout.addView(titleParent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT));

    closeButton = new ImageView(context);
    // Tags identify the tapped view to the external click listener: 25 close, 23 reload icon, 1
    // first button, 24 second button. Changing a tag changes what that listener sees.
    closeButton.setTag(25);
    closeButton.setOnClickListener(this);

    FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);
    closeButtonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    int margin = AppUtils.dpToPx(context, 5);
    closeButtonParams.rightMargin = margin;
    closeButtonParams.bottomMargin = margin;
    closeButtonParams.topMargin = margin;

    headerLayout.addView(closeButton, closeButtonParams);

    scrollView = new ScrollView(context);

    LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);
    // Weight 1 with wrap height lets the scroll view take whatever height the header and button
    // bar leave, so the bar stays at the bottom while the body scrolls.
    scrollParams.weight = 1;
    rootLayout.addView(scrollView, scrollParams);

    contentLayout = new LinearLayout(context);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    contentLayout.setBackgroundColor(Color.WHITE);

    scrollView.addView(contentLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    infoRow = new LinearLayout(context);

    infoRow.setBackgroundColor(Color.WHITE);
    infoRow.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout.LayoutParams infoRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);
    infoRowParams.leftMargin = AppUtils.dpToPx(context, 5);

    contentLayout.addView(infoRow, infoRowParams);

    coverImage = new ImageView(context);
    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);
    imageParams.setMargins(0, AppUtils.dpToPx(context, 10), 0, AppUtils.dpToPx(context, 10));
    imageParams.gravity = Gravity.CENTER_VERTICAL;
    // Drawable 16 shows until setImage replaces it.
    coverImage.setImageDrawable(DrawableUtils.getDrawable(context, 16));
    infoRow.addView(coverImage, imageParams);

    LinearLayout leftColumn = new LinearLayout(context);
    leftColumn.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);
    columnParams.setMargins(AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 5), AppUtils
	    .dpToPx(context, 10));
    // This column and the right column both have weight 1, so they split the row's width left
    // after the cover image evenly.
    columnParams.weight = 1;

    infoRow.addView(leftColumn, columnParams);

    authorText = new TextView(context);
    authorText.setSingleLine(true);
    authorText.setTextColor(0xff757776);
    authorText.setTextSize(15);

    leftColumn.addView(authorText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    albumText = new TextView(context);
    LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);
    labelParams.topMargin = AppUtils.dpToPx(context, 2);
    albumText.setSingleLine(true);
    albumText.setTextColor(0xff757776);
    albumText.setTextSize(15);
    leftColumn.addView(albumText, labelParams);

    summaryText = new TextView(context);
    LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);
    summaryParams.topMargin = AppUtils.dpToPx(context, 2);
    summaryText.setSingleLine(true);
    summaryText.setTextColor(0xff757776);
    summaryText.setTextSize(15);
    leftColumn.addView(summaryText, summaryParams);

    LinearLayout rightColumn = new LinearLayout(context);
    rightColumn.setOrientation(LinearLayout.VERTICAL);

    LinearLayout.LayoutParams rightColumnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);
    rightColumnParams.weight = 1;
    rightColumnParams.setMargins(AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 10), 0, AppUtils.dpToPx(context, 5));
    infoRow.addView(rightColumn, rightColumnParams);

    artistText = new TextView(context);
    artistText.setSingleLine(true);
    artistText.setTextColor(0xff757776);
    artistText.setTextSize(15);
    rightColumn.addView(artistText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    sizeText = new TextView(context);
    LinearLayout.LayoutParams sizeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);
    sizeParams.topMargin = AppUtils.dpToPx(context, 2);
    sizeText.setSingleLine(true);
    sizeText.setTextColor(0xff757776);
    sizeText.setTextSize(15);
    rightColumn.addView(sizeText, sizeParams);

    dateText = new TextView(context);
    LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);
    dateParams.topMargin = AppUtils.dpToPx(context, 2);
    dateText.setSingleLine(true);
    dateText.setTextColor(0xff757776);
    dateText.setTextSize(15);
    rightColumn.addView(dateText, dateParams);

    headerRow = new LinearLayout(context);
    LinearLayout.LayoutParams hRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);
    headerRow.setOrientation(LinearLayout.HORIZONTAL);
    sectionTitle = new TextView(context);
    sectionTitle.setText(Constants.SECTION_TITLE);
    sectionTitle.setTextSize(18);
    sectionTitle.setTextColor(0xff757776);

    LinearLayout.LayoutParams sectionTitleParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);
    sectionTitleParam.leftMargin = AppUtils.dpToPx(context, 5);

    headerRow.addView(sectionTitle, sectionTitleParam);
    LinearLayout line = new LinearLayout(context);
    // A 1px-high row with weight 1 draws a rule that fills the width after the section title.
    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    lineParams.weight = 1;
    lineParams.leftMargin = AppUtils.dpToPx(context, 3);
    lineParams.rightMargin = AppUtils.dpToPx(context, 3);
    lineParams.gravity = Gravity.CENTER_VERTICAL;
    line.setBackgroundColor(0xffa0a0a0);
    line.setOrientation(LinearLayout.HORIZONTAL);
    headerRow.addView(line, lineParams);

    contentLayout.addView(headerRow, hRowParams);


    
    description = new TextView(context);
    LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);
    descriptionParams.setMargins(AppUtils.dpToPx(context, 5), 0, AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5));
    description.setTextColor(Color.BLACK);
    description.setTextSize(15);
    // Collapsed state of 5 lines, matching expanded = false.
    description.setMaxLines(5);
    
    contentLayout.addView(description, descriptionParams);
    
    
    
    
    
    
    RelativeLayout arrowParent = new RelativeLayout(context);
   
    expandButton = new ImageView(context);
   
    RelativeLayout.LayoutParams expandButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    expandButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    expandButtonParams.rightMargin = AppUtils.dpToPx(context, 10);
    expandButton.setImageDrawable(DrawableUtils.getDrawable(this.context, 1));
    // The icon and the text both toggle, and they share panel.expanded, so a tap on either one
    // reverses the other.
    expandButton.setOnClickListener(new ExpandToggleListener(this));
    
    arrowParent.addView(expandButton, expandButtonParams);
    
    // The text itself is also a toggle target, handled by DescriptionToggleListener.
    description.setOnClickListener(new DescriptionToggleListener(this));
    
    
    // descriptionParams is reused here, so the arrow row gets the same side and bottom margins as
    // the description.
    contentLayout.addView(arrowParent, descriptionParams);
    
    thumbnailContainer = new LinearLayout(context);
    thumbnailContainer.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams thumbnailContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
    ViewGroup.LayoutParams.WRAP_CONTENT);
    thumbnailContainerParams.setMargins(0, 0, 0, 0);
    
    contentLayout.addView(thumbnailContainer, thumbnailContainerParams);
    
    // The strip draws the thumbnails that setItems and setImageAt fill.
    thumbnailStrip = new ThumbnailRowLayout(context);
    LinearLayout.LayoutParams thumbStripParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    
    
    // Thumbnail taps arrive in onSelected.
    thumbnailStrip.setThumbSelectListener(this);
    
    thumbnailContainer.addView(thumbnailStrip, thumbStripParams);
    
    
	

    spareRow = new LinearLayout(context);
    spareRow.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout borderParent = new LinearLayout(context);
    borderParent.setBackgroundColor(Color.WHITE);
    borderParent.setOrientation(LinearLayout.VERTICAL);
    contentLayout.addView(borderParent, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Black 1px rules above and below the related header frame it.
    LinearLayout topDivider = new LinearLayout(context);
    LinearLayout.LayoutParams topDividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
    topDivider.setBackgroundColor(Color.BLACK);

    topDivider.setOrientation(LinearLayout.HORIZONTAL);
    borderParent.addView(topDivider, topDividerParams);

    // A frame, so the centered title and the right-aligned reload icon share one line.
    FrameLayout relatedHeader = new FrameLayout(context);

    LinearLayout.LayoutParams relatedHeaderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);
    relatedHeaderParams.topMargin = AppUtils.dpToPx(context, 10);
    relatedHeaderParams.bottomMargin = AppUtils.dpToPx(context, 10);
    relatedHeaderParams.rightMargin = AppUtils.dpToPx(context, 5);

    borderParent.addView(relatedHeader, relatedHeaderParams);

    FrameLayout.LayoutParams relatedTitleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);
    relatedTitleParams.gravity = Gravity.CENTER_HORIZONTAL;

    TextView relatedTitle = new TextView(context);
    relatedTitle.setText(Constants.ACTION_TITLE);
    relatedTitle.setSingleLine(true);
    relatedTitle.setTextSize(20);
    relatedTitle.setTextColor(Color.RED);
    relatedHeader.addView(relatedTitle, relatedTitleParams);

    StateListDrawable actionDrawable = new StateListDrawable();
    // StateListDrawable uses the first state set that matches, and a pressed view is also enabled,
    // so the pressed entry must come before the enabled one or it never shows.
    actionDrawable.addState(new int[] { android.R.attr.state_pressed }, DrawableUtils.getDrawable(context,
	    6));
    actionDrawable.addState(new int[] { android.R.attr.state_enabled }, DrawableUtils.getDrawable(context,
	    7));
    reloadIcon = new ImageView(context);
    reloadIcon.setImageDrawable(actionDrawable);
    reloadIcon.setTag(23);
    reloadIcon.setOnClickListener(this);
    FrameLayout.LayoutParams reloadIconParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);
    reloadIconParams.gravity = Gravity.CENTER_HORIZONTAL;
    reloadIconParams.gravity = Gravity.RIGHT;
    relatedHeader.addView(reloadIcon, reloadIconParams);

    LinearLayout bottomDivider = new LinearLayout(context);
    LinearLayout.LayoutParams bottomDividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	    1);
    bottomDivider.setBackgroundColor(Color.BLACK);

    bottomDivider.setOrientation(LinearLayout.HORIZONTAL);
    borderParent.addView(bottomDivider, bottomDividerParams);

    // emptyText and resultList share this frame and overlap; reset and clear switch which one is
    // visible.
    FrameLayout emptyParent = new FrameLayout(context);
    LinearLayout.LayoutParams emptyParentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);
    borderParent.addView(emptyParent, emptyParentParams);

    emptyText = new TextView(context);
    emptyText.setText(Constants.EMPTY_TEXT);
    emptyText.setTextSize(25);
    FrameLayout.LayoutParams emptyTextParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);
    emptyTextParams.gravity = Gravity.CENTER;

    emptyParent.addView(emptyText, emptyTextParams);

    // Added after emptyText, so the list draws over the text when both are visible.
    resultList = new ExpandedListView(context);
    resultList.setBackgroundColor(Color.BLUE);

    resultList.setOnItemClickListener(this);
    emptyParent.addView(resultList, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    LinearLayout divider = new LinearLayout(context);
    LinearLayout.LayoutParams dparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
    divider.setBackgroundColor(Color.BLACK);

    divider.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout dparent = new LinearLayout(context);
    dparent.setOrientation(LinearLayout.VERTICAL);
    // The divider sits in rootLayout outside the scroll view, so it stays fixed above the button
    // bar.
    rootLayout.addView(dparent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    dparent.addView(divider, dparams);

    LinearLayout buttonBarParent = new LinearLayout(context);
    buttonBarParent.setOrientation(LinearLayout.HORIZONTAL);
    // Added to rootLayout after the scroll view, so the buttons stay below it and never scroll.
    rootLayout.addView(buttonBarParent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    RelativeLayout buttonBarContainerParent = new RelativeLayout(context);
    buttonBarContainerParent.setBackgroundColor(0xff888888);
    buttonBarParent.addView(buttonBarContainerParent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    buttonBar = new LinearLayout(context);
    buttonBar.setOrientation(LinearLayout.HORIZONTAL);
    buttonBar.setBackgroundColor(Color.WHITE);
    RelativeLayout.LayoutParams buttonBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	    ViewGroup.LayoutParams.WRAP_CONTENT);
    buttonBarContainerParent.addView(buttonBar, buttonBarParams);

    LinearLayout.LayoutParams firstButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	    ViewGroup.LayoutParams.FILL_PARENT);
    firstButtonParams.setMargins(AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5), AppUtils
	    .dpToPx(context, 5));

    // Both buttons have weight 1, which splits the bar in half.
    firstButtonParams.weight = 1;

    StateListDrawable firstButtonBackground = new StateListDrawable();
    // Both buttons use background 29 when pressed and 28 otherwise, listed in the same
    // pressed-first order as above.
    firstButtonBackground.addState(new int[] { android.R.attr.state_pressed }, DrawableUtils.getBackgroundDrawable(this.context,
	    29));
    firstButtonBackground.addState(new int[] { android.R.attr.state_enabled }, DrawableUtils.getBackgroundDrawable(this.context,
	    28));

    firstButton = new LinearLayout(this.context);
    firstButton.setGravity(Gravity.CENTER);

   
    firstButton.setBackgroundDrawable(firstButtonBackground);


    firstButton.setTag(1);
    firstButton.setOnClickListener(this);

    firstButtonText = new TextView(context);

    firstButton.addView(firstButtonText);
    firstButtonText.setText(Constants.FIRST_BUTTON_TEXT);

    firstButtonText.setPadding(0, AppUtils.dpToPx(context, 5), 0, AppUtils.dpToPx(context, 5));

    firstButtonText.setTextColor(Color.WHITE);
    firstButtonText.setTextSize(20);

    buttonBar.addView(firstButton, firstButtonParams);

    LinearLayout.LayoutParams secondButtonParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	    ViewGroup.LayoutParams.FILL_PARENT);
    secondButtonParam.setMargins(AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5),
	    AppUtils.dpToPx(context, 5));

    secondButtonParam.weight = 1;

    StateListDrawable secondButtonBackground = new StateListDrawable();
    secondButtonBackground.addState(new int[] { android.R.attr.state_pressed }, DrawableUtils.getBackgroundDrawable(this.context,
	    29));
    secondButtonBackground.addState(new int[] { android.R.attr.state_enabled }, DrawableUtils.getBackgroundDrawable(this.context,
	    28));

    secondButton = new LinearLayout(this.context);
    secondButton.setGravity(Gravity.CENTER);

   
    secondButton.setBackgroundDrawable(secondButtonBackground);


    secondButton.setTag(24);
    secondButton.setOnClickListener(this);

    secondButtonText = new TextView(context);
    secondButton.addView(secondButtonText);
    secondButtonText.setFocusable(false);
    secondButtonText.setText(Constants.SECOND_BUTTON_TEXT);
    secondButtonText.setSingleLine(true);
    secondButtonText.setTextColor(Color.WHITE);
    secondButtonText.setTextSize(20);
    secondButtonText.setPadding(0, AppUtils.dpToPx(context, 5), 0, AppUtils.dpToPx(context, 5));
    buttonBar.addView(secondButton, secondButtonParam);

    gallery = new ImageGallery(context, ViewGroup.LayoutParams.FILL_PARENT);
    gallery.setSpacing(AppUtils.dpToPx(context, 10));
    gallery.setUnselectedAlpha(1.1f);
    // A semi-transparent black backdrop (alpha 0xd0 of 0xff) lets the panel show faintly behind
    // the images.
    gallery.setBackgroundColor(0xd0000000);
    gallery.setPadding(0, AppUtils.dpToPx(context, 10), 0, AppUtils.dpToPx(context, 20));
    gallery.setBitmaps(DrawableUtils.getBitmap(context, 11), DrawableUtils.getBitmap(context, 12));

    RelativeLayout.LayoutParams galleryParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	    ViewGroup.LayoutParams.FILL_PARENT);
    galleryParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
    galleryParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

    // The gallery is added to this view rather than to rootLayout, so when shown it covers the
    // header and the button bar too.
    addView(gallery, galleryParams);
    // Starts hidden; onSelected reveals it, and closeGallery or a tap on a gallery item hides it
    // again.
    gallery.setVisibility(View.GONE);
    gallery.setFadingEdgeLength(0);
    gallery.setOnItemClickListener(new GalleryDismissListener(this));

}

/**
 * Shows a value as K up to 1024 and as M above that, truncating to two decimals rather than
 * rounding. For example, 1536 gives 1536/1024 = 1.5, then 150, which yields "1.5M"; 2000 gives
 * 195.3125, truncated to 195, which yields "1.95M". Exactly 1024 stays "1024K". Below that,
 * Math.ceil rounds fractions up (100.2 becomes "101K"), which never changes the int values that
 * setFileSize passes.
 */
private String formatSize(float size)
{

    if (size > 1024)
    {
	
	return (int)(size/1024 * 100)/100f + "M";
      
    }else
  
   
	return (int) Math.ceil(size) + "K";
}

/**
 * Shows the empty text in place of the list. INVISIBLE keeps the list measured in the frame, so
 * the frame's height does not collapse.
 */
@Override
public void reset()
{
    resultList.setVisibility(View.INVISIBLE);
    emptyText.setVisibility(View.VISIBLE);
}


/**
 * Fills the strip and the gallery with count references to one bitmap 10. Its density is set here
 * and again for each entry in setItems; the value comes from the screen each time, not from the
 * bitmap, so the repeats do not compound. A count of 0 gives empty lists, and a negative count
 * makes new ArrayList throw IllegalArgumentException.
 */
@Override
public void setPlaceholderCount(int count)
{
    // same placeholder bitmap repeated for every slot
    Bitmap icon = DrawableUtils.getBitmap(getContext(), 10);
    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    windowManager.getDefaultDisplay().getMetrics(metrics);
    // On a 240 dpi screen this sets 300, so the bitmap draws at 240/300 = 0.8 of its pixel size.
    icon.setDensity((int) (metrics.densityDpi / 0.8f));

    List bitmapList = new ArrayList(count);
    for (int i = 0; i < count; i++)
	bitmapList.add(icon);
    setItems(bitmapList);

}



@Override
public void setImage(Bitmap image)
{
  
   
    // Unlike the thumbnails, the cover bitmap gets no density change before it is shown.
    coverImage.setImageDrawable(DrawableUtils.toDrawable(getContext(), image));
}

/**
 * Replaces one slot in both thumbnailStrip and gallery with the same Bitmap object; the density
 * change applies to the caller's bitmap as well. pos indexes the list last given to setItems, for
 * both views.
 */
@Override
public void setImageAt(Bitmap image, int pos)
{

    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    windowManager.getDefaultDisplay().getMetrics(metrics);
    // a higher bitmap density makes it draw at 80% of its size
    image.setDensity((int) (metrics.densityDpi / 0.8f));

    thumbnailStrip.setImageAt(image, pos);
    
    gallery.setItemBitmap(image, pos);
}

@Override
public void setClickListener(View.OnClickListener listener)
{
    clickListener = listener;
}

/**
 * Receives result-list row taps; it is null until setSelectListener is called.
 */
private AdapterView.OnItemClickListener itemClickListener = null;
/**
 * Replaced on each addItems call.
 */
private ItemListAdapter adapter;

@Override
public void setSelectListener(AdapterView.OnItemClickListener listener)
{
    itemClickListener = listener;
}

@Override
public void setLabel(String label)
{
	// Each text setter prefixes a Constants label; a null argument shows as "null" after the
	// label, through string concatenation.
	authorText.setText(Constants.LABEL_AUTHOR + label);
 
   
}

/**
 * Adjusts every bitmap's density, then hands the same list to gallery and thumbnailStrip, which
 * keeps their indices aligned for onSelected and setImageAt. The raw List is cast element by
 * element, so a non-Bitmap element throws ClassCastException before either view changes. An empty
 * list clears both views.
 */
@Override
public void setItems(List images)
{
    for (Bitmap bitmap : (List<Bitmap>) images)
    {
	DisplayMetrics metrics = new DisplayMetrics();
	WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	windowManager.getDefaultDisplay().getMetrics(metrics);
	bitmap.setDensity((int) (metrics.densityDpi / 0.8f));
    }
    gallery.setItems(images);
    thumbnailStrip.setImages(images);
}

@Override
public void setExpanded(boolean b)
{

  
	if (b)
	{
	    closeButton.setImageDrawable(DrawableUtils.getDrawable(context, 34));
	}else{
	    closeButton.setImageDrawable(DrawableUtils.getDrawable(context, 34));
        
    	
	}
	
}

/**
 * The opposite of reset: the list is shown, and the empty text is hidden but still takes space.
 */
@Override
public void clear(){
    resultList.setVisibility(View.VISIBLE);
    emptyText.setVisibility(View.INVISIBLE);
    
    
}

/**
 * thumbnailStrip calls this with the tapped index. Because gallery holds the same list, position
 * opens the matching image. This sets the static flag that closeGallery and GalleryDismissListener
 * clear.
 */
@Override
public void onSelected(int position)
{
    gallery.setVisibility(View.VISIBLE);
    gallery.setSelection(position);
    DetailView.galleryShown = true;

}



@Override
public void setSubtitle(String subtitle)
{
	artistText.setText(Constants.LABEL_ARTIST + subtitle);
 
}

/**
 * Builds a new adapter over items on each call, so earlier rows are replaced rather than appended;
 * the list also becomes visible.
 */
@Override
public void addItems(List items){
    adapter = new ItemListAdapter(context,items);
    resultList.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    resultList.setFocusable(false);
    resultList.setVisibility(View.VISIBLE);
}

/**
 * Writes the same text view as setSource, so whichever of the two runs last decides the first
 * button's label.
 */
@Override
public void showEmpty()
{
	firstButtonText.setText(Constants.FIRST_BUTTON_EMPTY_TEXT);

 
}

@Override
public void setFileSize(int size)
{
	sizeText.setText(Constants.LABEL_SIZE + formatSize(size));
 
}

@Override
public void setHint(String hint)
{
	albumText.setText(Constants.LABEL_ALBUM + hint);
 
     }

@Override
public void setSummary(String summary)
{
	summaryText.setText(Constants.LABEL_SUMMARY + summary);
 
}

/**
 * Returns true only when the gallery was visible and is now hidden. Otherwise it returns false and
 * changes nothing, so a caller can tell whether anything was closed.
 */
@Override
public boolean closeGallery()
{
    if (gallery.getVisibility() == View.VISIBLE)
    {
	gallery.setVisibility(View.GONE);
	rootLayout.setVisibility(View.VISIBLE);
	DetailView.galleryShown = false;
	return true;
    }
    return false;
}

@Override
public void setDate(String date)
{
	dateText.setText(Constants.LABEL_DATE +  date);
 
}

@Override
public void setDescription(String text)
{

	description.setText(text);
 
}

/**
 * The this. prefix is needed because the title parameter hides the field.
 */
@Override
public void setTitle(String title)
{
	this.title.setText(title);
 
}

@Override
public void setSource(String msg)
{
	firstButtonText.setText(msg);
 
}

/**
 * Forwards taps from the close button, the reload icon and both buttons; the receiver reads each
 * view's tag to tell them apart. While no listener is set, the tap is dropped.
 */
@Override
public void onClick(View view)
{
    if (clickListener != null)
	clickListener.onClick(view);

}

/**
 * Forwards result-list taps with the same arguments; while no listener is set, the tap is dropped.
 */
@Override
public void onItemClick(AdapterView parent, View view, int position, long id)
{
    if (itemClickListener != null)
	itemClickListener.onItemClick(parent, view, position, id);

}

}
