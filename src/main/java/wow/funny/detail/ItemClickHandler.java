/*
 * Handles a tap on a list row by first flagging the row's item with a status. An item already
 * downloaded is opened with a toast. Otherwise its download state is saved, a command is sent to a
 * service, and a DownloadPanel in mode 1 is shown for it, wired to the hosting ProxyActivity's
 * listener.
 */
package wow.funny.detail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import wow.funny.ProxyActivity;
import wow.funny.VManager;
import wow.funny.util.AppUtils;
import wow.funny.util.Constants;

class ItemClickHandler implements AdapterView.OnItemClickListener {
	final DetailPageView host;
	ItemClickHandler(DetailPageView host) {
		this.host = host;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		host.items.get(position).status = 13;

		if (host.items.get(position).downloaded) {
			AppUtils.openFile(host.activity, host.items.get(position).filePath);
			Toast.makeText(host.activity, Constants.MSG_OPENING + host.items.get(position).title + "...", Toast.LENGTH_SHORT).show();
		} else {
			AppUtils.saveDownloadState(host.activity, host.items.get(position).bookId, 1);

			Intent intent = new Intent(host.activity, VManager.getMainChildService(host.activity));
			intent.putExtra(Constants.EXTRA_COMMAND, 12);
			intent.putExtra(Constants.EXTRA_MODE, 1);

			host.activity.startService(intent);

			// Stored on the host, replacing any panel created by an earlier click.
			host.downloadPanel = new DownloadPanel(host.activity, host.items.get(position));
			// The cast requires the host activity to be a ProxyActivity, or this throws.
			host.downloadPanel.setOnItemClickListener(((ProxyActivity) host.activity).itemClickListener);
			host.downloadPanel.setMode(1);
		}
	}

}
