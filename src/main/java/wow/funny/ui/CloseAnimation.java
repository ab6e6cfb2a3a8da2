/*
 * Runnable that steps the slide layout closed. While sX stays above snapCloseDistance it sends
 * message 1 to the layout's handler and reruns after 20 ms; after that it sends 11 once.
 */
package wow.funny.ui;

import android.os.Message;

class CloseAnimation implements Runnable {
    final SlideMenuLayout owner;

    CloseAnimation(SlideMenuLayout owner) {
        this.owner = owner;
    }

    public void run() {
        int sX = (int) (owner.screenWidth * 0.95F + owner.currentPage.view.getLeft());
        Message message = new Message();
        if (sX > owner.snapCloseDistance) {
            message.what = 1;
            owner.handler.sendMessage(message);
            owner.handler.postDelayed(this, 20L);
        } else {
            message.what = 11;
            owner.handler.sendMessage(message);
        }
    }
}
