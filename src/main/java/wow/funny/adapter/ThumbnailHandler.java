/*
 * Delivers a finished cover download to DownloadListAdapter's list. It reads the item id and file
 * path from the message and finds the row currently tagged "item"+id in listView. If that file
 * decodes, the handler sets it as the row's cover.
 */
package wow.funny.adapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import wow.funny.detail.ItemView;
import wow.funny.util.BitmapLoader;
import wow.funny.util.Constants;

public class ThumbnailHandler extends Handler {
    private ItemView view;
    final DownloadListAdapter adapter;

    public ThumbnailHandler(DownloadListAdapter adapter, ItemView view) {
        this.adapter = adapter;
        this.view = view;
    }

    public void handleMessage(Message msg) {

        Bundle b = msg.getData();
        int itemId = b.getInt(Constants.KEY_ID);
        // The row is looked up by tag instead of using the view given at construction, because
        // that view may already show another item. If the row has scrolled away, target is null
        // and the cover is skipped; the next getView finds the file on disk.
        ItemView target = (ItemView) adapter.listView.findViewWithTag("item" + itemId);
        String path = b.getString(Constants.KEY_PATH);
        File imageFile = new File(path);
        if (imageFile.exists()) {
            Drawable drawable = BitmapLoader.decodeDrawable(adapter.context, imageFile.getAbsolutePath());
            if (drawable != null && target != null) {
                target.setCover(drawable);
            }
        }
    }
}
