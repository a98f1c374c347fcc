/*
 * Turns accelerometer readings into shake callbacks. start registers for events at game rate, and
 * onSensorChanged samples at most once per UPDATE_PERIOD milliseconds. Each sample is compared
 * with the previous one, and the listener is called when the scaled change exceeds
 * SHAKE_THRESHOLD. start, stop and isSensorAvailable share the lazily fetched sensorManager and
 * sensor.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
    private long lastUpdateTime;
    private static final int UPDATE_PERIOD = 100;
    private float lastX;
    private float lastY;
    private float lastZ;
    private static final int SHAKE_THRESHOLD = 1500;
    private SensorManager sensorManager;
    private Sensor sensor;

    private OnShakeListener listener;
    private Context context;

    /**
     * A new instance always has a null context, so the argument is always stored.
     */
    public ShakeDetector(Context context) {
        if(null == this.context)
            this.context = context;
    }

    public void start() {
        if(null == context) return;
        if(null == sensor){
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if(null != sensor){
            sensorManager.registerListener(this,sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Unregisters this listener from every sensor; does nothing when start or isSensorAvailable
     * has not yet fetched the manager.
     */
    public void stop() {
        if(null != sensorManager){
            sensorManager.unregisterListener(this);
        }

    }

    public boolean isSensorAvailable(){
        if(null == sensor){
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            return (null != sensor);
        }
        return true;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastUpdateTime;

        // Skipped events don't move the baseline, so the next delta covers the whole gap.
        if (diffTime < UPDATE_PERIOD) return;
        lastUpdateTime = currentTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // Example: with diffTime 100 ms, a change of length 15 gives 15 * 10000 / 100 = 1500,
        // which doesn't exceed the threshold; a change of 16 gives 1600 and fires.
        double speed = calculateAcceleration(deltaX, deltaY, deltaZ, diffTime);

        if (listener != null && speed > SHAKE_THRESHOLD)
            listener.onShake();

    }
    /**
     * 计算三轴总加速度
     */
    private double calculateAcceleration(
            float deltaX, float deltaY, float deltaZ, long diffTime) {
        return Math.sqrt(Math.pow(deltaX, 2)
                + Math.pow(deltaY, 2) + Math.pow(deltaZ, 2))
                * 10000 / diffTime;
    }
    public interface OnShakeListener {
        void onShake();
    }
}
