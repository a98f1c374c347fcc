/*
 * Plays one audio clip at a time through a single shared instance, and relays proximity-sensor
 * readings as audio-mode choices. play() swaps the listeners, stops and releases any current
 * player, remembers the new Playable, and starts a ResolveUrlTask. That task downloads the URL
 * into a cache file off the main thread, then hands the path to startPlayback(), which prepares a
 * MediaPlayer asynchronously; onPrepared, onCompletion and onError then report to the current
 * PlayerListener. The playable field is shared with the task and compared by identity, so a
 * download that finishes after a newer play() or stop() is dropped. init(ctx) must run before the
 * sensor and audio-mode methods do anything.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;

public final class AudioPlayerManager implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        SensorEventListener {

    /**
     * Created eagerly when the class loads, so every caller of getInstance() shares the player,
     * listeners and sensor state below.
     */
    private static final AudioPlayerManager instance = new AudioPlayerManager();
    private MediaPlayer mediaPlayer;
    private SensorListener sensorListener;
    private AudioManager audioManager;
    private SensorManager sensorManager;
    /**
     * Receives events for the clip now loading or playing; play() moves the old value into
     * previousListener before replacing it.
     */
    private PlayerListener currentListener;
    /**
     * Holds the listener displaced by the latest play(), so that stop(true) can send onStop to it
     * rather than to the new listener.
     */
    private PlayerListener previousListener;
    /**
     * Compared with == by ResolveUrlTask; stop() nulls it and play() replaces it, which turns any
     * pending download result stale.
     */
    private Playable playable;
    private Sensor sensor;
    /**
     * Set to true only by init() when the device lists a proximity sensor; while false,
     * registerSensor and unregisterSensor return at once.
     */
    private boolean sensorAvailable = false;

    private AudioPlayerManager() {
        if (AppLogger2.devMode) {
            AppLogger2.logWithTags(AudioPlayerManager.class, "init");
        }
    }

    public static final AudioPlayerManager getInstance() {
        return instance;
    }

    /**
     * Creates the player only when none exists; stop() nulls the field after release, so the next
     * playback after a stop gets a fresh player with this instance as its listener.
     */
    private void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
    }

    /**
     * Order matters: the listeners are swapped before stop(true), so the outgoing listener gets
     * onStop. Example: A is playing with L1, then play(B, L2) sets previous=L1 and current=L2,
     * releases the player, calls L1.onStop(), and only then records B.
     */
    public void play(Playable playable, PlayerListener listener) {
        if (playable == null) throw new IllegalStateException("Playable should not be null!");
        previousListener = currentListener;
        currentListener = listener;
        stop(true);
        this.playable = playable;
        String url = playable.getPlayUrl();
        new ResolveUrlTask(playable).execute(url);
    }

    /**
     * 将url缓存到本地
     * 返回值为成功后的文件路径
     * 无外部存储时返回原url
     * 如果失败返回null
     */
    private String cacheUrl(String urlString) {
        // An empty URL or the literal text "(null)" returns "", which onResolved treats as a
        // failure just like the null returned on an IOException.
        if (TextUtils.isEmpty(urlString) || "(null)".equals(urlString)) return "";
        File file = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        try {
            // Without mounted external storage the URL itself is returned, so MediaPlayer streams
            // it instead of reading a cached copy.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return urlString;
            }
            // The cache name comes from Md5Util.md5Mid16 of the URL, so the same URL always maps
            // to the same file, and the exists() check below lets a repeat play skip the network.
            String string = Md5Util.md5Mid16(urlString);
            file = new File(AppConfig.cacheTempDir, string + ".amr");
            if (file.exists()) return file.getAbsolutePath();
            FileUtils2.prepareFile(file);
            HttpResponse response = HttpClientHelper.get(urlString);
            bis = new BufferedInputStream(response.getEntity().getContent(), 1024);
            fos = new FileOutputStream(file);
            byte[] b = new byte[1024];
            int len;
            while ((len = bis.read(b)) != -1) {
                fos.write(b, 0, len);
            }
            if (AppLogger2.devMode) {
                AppLogger2.logWithTags(AudioPlayerManager.class, "loadData", "success", urlString);
            }
        } catch (IOException e) {
            // A partly written file is deleted, so a later call cannot mistake a truncated
            // download for a cache hit.
            if (file != null && file.exists()) {
                file.delete();
            }
            if (AppLogger2.devMode) {
                AppLogger2.logWithTags(AudioPlayerManager.class, "loadData", "fail", urlString);
            }
            return null;
        } finally {
            StreamUtils.closeQuietly(fos);
            StreamUtils.closeQuietly(bis);
        }
        return file == null ? "" : file.getAbsolutePath();
    }

    /**
     * reset() puts a reused player back into the idle state that setDataSource requires.
     * prepareAsync returns at once, and playback begins in onPrepared. Any exception during setup
     * is reported as onError.
     */
    private void startPlayback(String filePath) {
        try {
            initPlayer();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (currentListener != null) currentListener.onError();
        }
    }

    /**
     * A non-static inner class, so it reads the manager's current listener and playable at the
     * moment each callback runs, not the values from when it was created.
     */
    class ResolveUrlTask extends AsyncTask<String, Void, String> {

        private Playable playable;

        public ResolveUrlTask(Playable playable) {
            this.playable = playable;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (currentListener != null) {
                currentListener.onLoadStart();
            }
        }

        /**
         * Runs on a background thread; the result is a local path, the original URL, "" or null.
         */
        @Override
        protected String doInBackground(String... params) {
            String urlString = params[0];
            return cacheUrl(urlString);
        }

        @Override
        protected void onPostExecute(String result) {
            onResolved(result);
            super.onPostExecute(result);
        }

        /**
         * Runs on the main thread. Example: play(A) followed by play(B) before A's download
         * finishes means A's task sees the manager's playable as B, so it neither reports an error
         * nor starts playback.
         */
        protected void onResolved(String result) {
            if (TextUtils.isEmpty(result)) {
                if (currentListener != null && playable == AudioPlayerManager.this.playable) currentListener.onError();
                return;
            }

            if (playable == AudioPlayerManager.this.playable) {
                startPlayback(result);
            }
        }
    }

    /**
     * Delivers proximity events to onSensorChanged at normal rate; this does nothing until init()
     * has found a sensor.
     */
    public void registerSensor() {
        if (!sensorAvailable) {
            return;
        }
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Besides unregistering, this drops the SensorListener, so mode callbacks stop until
     * setSensorListener is called again.
     */
    public void unregisterSensor() {
        if (!sensorAvailable) {
            return;
        }
        sensorManager.unregisterListener(this);
        if (sensorListener != null) {
            sensorListener = null;
        }
    }

    /**
     * replaced=true is the path play() uses: onStop goes to previousListener. A direct stop(false)
     * notifies currentListener. Exceptions from isPlaying/stop are ignored so that release() still
     * runs.
     */
    public void stop(boolean replaced) {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (Exception e) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playable != null) {
            playable = null;
        }
        if (replaced) {
            if (previousListener != null) {
                previousListener.onStop();
            }
        } else if (currentListener != null) {
            currentListener.onStop();
        }
    }

    public void clearSensorListener() {
        if (sensorListener != null) {
            sensorListener = null;
        }
    }

    public void resetAudioMode() {
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Stops and releases the given player but leaves the mediaPlayer and playable fields as they
     * are; the callers notify listeners themselves.
     */
    private void releasePlayer(MediaPlayer mp) {
        if (mp != null) {
            try {
                if(mp.isPlaying()){
                    mp.stop();
                }
            } catch (Exception e) {
            }
            mp.release();
        }
    }

    /** 播放开始prepared **/
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts playback as soon as async preparation ends, then sends onStart.
        if (null != mp) {
            mp.start();
            if (AppLogger2.devMode) {
                AppLogger2.error("Other", "onPrepared");
            }
            if (currentListener != null) {
                currentListener.onStart();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (AppLogger2.devMode) {
            AppLogger2.error("mediaPlayer","onCompletion");
        }
        releasePlayer(mp);
        if (currentListener != null) {
            currentListener.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returns false, which tells MediaPlayer the error was not handled.
        releasePlayer(mediaPlayer);
        if (currentListener != null) {
            currentListener.onError();
        }
        return false;
    }

    /**
     * 初始化传感器
     * 注意: 
     * 	需要在Activity调用 AudioPlayerManager.getInstance().unregisterSensor();以及AudioPlayerManager.getInstance().registerSensor();
	 */
	public  void init(Context ctx) {
    	
    	// Both services are kept, so setAudioMode and resetAudioMode stay no-ops until this runs.
    	audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		  sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensorlist = sensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
        if (AppLogger2.devMode) {
            AppLogger2.debug("Other", "createManager list =" + sensorlist.size());
        }
        // The list is queried first, and the default proximity sensor is fetched only when that
        // list is not empty.
        if (!sensorlist.isEmpty()) {
            sensorAvailable = true;
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A proximity sensor reports distance in values[0]. A reading at or above the maximum
        // range means nothing is near, giving MODE_NORMAL; a nearer reading gives MODE_IN_CALL.
        // Example: with a range of 5.0, a reading of 0.0 gives MODE_IN_CALL. The mode is only
        // passed to the listener, not applied here.
        float value = event.values[0];
        Log.v("Other", value + "  " + sensor.getMaximumRange());
        if (value >= sensor.getMaximumRange()) {
            Log.v("Other", "mode normal ...");
            if(sensorListener != null) {
                sensorListener.onModeChanged(AudioManager.MODE_NORMAL);
            }
        } else {
            Log.v("Other", "mode call ...");
            if(sensorListener != null) {
                sensorListener.onModeChanged(AudioManager.MODE_IN_CALL);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 设置播放音效模式
     */
    public void setAudioMode(int mode) {
        if (audioManager != null) {
            audioManager.setMode(mode);
        }
    }
    
	public  void setSensorListener(SensorListener sensorlistener) {
        sensorListener = sensorlistener;
    }

    public interface SensorListener {
        void onModeChanged(int mode);
    }

    public interface PlayerListener {
        void onError();
        void onLoadStart();
        void onStart();
        void onComplete();
        void onStop();
    }

    public interface Playable {
        String getPlayUrl();
    }
}
