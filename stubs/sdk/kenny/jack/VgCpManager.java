package kenny.jack;

import android.content.Context;

/**
 * Stand-in for another maker's SDK, which cannot be had here: it only keeps the V id it is given.
 */
public class VgCpManager {
	private static VgCpManager instance;
	private String vId;

	public static synchronized VgCpManager getInstance() {
		if (instance == null) {
			instance = new VgCpManager();
		}
		return instance;
	}

	public void setVId(Context context, String id) {
		vId = id;
	}
}
