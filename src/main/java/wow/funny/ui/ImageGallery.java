/*
 * Gallery of bitmaps that paints a row of indicator images along its bottom edge and turns each
 * fling into a single key step. The constructor installs a BitmapAdapter, which setItems and
 * setItemBitmap reach through getAdapter. draw runs the normal gallery drawing first and the
 * indicators afterwards, so the indicators lie on top.
 */
package wow.funny.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;

import java.util.List;

public class ImageGallery extends Gallery {
    private Bitmap selectedBitmap;
    private Bitmap unselectedBitmap;
    int itemSize = ViewGroup.LayoutParams.WRAP_CONTENT;

    public ImageGallery(Context context) {
        this(context, null);
    }

    /**
     * itemSize is set after the chained constructor has created the adapter; the adapter reads it
     * only when it builds views.
     */
    public ImageGallery(Context context,int itemSize) {
        this(context, null);
        this.itemSize = itemSize;

    }

    public ImageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new BitmapAdapter(this));
    }

    private void drawIndicators(Canvas canvas) {
        int count = getAdapter().getCount();
        if (count <= 0) return;
        // Indicators appear only after setBitmaps has supplied both images.
        if ((unselectedBitmap == null) || (selectedBitmap == null)) return;
        int width = unselectedBitmap.getWidth();
        int height = unselectedBitmap.getHeight();
        int position = getSelectedItemPosition();
        int space = 10;
        // This centres the row. With an image width of 20, a count of 3 and a space of 10, the row
        // is 80 wide, so on a 480-wide view sx starts at 200.
        int sx = (getWidth() - (width * count) - space * (count - 1)) / 2;
        int sy = getHeight() - height - space;
        for (int i = 0; i < count; i++) {
            if (i != position) {
                canvas.drawBitmap(unselectedBitmap, sx, sy, null);
            } else {
                canvas.drawBitmap(selectedBitmap, sx, sy, null);
            }
            sx += width + space;
        }
    }

    private boolean isSwipeRight(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    public void setItemBitmap(Bitmap bmp, int position) {
        BitmapAdapter adapter = (BitmapAdapter) getAdapter();
        List items = adapter.getItems();
        // List.set throws if position is outside the current list.
        items.set(position, bmp);
        adapter.notifyDataSetChanged();
    }

    public void setBitmaps(Bitmap unselectedBitmap, Bitmap selectedBitmap) {
        this.unselectedBitmap = unselectedBitmap;
        this.selectedBitmap = selectedBitmap;
        // setBitmaps dereferences both arguments, so neither may be null.
        this.unselectedBitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
        this.selectedBitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
    }

    public void setItems(List list) {
        BitmapAdapter adapter = (BitmapAdapter) getAdapter();
        adapter.setItems(list);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawIndicators(canvas);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A rightward swipe becomes DPAD_LEFT (previous item) and a leftward swipe becomes
        // DPAD_RIGHT. The velocity is ignored, and returning true keeps the gallery's own fling
        // scroll from running.
        int code = isSwipeRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(code, null);
        return true;
    }
}
