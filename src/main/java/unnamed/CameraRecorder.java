/*
 * Shows a camera preview on a SurfaceView and records video of up to one minute into a cache file,
 * reporting a one-second countdown through a callback. The surface callback opens and configures
 * the camera. startRecording picks an output file, starts the countdown, unlocks the camera and
 * passes it to a MediaRecorder. stopRecording stops the recorder, takes the camera back and
 * cancels the countdown. The state field is shared by the countdown handler and the stop path. The
 * class also gives the video path and a thumbnail, and can save a bitmap as a JPEG photo.
 */
package unnamed;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraRecorder implements SurfaceHolder.Callback {

    /**
     * Only prepareOutputFile sets 2 and only stopMediaRecorder sets 3; nothing sets it back to 1.
     * Countdown ticks and the recorder stop both act only while it is 2.
     */
    private int state = 1; // 1: inited,2: recording,3: stop recording;
    private Camera camera;
    /**
     * -1 means no id was given: getCamcorderProfile then returns null and the default camera's
     * high-quality profile is used. openCamera does not read this field.
     */
    private int cameraId = -1;

    /**
     * Reset to 60000 by each prepareOutputFile and lowered by 1000 per tick, so it reaches zero
     * after sixty ticks.
     */
    private int remainingMillis = 60 * 1000;
    private CountdownHandler handler;
    private String videoPath = "";
    private String photoPath = "";

    private int previewWidth;
    private int previewHeight;

    /**
     * Each message with what 0 is one tick, and each tick posts the next one a second later, so
     * only one message is pending at a time.
     */
    class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // A tick that arrives after recording stopped is dropped and not reposted, which ends
            // the chain.
            if (state == 2) {
                remainingMillis -= 1000;

                // Counting down from 60000, the value is 10000 on the fiftieth tick and 10000 /
                // 1000 == 10, so the ten-seconds-left message is sent once per recording.
                if (remainingMillis / 1000 == 10) {
                    if (listener != null) {
                        listener.onStringValue("剩余拍摄时间10s");
                    }
                }

                if (listener != null) {
                    listener.onIntValue(remainingMillis);
                }

                // Only the listener is told when time runs out; stopRecording is not called from
                // here.
                if (remainingMillis == 0) {
                    if (listener != null) {
                        listener.onComplete();
                    }
                    handler.removeMessages(0);
                } else {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    }

    private ResultCallback3 listener;
    private SurfaceHolder holder;
    private MediaRecorder recorder;

    /**
     * Registering as the holder's callback makes surfaceCreated open the camera once the surface
     * exists.
     */
    public CameraRecorder(SurfaceView surfaceView, ResultCallback3 listener,
                          int cameraId) {

        this.cameraId = cameraId;
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        // Push-buffer surfaces are what old platform versions need for a camera preview; later
        // versions set the type themselves.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        this.listener = listener;
        handler = new CountdownHandler();
    }

    /**
     * Stops before releasing, so the recorder gives the camera back first; exceptions are only
     * logged.
     */
    public void shutdown() {
        try {
            stopRecording();
            releaseCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备视频输出文件并开始计时
     */
    private boolean prepareOutputFile() {
        // Reopens the camera if the surface callback has not opened it yet, or if reconnectCamera
        // or surfaceDestroyed released it.
        if (camera == null) {
            openCamera();
        }
        boolean result = false;

        // The name is the current thread's CPU time in milliseconds plus ".mp4". A null result is
        // treated as no storage space.
        final File outputFile = IfengNewsApp.getStorageManager().getCacheFile(
                SystemClock.currentThreadTimeMillis() + ".mp4");

        if (outputFile == null) {
            if (listener != null) {
                listener.onStringCode("抱歉，没有找到可存储视频的空间");
            }

            // With a null path getVideoThumbnail returns null. The state is not 2 here, so
            // stopRecording only reconnects the camera and clears ticks.
            videoPath = null;
            stopRecording();
        } else {
            videoPath = outputFile.getAbsolutePath();

            File videoFile = new File(videoPath);
            // Removes any old file with the same name before the recorder writes to it.
            if (videoFile.exists())
                videoFile.delete();
            photoPath = null;

            // State becomes 2 before the recorder starts, so a failed start still goes through the
            // stop, reset and release in stopMediaRecorder.
            state = 2;
            remainingMillis = 60 * 1000;

            handler.sendEmptyMessageDelayed(0, 1000);

            result = true;
        }
        return result;
    }

    /**
     * The order follows the Camera and MediaRecorder rules: stop the preview and unlock the camera
     * before setCamera, set the sources before the profile or format, set the output file before
     * prepare, and prepare before start. Any exception sends a failure message and runs
     * stopRecording.
     */
    public void startRecording() {
        if (prepareOutputFile()) {
            try {
                camera.stopPreview();
                camera.unlock();

                recorder = new MediaRecorder();
                recorder.reset();
                recorder.setCamera(camera);
                recorder.setPreviewDisplay(holder.getSurface());

                // Sources must be set before setProfile or setOutputFormat, or MediaRecorder
                // throws IllegalStateException.
                recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                    setupLegacyProfile();
                } else {
                    CamcorderProfile mProfile = getCamcorderProfile();
                    // Null when cameraId is -1 or the lookup threw; the high-quality profile of
                    // the default camera is used instead.
                    if (mProfile == null) {
                        recorder.setProfile(CamcorderProfile
                                .get(CamcorderProfile.QUALITY_HIGH));
                    } else {
                        recorder.setProfile(mProfile);
                    }
                }

                // Matches the 90-degree preview rotation set in openCamera, so the saved video
                // plays upright.
                recorder.setOrientationHint(90);
                recorder.setOutputFile(videoPath);

                recorder.prepare();
                recorder.start();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onStringCode("照相机启动失败");
                }

                // State is already 2 here, so stopMediaRecorder tries recorder.stop, logs its
                // failure on a recorder that never started, and still resets and releases it.
                stopRecording();
                e.printStackTrace();
            }
        }
    }

    /**
     * Output format must come before the encoders, and the encoders, size and rates before
     * prepare. Audio is sampled at 8000 Hz, video is capped at 60000 ms to match the countdown,
     * and the video bit rate is 15,000,000 bits per second.
     */
    private void setupLegacyProfile() {
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        String mSD = Build.MODEL;

        // A model string starting with "GT" or "HUAWEI" gets H.264; every other model gets MPEG-4
        // Simple Profile.
        if ((mSD.contains("GT") && mSD.startsWith("GT")) || mSD.startsWith("HUAWEI"))
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        else {
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
        }
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        recorder.setAudioSamplingRate(8000);
        recorder.setMaxDuration(60 * 1000);

        // These are the preview sizes chosen in openCamera; they stay 0 when none was picked, and
        // then the recorder's default size is kept.
        if (previewWidth > 0 && previewHeight > 0) {
            recorder.setVideoSize(previewWidth, previewHeight);
        }

        recorder.setVideoEncodingBitRate(15000000);
    }

    /**
     * Returns the high-quality profile for the given camera id, or null when the id is -1 or the
     * lookup throws.
     */
    private CamcorderProfile getCamcorderProfile() {
        try {
            if (cameraId != -1) {
                return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The recorder is stopped first, while it still holds the camera, then the camera is
     * reconnected, then pending countdown ticks are removed. When not recording, the recorder step
     * does nothing.
     */
    public void stopRecording() {
        stopMediaRecorder();
        reconnectCamera();
        handler.removeMessages(0);
    }

    private void releaseCamera() {
        if (camera != null) {
            // lock takes the camera back from any media process before release.
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    /**
     * reconnect takes the camera back after MediaRecorder has used it. On old versions the camera
     * is then released, so the next prepareOutputFile opens it again. Any failure, including
     * having no open camera, is only logged.
     */
    private void reconnectCamera() {
        try {
            camera.stopPreview();
            camera.reconnect();

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                releaseCamera();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopMediaRecorder() {
        // The state check makes a second call do nothing; the recorder field is not cleared, so
        // the check relies on state alone.
        if (recorder != null && state == 2) {
            try {
                // stop throws a RuntimeException when no valid data was recorded, for example
                // right after start. The catch lets reset and release still run.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                recorder.reset();
                recorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            state = 3;
        }
    }

    public int getState() {
        return state;
    }

    private void startPreview() {
        camera.startPreview();
    }

    /**
     * Tries the default camera first and, only if that throws, the one with the highest index.
     * Camera.open() may also return null with no back camera, and then nothing is set up. It then
     * sets the focus, preview size and 90-degree rotation, attaches the holder and starts the
     * preview.
     */
    private void openCamera() {
        try {
            camera = Camera.open();
        } catch (Exception e) {
            try {
                int cameraCount = Camera.getNumberOfCameras();
                // With two cameras this opens index 1. If this also throws, camera keeps its
                // earlier value.
                camera = Camera.open(cameraCount - 1);

            } catch (Exception e1) {
            }
        }

        try {
            if (camera != null) {
                Camera.Parameters p = camera.getParameters();
                List<Camera.Size> previewList = p.getSupportedPreviewSizes();
                if (p != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        List<String> focusModes = p.getSupportedFocusModes();
                        if (focusModes != null) {
                            if (focusModes
                                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                            } else if (focusModes
                                    .contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                                p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                            }
                        }
                    }

                    try {
                        // Takes the middle entry of the supported list: with five sizes that is
                        // index 2. The list order is whatever the device reports.
                        if (previewList != null && previewList.size() >= 1) {
                            previewWidth = previewList
                                    .get(previewList.size() / 2).width;
                            previewHeight = previewList
                                    .get(previewList.size() / 2).height;
                        }
                    } catch (Exception e) {
                        previewWidth = previewList.get(0).width;
                        previewHeight = previewList.get(0).height;
                        e.printStackTrace();
                    } finally {
                        // Runs after either branch and applies the size only when both sides are
                        // positive.
                        if (previewWidth > 0 && previewHeight > 0) {
                            p.setPreviewSize(previewWidth, previewHeight);
                        }
                    }

                    // setRotation affects captured JPEGs, while setDisplayOrientation below turns
                    // the on-screen preview for portrait use.
                    p.setRotation(90);
                    camera.setParameters(p);
                }
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(holder);
                startPreview();
            }
        } catch (Exception e) {
            // A setup failure clears both paths, so the getters and getVideoThumbnail report
            // nothing.
            if (listener != null) {
                listener.onStringCode("照相机启动失败");
            }
            videoPath = null;
            photoPath = null;
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface now exists, which setPreviewDisplay in openCamera needs.
        openCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Removing the callback means this object will not reopen the camera if the surface is
        // created again. Camera is nulled so a later prepareOutputFile reopens it; errors are
        // ignored.
        holder.removeCallback(this);
        try {
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception e) {
        }
    }

    /**
     * Null for a null or empty path; otherwise ThumbnailUtils decodes a mini-size frame, which may
     * itself be null.
     */
    public Bitmap getVideoThumbnail() {
        return TextUtils.isEmpty(videoPath) ? null : ThumbnailUtils
                .createVideoThumbnail(videoPath,
                        MediaStore.Video.Thumbnails.MINI_KIND);
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    /**
     * Writes the bitmap as JPEG at quality 80 to a cache file named by thread CPU time. photoPath
     * changes only when compress succeeds, and the stream is closed in the finally block. Any
     * failure is logged and leaves photoPath as it was.
     */
    public void savePhoto(Bitmap photo) {
        if (photo != null) {
            try {
                final File outputFile = IfengNewsApp.getStorageManager().getCacheFile(
                        SystemClock.currentThreadTimeMillis() + ".jpg");
                if (outputFile != null) {
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    try {
                        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                        if (photo.compress(format, 80, fos)) {
                            fos.flush();
                            photoPath = outputFile.getAbsolutePath();
                        }
                    } finally {
                        fos.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
