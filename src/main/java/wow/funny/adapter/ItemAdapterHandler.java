/*
 * Receives icon-download results for ItemListAdapter and loads the saved image. It refreshes the
 * whole list only when the id is -1, the tag ItemListAdapter puts on its icon requests.
 */
package wow.funny.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import wow.funny.util.AppUtils;
import wow.funny.util.Constants;

class ItemAdapterHandler extends Handler {
    final ItemListAdapter adapter;

    ItemAdapterHandler(ItemListAdapter adapter) {
        this.adapter = adapter;
    }

    public void handleMessage(Message msg) {

        Bundle b = msg.getData();
        int id = b.getInt(Constants.KEY_ID);
        String path = b.getString(Constants.KEY_PATH);
        // A message without a path, or an image that fails to load, causes no redraw.
        if (path != null) {
            Object d = AppUtils.loadImage(this.adapter.context, path, false);
            if (d != null && id == -1) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }
}
