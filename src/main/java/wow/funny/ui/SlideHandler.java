/*
 * Applies each animation message to its SlideMenuLayout while holding the layout's monitor.
 * Messages 1, 2 and 0 shift the page through offsetPages. Messages 11 and 10 clear animating and
 * finish a close or open by calling closeMenu(false) or openMenu(false, 0).
 */
package wow.funny.ui;

import android.os.Handler;
import android.os.Message;

class SlideHandler extends Handler {
    final SlideMenuLayout owner;

    SlideHandler(SlideMenuLayout owner) {
        super();
        this.owner = owner;
    }

    public void handleMessage(Message msg) {

        synchronized (owner) {
            owner.animating = true;
            // Each message moves the page one animation step or ends the animation
            int maxMove = (int) (owner.screenWidth * 0.95F / 5.0F);

            int currentX = owner.currentPage.getView().getLeft();

            if (msg.what == 1) {
                int move = maxMove - currentX;
                owner.offsetPages(move);
            }

            if (msg.what == 11) {
                owner.animating = false;
                owner.closeMenu(false);
            }

            if (msg.what == 2) {
                int move = currentX + -1 * maxMove;
                owner.offsetPages(move);
            }

            if (msg.what == 0) {
                // OpenAnimation sets slideState to 2 before every message 0, so its growing
                // scrollOffset is applied negated.
                if (owner.slideState == 2) {
                    owner.offsetPages(owner.scrollOffset * -1);
                } else {
                    owner.offsetPages(owner.scrollOffset);
                }
            }
            if (msg.what == 10) {
                owner.animating = false;
                owner.openMenu(false, 0);
            }
        }
    }
}
