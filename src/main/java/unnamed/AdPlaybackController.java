/*
 * Sends clicks on the ad's sound, full-screen, skip and detail buttons to a ControlListener. It
 * also drives a once-per-second tick by posting message 101 to the public handler from a Timer
 * thread. The handler must be set before startTimer runs. stopTimer cancels the timer and drops
 * any 101 messages still queued.
 */
package unnamed;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告播放控制类
 *
 */

@NBSInstrumented
public class AdPlaybackController implements View.OnClickListener {

	private ControlListener listener;
	private MediaPlayer player;
	private Timer timer;
	public Handler handler;

	/**
	 * 定义点击回调接口方法
	 */
	public interface ControlListener {
		public void onSoundClick(View view);

		public void onFullScreenClick(View view);

		public void onSkipClick();

		public void onAdDetailClick();
	}

	@Override
	public void onClick(View view) {
		NBSActionInstrumentation.onClickEventEnter(view,this);
		// Dispatches on the view id; a click from a view with any other id is ignored, and the
		// exit call after the switch still runs.
		switch (view.getId()) {
		case R.id.sound_button:
			listener.onSoundClick(view);
			break;
		case R.id.full_screen_button:
			listener.onFullScreenClick(view);
			break;
		case R.id.skip_button:
			listener.onSkipClick();
			break;
		case R.id.ad_detail_button:
			listener.onAdDetailClick();
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}


	public void setPlayer(MediaPlayer player) {
		this.player = player;
	}

	public void startTimer() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer's background thread, so the tick is passed to the
				// Handler's thread as message 101. The first tick fires at once (delay 0), then
				// every 1000 ms.
				handler.obtainMessage(101).sendToTarget();
			}
		}, 0, 1000);
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (handler != null) {
			// Removes ticks that were queued but not yet handled, so none is delivered after
			// stopping.
			handler.removeMessages(101);
		}
	}
}
