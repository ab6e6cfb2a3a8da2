/*
 * With loadState 0 the whole detail screen is rebuilt; otherwise only the list's current load is
 * finished.
 */
package wow.funny.detail;

class PageLoadRunnable implements Runnable {
	final DetailPageView owner;
	
	PageLoadRunnable(DetailPageView owner) {
		this.owner = owner;
	}
	  @Override
	  public void run() {
		  if(owner.loadState==0){
			  owner.activity.setContentView(owner.buildView(false));
		  }else{
			  owner.listPanel.onLoadFinished();
		  }
	  }
	}
