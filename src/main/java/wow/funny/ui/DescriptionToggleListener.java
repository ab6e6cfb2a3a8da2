/*
 * Tap handler for the description text that flips the panel's expanded flag, showing up to 1000
 * lines with drawable 13, or capping the text at 5 lines with drawable 1.
 */
package wow.funny.ui;

import android.view.View;

import wow.funny.util.DrawableUtils;

class DescriptionToggleListener implements  View.OnClickListener
{
    final MediaDetailView panel;

    DescriptionToggleListener(MediaDetailView detailPanel)
    {
	panel = detailPanel;
    }

    @Override
    public void onClick(View v)
    {
	if (!panel.expanded)
	{
	    // With no expandButton, only the text changes.
	    if (panel.expandButton != null)
		panel.expandButton.setImageDrawable(DrawableUtils
			.getDrawable(panel.context, 13));
	    panel.description.setMaxLines(1000);
	    panel.expanded = true;

	} else
	{
	    if (panel.expandButton != null)
		panel.expandButton.setImageDrawable(DrawableUtils
			.getDrawable(panel.context, 1));
	    panel.description.setMaxLines(5);
	    panel.expanded = false;
	}

    }

}
