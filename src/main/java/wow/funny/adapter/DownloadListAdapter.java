/*
 * Shows BookItem entries in ItemView rows, each with a cover, texts, an optional badge and an
 * action button. getView shows a cover file already saved on external storage. Otherwise it shows
 * a placeholder and, once per item name, starts a background ThumbnailLoader. That loader
 * downloads the cover and reports to a ThumbnailHandler, which finds the row currently tagged
 * "item"+id in listView and sets its cover. Button clicks open the item, record event kind 2, and
 * pass it to AppUtils.handleBookClick.
 */
package wow.funny.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import wow.funny.detail.ItemView;
import wow.funny.model.BookItem;
import wow.funny.model.DownloadNotifier;
import wow.funny.util.AppUtils;
import wow.funny.util.BitmapLoader;
import wow.funny.util.Constants;
import wow.funny.util.DrawableUtils;

public class DownloadListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Names of items whose cover download has started. getView adds to it and nothing here removes
     * from it, so each name is requested at most once per adapter.
     */
    private ArrayList pendingNames = new ArrayList();
    Context context;
    /**
     * Assigned by ThumbnailLoader on its worker thread; it holds whichever notifier was created
     * last.
     */
    DownloadNotifier downloader;
    /**
     * Used by ThumbnailHandler to find the row that currently shows a given item id.
     */
    ListView listView;
    private List items;

    public DownloadListAdapter(Context context, List items, ListView listView) {
        this.context = context;
        this.items = items;
        this.listView = listView;
    }


    private void startLoading(BookItem item, Handler handler) {

        // One new thread per cover, so the download request is set up off the calling thread.
        Thread thumbnailLoader = new Thread(new ThumbnailLoader(this, item, handler));
        thumbnailLoader.start();
    }


    /**
     * pendingNames is kept, so covers that were already started are not requested again for the
     * new list.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    // Whether a cover download for this key was already started
    public boolean isPending(String key) {
        // A linear scan; for example, with ["a", "b"] pending, isPending("b") matches at index 1
        // and returns true.
        if (this.pendingNames.size() > 0) {
            for (int i = 0; i < this.pendingNames.size(); i++) {
                if (key.equals(this.pendingNames.get(i))) {
                    return true;
                }
            }
        }
        return false;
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
        ItemView view;
        if (convertView == null) {
            view = new ItemView(this.context);
        } else {
            view = (ItemView) convertView;
        }
        BookItem item = (BookItem) this.items.get(position);
        int id = item.id;
        view.setPosition(id);
        // The view is tagged with the item id, not the position, so ThumbnailHandler can find the
        // current view for the id after recycling; as text, so no button's position tag matches it.
        view.setTag("item" + id);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
        // Takes the text after the last "/" and adds IMAGE_SUFFIX; for example, a URL ending in
        // /img/c12.jpg gives "c12.jpg" plus the suffix. A URL with no "/" gives lastIndexOf -1, so
        // the whole URL is used.
        String coverName = item.coverUrl.substring(item.coverUrl.lastIndexOf("/") + 1) + Constants.IMAGE_SUFFIX;
        String dir = Constants.BASE_DIR + id;
        File localFile = new File(Environment.getExternalStorageDirectory(), dir + "/" + coverName);
        if (localFile.exists()) {
            Drawable cover = BitmapLoader.decodeDrawable(this.context, localFile.getAbsolutePath());
            // A file that fails to decode shows the placeholder, not the recycled view's old cover.
            view.setCover(cover != null ? cover : DrawableUtils.getDrawable(this.context, 16));
        } else {
            view.setCover(DrawableUtils.getDrawable(this.context, 16));
            // Deduplicated by name, while the cover file itself is stored under the item's id.
            if (!isPending(item.name)) {
                this.pendingNames.add(item.name);
                // The handler receives this view, but the cover is placed by looking up the tag,
                // which still works after recycling.
                startLoading(item, new ThumbnailHandler(this, view));
            }
        }
        view.setTitle(item.title);
        view.setSubtitle(item.subtitle);
        view.setDescription(item.description);
        view.setIndex(item.index);
        // The badge is cleared before it is set, so a recycled view never keeps the badge of its
        // previous item.
        view.setBadgeVisible(false);
        // The position, not the id, is what onClick reads back from the button tag.
        view.setActionListener(this, position);
        if (item.hasBadge) {
            view.setBadgeVisible(true);
        }
        // Built again on every bind, with pressed listed before enabled so the pressed color can
        // win.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(-2038553));
        background.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(-657931));

        view.setBackgroundDrawable(background);
        return view;
    }

    public void onClick(View v) {
        if (this.items.get(((Integer) v.getTag()).intValue()) != null) {
            AppUtils.openItem(this.context, (BookItem) this.items.get(((Integer) v.getTag()).intValue()));
            // Recorded under the item's id with event kind 2, which is separate from the kind 1
            // the app-list adapters use.
            AppUtils.recordEvent(this.context, ((BookItem) this.items.get(((Integer) v.getTag()).intValue())).id, 2);
            AppUtils.handleBookClick(this.context, (BookItem) this.items.get(((Integer) v.getTag()).intValue()));
        }
    }
}
