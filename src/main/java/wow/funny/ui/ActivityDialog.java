/*
 * Dialog whose back press, after the normal dismissal, calls finishStack and then
 * setFinishing(false) on its owner, which must be a ProxyActivity or these casts throw.
 */
package wow.funny.ui;

import android.app.Activity;
import android.app.Dialog;

import wow.funny.ProxyActivity;

public class ActivityDialog extends Dialog {
    private Activity activity;

    protected ActivityDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ((ProxyActivity) activity).finishStack();
        ((ProxyActivity) activity).setFinishing(false);
    }
}
