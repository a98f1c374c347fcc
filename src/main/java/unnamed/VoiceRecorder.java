/*
 * Records microphone audio as AMR-NB at 8000 Hz into a cache file named by the creation time,
 * while a Handler ticks every 200 ms to report elapsed time, amplitude and, in the last ten
 * seconds, the time left, ending at 60000 ms. stopRecording returns the file path for recordings
 * of at least one second and deletes shorter ones. Calls go constructor, startRecording,
 * stopRecording, and stopping releases the recorder.
 */
package unnamed;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;

public class VoiceRecorder extends MediaRecorder {

    private File outputFile = null;
    private int elapsedMillis = 0;
    private ResultCallback3 listener = null;

    /**
     * Bound to the Looper of the constructing thread, so the recorder must be built on a thread
     * that has one; each message is one 200 ms tick.
     */
    private Handler timerHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            elapsedMillis += 200;
            // Steps of 200 reach exactly 60000 after 300 ticks. That tick calls onComplete and
            // schedules no further ticks, but does not stop the recorder.
            if (elapsedMillis == 60000) {
                listener.onComplete();
                timerHandler.removeMessages(0);
            } else {
                if (listener != null) {
                    listener.onIntValue(elapsedMillis);
                    // From 50000 on, each whole second reports the milliseconds left: 50000 gives
                    // 10000 and 59000 gives 1000.
                    if (elapsedMillis >= 50000) {
                        if (elapsedMillis % 1000 == 0) {
                            listener.onIntCode(60000 - elapsedMillis);
                        }
                    }
                    listener.onDoubleValue(getAmplitude());
                }
                timerHandler.sendEmptyMessageDelayed(0, 200);
            }
            return true;
        }
    });


    public VoiceRecorder(ResultCallback3 callback) {
        listener = callback;
        outputFile = IfengNewsApp.getStorageManager().getCacheFile(
                System.currentTimeMillis() + ".amr");
    }

    public void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        file.delete();
    }

    public int getElapsedMillis() {
        return elapsedMillis;
    }

    public void startRecording() {

        try {
            if (outputFile == null) {
                if (listener != null) {
                    listener.onStringCode(null);
                }
            } else {
                // MediaRecorder requires this order: source, format, encoder and output file
                // before prepare, then start.
                setAudioSource(AudioSource.MIC);
                setOutputFormat(OutputFormat.AMR_NB);
                setAudioEncoder(AudioEncoder.AMR_NB);
                setAudioSamplingRate(8000);
                setOutputFile(outputFile.getPath());
                prepare();
                start();
                elapsedMillis = 0;
                timerHandler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup failure goes through stopRecording, which also ends the ticks.
            stopRecording();
        }
    }

    public String stopRecording() {

        timerHandler.removeMessages(0);

        String oPath = outputFile != null ? outputFile.getPath() : null;
        if (outputFile != null) {
            try {
                stop();
                // release frees the recorder, so this object cannot record again; a new
                // VoiceRecorder is needed.
                release();
            } catch (Exception e) {
                e.printStackTrace();
                oPath = null;
            }
            // Recordings under one second, such as 800 ms, reset the counter, report
            // onStringValue(null), delete the file and return null.
            if (elapsedMillis < 1000) {
                elapsedMillis = 0;
                if (listener != null) {
                    listener.onStringValue(null);
                }
                deleteFile(outputFile.getPath());
            } else {
                return oPath;
            }
        }
        return null;
    }

    public double getAmplitude() {
        // getMaxAmplitude gives the peak since its previous call, so each tick reports the peak of
        // the last 200 ms.
        return getMaxAmplitude();
    }

}
