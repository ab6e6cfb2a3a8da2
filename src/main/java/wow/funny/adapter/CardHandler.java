/*
 * Receives icon-download results for CardAdapter, loads the saved image, and refreshes the whole
 * list only when the result carries id -1, the tag CardAdapter puts on its icon requests.
 */
package wow.funny.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import wow.funny.util.AppUtils;
import wow.funny.util.Constants;

class CardHandler extends Handler {
    final CardAdapter adapter;

    CardHandler(CardAdapter adapter) {
        this.adapter = adapter;
    }

    public void handleMessage(Message msg) {

        Bundle b = msg.getData();
        int id = b.getInt(Constants.KEY_ID);
        String path = b.getString(Constants.KEY_PATH);
        // A message without a path is dropped, and so is an image that fails to load, so the list
        // is not redrawn for nothing.
        if (path != null) {
            Object d = AppUtils.loadImage(this.adapter.context, path, false);
            if (d != null && id == -1) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }
}
