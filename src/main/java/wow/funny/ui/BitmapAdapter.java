/*
 * Adapter behind an ImageGallery. It holds a raw list of Bitmaps and turns each one into a
 * Drawable when its row is drawn. New image views are sized to the gallery's itemSize.
 */
package wow.funny.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import wow.funny.util.DrawableUtils;

class BitmapAdapter extends BaseAdapter {
    List items = new ArrayList();
    final ImageGallery gallery;

    BitmapAdapter(ImageGallery gallery) {
        super();
        this.gallery = gallery;
    }

    public List getItems() {
        return items;
    }

    /**
     * The given list is stored as is, so edits made through getItems, as
     * ImageGallery.setItemBitmap does, change this adapter's data. notifyDataSetChanged then
     * triggers the redraw.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView v = null;
        if (convertView == null) {
            v = new ImageView(gallery.getContext());
            v.setAdjustViewBounds(true);
            v.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // itemSize is WRAP_CONTENT unless the gallery was built with the int constructor.
            v.setLayoutParams(new Gallery.LayoutParams(gallery.itemSize, gallery.itemSize));
        } else {
            v = (ImageView) convertView;
        }
        // Every item must be a Bitmap or this cast throws; a recycled view simply gets the new
        // drawable.
        Bitmap bmp = (Bitmap) items.get(position);
        Drawable dra = DrawableUtils.toDrawable(gallery.getContext(), bmp);
        v.setImageDrawable(dra);
        return v;
    }
}
