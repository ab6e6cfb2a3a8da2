/*
 * At process start, sets the same ID on both VgCpManager and VManager, then starts AdService so
 * its hourly loop begins with the app.
 */
package selvenor.daquan.andorid;

import android.app.Application;
import android.util.Log;

import kenny.jack.VgCpManager;

import wow.funny.VManager;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

		// 全局  - ID初始化
		VgCpManager.getInstance().setVId(this,
				"YOUR_V_ID");
		VManager.getInstance(this).setVId(this,
				"YOUR_V_ID");
		AdService.onAppStart(getApplicationContext());
		Log.e("aa", "App start");
	}



}
