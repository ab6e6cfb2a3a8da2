/*
 * Runs a started service that calls the shared VManager's getMessage as soon as it is created,
 * then again every hour through a Handler loop until the service is destroyed; onAppStart is how
 * callers start it.
 */
package selvenor.daquan.andorid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import wow.funny.VManager;

public class AdService extends Service {
	private static Handler mHandler;
	/**
	 * 3,600,000 ms is 60 × 60 × 1000, so one hour passes between getMessage calls.
	 */
	private static final int VEEGAO_TS_DELAYED_TIME = 3600000;
	private VManager mvgTsManager;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mvgTsManager = VManager.getInstance(getApplicationContext());
		mHandler = new Handler();
		mHandler.post(mVeeGaoTs);
	}
	
	
    
	@Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacks(mVeeGaoTs);
        }
        
    }

    /**
     * Each run schedules the next one, so the hour is counted from the end of one call to the
     * start of the next.
     */
    private final Runnable mVeeGaoTs = new Runnable() {
        @Override
        public void run() {
            mvgTsManager.getMessage(getApplicationContext(), false);
            if (mHandler != null) {
            	mHandler.postDelayed(this, VEEGAO_TS_DELAYED_TIME);
            }
        }
    };






	public static void onAppStart(Context mContext) {
		Intent startIntent = new Intent();
		startIntent.setClass(mContext, AdService.class);
		mContext.startService(startIntent);
	}

	public static void onAppStop(Context mContext) {

	}

}
