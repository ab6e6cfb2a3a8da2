/*
 * Item-click handler for the full-screen gallery: a tap on any image hides the gallery if it is
 * visible and clears the static DetailView.galleryShown flag that onSelected sets.
 */
package wow.funny.ui;

import android.view.View;
import android.widget.AdapterView;

import wow.funny.detail.DetailView;

class GalleryDismissListener implements  AdapterView.OnItemClickListener
{
    final MediaDetailView panel;

    GalleryDismissListener(MediaDetailView detailPanel)
    {
	panel = detailPanel;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
	if (panel.gallery.getVisibility() == View.VISIBLE)
	{
	    panel.gallery.setVisibility(View.GONE);
	    DetailView.galleryShown = false;
	}

    }

}
