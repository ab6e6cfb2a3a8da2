/*
 * Keeps a side menu panel and one page view, and slides the page horizontally over the menu by
 * drag or by animation. dispatchTouchEvent decides when a horizontal drag starts, moves the page
 * through offsetPages, and on release calls openMenu or closeMenu. Animated moves post
 * OpenAnimation or CloseAnimation to handler; these re-post every 20 ms, and SlideHandler applies
 * their messages using screenWidth, slideState, scrollOffset and the snap distances shared here.
 * setPages must run before the first measure or layout, since both dereference currentPage and
 * sideMenu.
 */
package wow.funny.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

import wow.funny.detail.DetailView;
import wow.funny.util.AppUtils;

public class SlideMenuLayout extends ViewGroup {
    private Context context;
    /**
     * Rerolled to 0 or 1 by every updateScreenSize call; being static, it holds the latest roll
     * from any instance.
     */
    public static int sRandomSide=0;
    private PanelView sideMenu;
    PageItem currentPage;
    private int pageIndex;
    private int screenHeight;
    int screenWidth;

    private int downX, downY;
    private boolean dragging;
    /**
     * 0 when idle; 1 from an ACTION_DOWN until the matching ACTION_UP resets it.
     */
    private int touchState = 0;
    /**
     * 0 lets onLayout reposition the children. During a drag from slideState 0, offsetPages sets
     * it to 1 or 2 by the sign of the page's left edge, so layout passes leave the page where the
     * finger put it.
     */
    private int menuState = 0;
    /**
     * 0 puts the page at left 0 and 2 shifts it left by 95% of the width; offsetPages mirrors the
     * base position for 1.
     */
    int slideState = 2;
    private final float slideRatio = 0.95f;
    private int swipeDistance = 200;
    private final int frameDelay = 20;
    /**
     * Progress of an animated open, grown by OpenAnimation and applied by SlideHandler; it is
     * zeroed on each ACTION_DOWN.
     */
    int scrollOffset;
    /**
     * updateScreenSize replaces both defaults with a fifth and a tenth of the screen width.
     */
    int snapOpenDistance = 90;
    int snapCloseDistance = 40;
    private boolean initialized = false;
    private boolean animate = true;
    boolean animating = false;
    private boolean touchEnabled = true;
    private boolean autoOpened = false;
    // Receives the animation steps posted by OpenAnimation and CloseAnimation
    Handler handler = new SlideHandler(this);


    public SlideMenuLayout(Context context) {
        super(context);
        this.context = context;
        this.updateScreenSize();
    }

    /**
     * context must be an Activity or this cast throws. On a 480 px wide screen this gives a
     * snapOpenDistance of 96, a snapCloseDistance of 48 and a swipeDistance of 96, if AppUtils
     * reports the same width.
     */
    public void updateScreenSize() {
        Random rnd = new Random();
        sRandomSide = rnd.nextInt(2);
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        this.screenWidth = display.getWidth();
        this.screenHeight = display.getHeight();
        this.snapOpenDistance = AppUtils.getScreenWidth(this.context) / 5;
        this.snapCloseDistance = AppUtils.getScreenWidth(this.context) / 10;
        this.swipeDistance = (int) (this.screenWidth / 5.0);
    }

    /**
     * offset is in pixels towards the left. In slideState 0 the page's new left edge is -offset.
     * In other states it is -(base + offset), where base is 95% of the width, negated in state 1.
     * For example, with a width of 480 in state 2, an offset of -100 gives temp 356, which puts
     * the page 100 px right of its resting place at -456.
     */
    public void offsetPages(int offset) {
        int originScrollX = currentPage.getView().getLeft();
        if(slideState == 0) {
            // Menu visibility follows the page's left edge before this move: right of 0 hides the
            // menu, left of 0 shows it.
            if(originScrollX > 0) {
                if (menuState != 1) {
                    menuState = 1;
                }
                sideMenu.getRootView().setVisibility(View.GONE);
            } else if (originScrollX < 0) {
                if (menuState != 2) {
                    menuState = 2;
                }
                sideMenu.getRootView().setVisibility(View.VISIBLE);
            } else {
                menuState = 0;
            }

            currentPage.getView().layout(-offset, 0, screenWidth - offset, screenHeight);
        }
        else
        {
            int temp = (int) (screenWidth * slideRatio);
            if(slideState == 1)
                temp *= -1;
            temp += offset;
            currentPage.getView().layout(-temp, 0, screenWidth - temp, screenHeight);
        }
    }

    public void setPages(PageItem page, PanelView menu, int position) {
        pageIndex = position;
        // Only the first menu passed in is added; later menus are ignored.
        if (sideMenu == null) {
            sideMenu = menu;
            addView(sideMenu.getRootView());
        }
        if (currentPage == null) {
            addView(page.view);
        } else {
            removeView(currentPage.view);
            addView(page.view);
        }
        currentPage = page;
        // The first call opens without animation because initialized is still false; later calls
        // animate the open.
        if (animate)
            openMenu(initialized, 0);
        else
            animate = true;
        if (initialized == false)
            initialized = true;
    }

    public void closeMenu(boolean animated) {
        // The animated path ends when CloseAnimation sends message 11, which calls back here with
        // false.
        if (animated) {
            handler.postDelayed(new CloseAnimation(this), 0);
        } else {
            // With a width of 480, sX is 456, so the menu spans 24 to 480 and the page moves to
            // -456.
            int sX = (int) (screenWidth * slideRatio);
            sideMenu.getRootView().layout(screenWidth - sX, 0, screenWidth, screenHeight);
            currentPage.getView().layout(-sX, 0, screenWidth - sX, screenHeight);
            slideState  = 2;
            // The page has come to rest, so layout may run again (see onLayout).
            menuState = 0;
            currentPage.setSlideState(slideState);
        }
    }

