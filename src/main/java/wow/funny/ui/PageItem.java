/*
 * Plain holder for a page view plus its slide state, container and enabled flag, which
 * SlideMenuLayout updates as the page moves; canSlide always returns false here.
 */
package wow.funny.ui;

import android.view.View;

public class PageItem {
    public View view;
    public int slideState;
    public SlideMenuLayout container;
    public boolean enabled = true;
    public View getView() {
        return view;
    }

    public void setSlideState(int slideState) {
        this.slideState = slideState;
    }

    public void setContainer(SlideMenuLayout container) {
        this.container = container;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public boolean canSlide() {
        return false;
    }
}
