/*
 * A TimerTask that calls navigateToNextScreen on the given start activity, on the Timer's thread.
 */
package app.base;

import java.util.TimerTask;

public class StartRedirectTask extends TimerTask {

	public final BaseStartActivity target;
	
	public StartRedirectTask(BaseStartActivity target){
		this.target = target;
	}
	
	@Override
	public void run() {
		target.navigateToNextScreen();
	}

}
