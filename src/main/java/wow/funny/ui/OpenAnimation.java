/*
 * Runnable that steps the slide layout open. While the page's left edge is farther than
 * snapOpenDistance from 0, it grows scrollOffset by that distance, sets slideState to 2, sends
 * message 0 and reruns after 20 ms. Otherwise it sends 10.
 */
package wow.funny.ui;

import android.os.Message;

class OpenAnimation implements Runnable {
    final SlideMenuLayout owner;

    OpenAnimation(SlideMenuLayout owner) {
        this.owner = owner;
    }

    public void run() {
        int sX = 0;
        sX += Math.abs(owner.currentPage.view.getLeft());
        Message message = new Message();
        if (sX > owner.snapOpenDistance) {
            message.what = 0;
            owner.scrollOffset += owner.snapOpenDistance;
            owner.slideState = 2;
            owner.handler.sendMessage(message);
            owner.handler.postDelayed(this, 20L);
        } else {
            message.what = 10;
            owner.handler.sendMessage(message);
        }
    }
}
