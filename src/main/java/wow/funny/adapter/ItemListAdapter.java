/*
 * Binds AppItem entries to ItemRowView rows with an icon, title, summary and action button. Each
 * row starts with a built-in placeholder icon. When storage is mounted, getView looks for the icon
 * under the item's folder, using the file name taken from the icon URL. A missing icon is
 * downloaded with tag -1, and ItemAdapterHandler refreshes the list when the file arrives. A
 * button click opens the item and records it through EventTracker.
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

public class ItemListAdapter extends BaseAdapter implements View.OnClickListener {
    Context context;
    private List items;
    /**
     * Holds only the row bound most recently; getView returns it straight away, so nothing else
     * reads it later.
     */
    private ItemRowView itemView;
    /**
     * Replaced by every download started from getView.
     */
    private DownloadNotifier imageDownloader;
    private Handler handler = new ItemAdapterHandler(this);

    public ItemListAdapter(Context context, List items) {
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
        // Placeholder kept when storage is unmounted or the icon is not cached yet.
        Bitmap icon = DrawableUtils.getBitmap(this.context, 16);
        Drawable image = DrawableUtils.toDrawable(this.context, icon);
        this.itemView = (ItemRowView) convertView;
        if (this.itemView == null) {
            this.itemView = new ItemRowView(this.context);
        }
        String folderPath;
        String filePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            folderPath = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory())).append("/").append(Constants.BASE_DIR).append(((AppItem) this.items.get(position)).id).toString();
            // For id 42 this gives <external storage>/<BASE_DIR>42/<name from icon URL>; the
            // download below targets a file built from the same name and id.
            filePath = new StringBuilder(folderPath).append("/").append(AppUtils.fileNameFromUrl(((AppItem) this.items.get(position)).iconUrl)).toString();
            if (new File(filePath).exists()) {
                image = BitmapLoader.decodeDrawable(this.context, filePath);
            } else {
                // Icon not cached yet: download it and refresh the list when done
                this.imageDownloader = new DownloadNotifier(this.context, AppUtils.toBookItem((AppItem) this.items.get(position)), this.handler);
                DownloadRequest request = new DownloadRequest(((AppItem) this.items.get(position)).iconUrl, AppUtils.buildFilePath(this.context, AppUtils.fileNameFromUrl(((AppItem) this.items.get(position)).iconUrl), ((AppItem) this.items.get(position)).id), 0);
                // -1 matches the id ItemAdapterHandler requires before calling
                // notifyDataSetChanged.
                request.setTag(Integer.valueOf(-1));
                NetworkUtil.executeRequest(this.context, request, this.imageDownloader);
            }
        }
        this.itemView.setTitle(((AppItem) this.items.get(position)).title);
        this.itemView.setImage(image);
        this.itemView.setSubtitle(((AppItem) this.items.get(position)).summary);
        // Stores the position as the button tag for onClick.
        this.itemView.setAction(this, position);
        return this.itemView;
    }

    public void onClick(View v) {
        // The tag is the Integer position from setAction; a null item is ignored.
        if (this.items.get(((Integer) v.getTag()).intValue()) != null) {
            AppUtils.openItem(this.context, AppUtils.toBookItem((AppItem) this.items.get(((Integer) v.getTag()).intValue())));
            // Tracked under the item's id with event kind 1.
            EventTracker.getInstance().trackEvent(this.context, AppUtils.toBookItem((AppItem) this.items.get(((Integer) v.getTag()).intValue())).id, 1);
        }
    }
}
