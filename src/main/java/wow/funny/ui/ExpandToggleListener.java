/*
 * Tap handler for the arrow icon that does the same toggle through the shared panel.expanded flag,
 * so a tap on the icon undoes a tap on the text and the reverse.
 */
package wow.funny.ui;

import android.view.View;

import wow.funny.util.DrawableUtils;

class ExpandToggleListener implements  View.OnClickListener
{
    final MediaDetailView panel;

    ExpandToggleListener(MediaDetailView detailPanel)
    {
	panel = detailPanel;
    }

    @Override
    public void onClick(View v)
    {
	if (!panel.expanded)
	{
	    panel.expandButton.setImageDrawable(DrawableUtils
		    .getDrawable(panel.context, 13));
	    panel.description.setMaxLines(1000);
	    panel.expanded = true;

	} else
	{
	    panel.expandButton.setImageDrawable(DrawableUtils
		    .getDrawable(panel.context, 1));
	    panel.description.setMaxLines(5);
	    panel.expanded = false;
	}

    }

}
