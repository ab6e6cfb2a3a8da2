/*
 * Binds a list of AppItem rows to CardRowView rows and reacts to each row's action button. For
 * each row, getView first picks a built-in placeholder icon. When external storage is mounted, it
 * looks for the item's icon file under the app's base directory. If the file is missing, getView
 * starts a download tagged -1 and routes its result through CardHandler, which calls
 * notifyDataSetChanged. The next getView pass then finds the file and decodes it. A button click
 * reaches onClick through the row, which uses the Integer position tag that setAction stored on
 * the button.
 */
package wow.funny.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import wow.funny.data.AppItem;
import wow.funny.data.EventTracker;
import wow.funny.model.DownloadNotifier;
import wow.funny.model.NetworkUtil;
import wow.funny.download.DownloadRequest;
import wow.funny.util.AppUtils;
import wow.funny.util.BitmapLoader;
import wow.funny.util.Constants;
import wow.funny.util.DrawableUtils;

public class CardAdapter extends BaseAdapter implements View.OnClickListener {

    Context context;
    /**
     * Replaced on every getView call that starts a download, so it only refers to the most recent
     * one.
     */
    private DownloadNotifier downloader;
    private List items = new ArrayList();
    /**
     * Created with the adapter, so it is bound to the looper of the thread that constructs the
     * adapter; download results are delivered there.
     */
    private Handler handler = new CardHandler(this);

    public CardAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        String folderPath;
        String filePath;
        // Placeholder shown when storage is unmounted, the icon is not yet cached, or a download
        // is still running.
        Bitmap icon = DrawableUtils.getBitmap(this.context, 5);
        Drawable image = DrawableUtils.toDrawable(this.context, icon);
        // A recycled row is reused as is; every field below is overwritten, so nothing from its
        // previous item stays visible.
        CardRowView view = (CardRowView) convertView;
        if (view == null) {
            view = new CardRowView(this, this.context);
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // For an item with id 42 this gives <external storage>/<BASE_DIR>42, and the icon is
            // expected at that folder plus "/" plus ICON_FILE_NAME.
            folderPath = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory())).append("/").append(Constants.BASE_DIR).append(((AppItem) this.items.get(position)).id).toString();
            filePath = new StringBuilder(folderPath).append("/").append(Constants.ICON_FILE_NAME).toString();
            if (new File(filePath).exists()) {
                image = BitmapLoader.decodeDrawable(this.context, filePath);
            } else {
                // Icon not cached yet: download it and refresh the list when done
                this.downloader = new DownloadNotifier(this.context, AppUtils.toBookItem((AppItem) this.items.get(position)), this.handler);
                DownloadRequest request = new DownloadRequest(((AppItem) this.items.get(position)).iconUrl, AppUtils.buildFilePath(this.context, Constants.ICON_FILE_NAME, ((AppItem) this.items.get(position)).id), 0);
                // -1 is the same id value CardHandler requires before it refreshes the list, which
                // tells icon results apart from other downloads.
                request.setTag(Integer.valueOf(-1));
                NetworkUtil.executeRequest(this.context, request, this.downloader);
            }
        }
        view.thumbnail.setImageDrawable(image);
        view.titleView.setText(((AppItem) this.items.get(position)).title);
        view.subtitleView.setText(((AppItem) this.items.get(position)).info);
        // Stores the current position on the button, so onClick can find the right item after the
        // view has been recycled.
        view.setAction(this, position);
        // Only the last row shows the bottom divider; a recycled view hides it again.
        if (position == getCount() - 1) {
            view.showBottomDivider();
        } else {
            view.hideBottomDivider();
        }
        return view;
    }

    public void onClick(View v) {
        // The tag is the Integer position set in getView; a row whose item is null is ignored.
        if (this.items.get(((Integer) v.getTag()).intValue()) != null) {
            AppUtils.openItem(this.context, AppUtils.toBookItem((AppItem) this.items.get(((Integer) v.getTag()).intValue())));
            // The click is recorded under the item's id with event kind 1.
            EventTracker.getInstance().trackEvent(this.context, AppUtils.toBookItem((AppItem) this.items.get(((Integer) v.getTag()).intValue())).id, 1);
            AppUtils.handleAppClick(this.context, (AppItem) this.items.get(((Integer) v.getTag()).intValue()));
        }
    }
}
