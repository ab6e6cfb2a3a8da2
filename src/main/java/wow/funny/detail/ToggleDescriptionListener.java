package wow.funny.detail;

import android.view.View;

import wow.funny.util.DrawableUtils;

/**
 * Expands the description past five lines and collapses it again, swapping the arrow.
 */
class ToggleDescriptionListener implements View.OnClickListener {
	final DetailView view;
	private boolean expanded = false;

	ToggleDescriptionListener(DetailView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// Starts collapsed, so the first tap expands.
		expanded = !expanded;
		view.expandIcon.setImageDrawable(DrawableUtils.getDrawable(view.context, expanded ? 13 : 1));
		// 1000 lines acts as no limit; collapsed shows five.
		view.descriptionView.setMaxLines(expanded ? 1000 : 5);
	}
}