    public void openMenu(boolean animated, int startOffset) {
        // startOffset seeds scrollOffset, which OpenAnimation grows on each step until message 10
        // calls back here with false.
        if (animated) {
            scrollOffset = startOffset;
            handler.postDelayed(new OpenAnimation(this), 0);
        } else {
            sideMenu.getRootView().setVisibility(View.VISIBLE);
            int sX = (int) (screenWidth * slideRatio);
            // The page fills the screen from 0; the menu, added first, is drawn beneath it.
            currentPage.getView().layout(0, 0, screenWidth, screenHeight);
            sideMenu.getRootView().layout(screenWidth - sX, 0, screenWidth, screenHeight);
            slideState=(slideState == 0) ? slideState : 0;
            menuState = 0;
            currentPage.setSlideState(slideState);
        }
    }

    public void toggleMenu() {
        if (slideState == 0) {
            closeMenu(true);
        } else {
            openMenu(true, 0);
        }
    }

    public boolean isPageSlidable() {
        return currentPage != null && currentPage.canSlide();
    }

    public boolean consumeAutoOpen() {
        // Returns true only when it toggles, which from slideState 0 starts an animated close.
        if (autoOpened == false && slideState == 0) {
            toggleMenu();
            autoOpened = true;
            return true;
        } else {
            return false;
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the detail gallery is shown, touches go straight to the children and nothing
        // slides.
        if (DetailView.galleryShown) {
            return super.dispatchTouchEvent(event);
        }
        if (touchEnabled == false) return false;

        try
        {
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                    // The down event reaches the children too, so taps still work before any drag
                    // is recognised.
                    super.dispatchTouchEvent(event);
                    downY = (int) y;
                    scrollOffset = 0;
                    if (touchState == 0)
                    {
                        touchState = 1;
                        downX = (int) x;
                        dragging = false;
                        menuState = 0;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    currentPage.setEnabled(true);
                    if (touchState == 1) {
                        if (dragging) {
                            // A drag of at least 50 px goes to the other state. If slideState is
                            // not 0, the open animation starts from screenWidth minus the page's
                            // distance from 0; for example, 480 - 300 gives 180.
                            if (Math.abs(downX - (int) x) >= 50) {
                                if (slideState == 0) {
                                    closeMenu(true);
                                } else {
                                    int recover = screenWidth - Math.abs(currentPage.view.getLeft());
                                    openMenu(true, screenWidth - Math.abs(currentPage.view.getLeft()));
                                }
                            } else {
                                // Shorter drags settle back: state 0 snaps in place, and state 2
                                // closes with animation.
                                if (slideState == 0) {
                                    openMenu(false, 0);
                                }
                                if (slideState == 2) {
                                    closeMenu(true);
                                }
                            }
                            menuState = 0;
                        } else {
                            // Without a drag, the up event belongs to the children and false is
                            // returned.
                            super.dispatchTouchEvent(event);
                            touchState = 0;
                            return false;
                        }
                    }
                    super.onTouchEvent(event);
                    touchState = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dY = (int) y;
                    int dX = (int) x;
                    int swipeThreshold = 10;
                    super.dispatchTouchEvent(event);
                    if (!dragging) {

                        // Before a drag starts, mostly vertical movement is passed to normal
                        // handling for this move.
                        if (Math.abs(dY - downY) > Math.abs(dX - downX)) {
                            return super.onTouchEvent(event);
                        }

                        // A drag starts after the finger moves more than 10 px left, or more than
                        // 10 px either way in slideState 2.
                        if (downX - dX > swipeThreshold || (Math.abs(downX - dX) > swipeThreshold && slideState == 2)) {
                            dragging = true;
                        }
                    }
                    if (dragging) {
                        if (touchState == 1) {
                            int difference = downX - dX;
                            // From slideState 0, only leftward movement (difference >= 0) moves
                            // the page.
                            if (difference >= 0 || slideState != 0) {
                                if (Math.abs(dX - downX) <= swipeThreshold)
                                    return false;
                                int menuOffset = currentPage.view.getLeft();
                                dragging = true;
                                // In slideState 2, a leftward move cancels the drag and leaves the
                                // page in place.
                                if (difference > 0 && slideState == 2) {
                                    dragging = false;
                                    break;
                                }

                                // The page is disabled while it follows the finger; ACTION_UP
                                // enables it again.
                                currentPage.setEnabled(false);
                                offsetPages(difference);
                            }
                        }
                        return false;
                    }
                    break;
            }
            return true;
        } catch (ArrayIndexOutOfBoundsException e) {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skipped mid-drag (menuState 1 or 2), so a relayout does not undo the finger's offset.
        if (menuState == 0) {
            if (slideState == 0) {
                int sX = (int) (screenWidth * slideRatio);
                currentPage.getView().layout(0, 0, screenWidth, screenHeight);
                sideMenu.getRootView().layout(screenWidth - sX, 0, screenWidth, screenHeight);
            } else if (slideState == 2) {
                closeMenu(false);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The page is measured with the parent's specs, and the menu's width is set to 95% of the
        // screen width through setWidth.
        int sX =  (int) (this.screenWidth * slideRatio);

        currentPage.view.measure(widthMeasureSpec, heightMeasureSpec);
        sideMenu.getRootView().measure (MeasureSpec.UNSPECIFIED, heightMeasureSpec);
        sideMenu.setWidth(sX);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
