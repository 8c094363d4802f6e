// Stand-in for PanoramaImageView (com.gjiazhe:PanoramaImageView):
// com.gjiazhe.panoramaimageview.GyroscopeObserver. Between register and unregister it adds up
// the gyroscope's turn rates into the device's tilt, held within the max rotate radian, and
// hands it to its PanoramaImageViews as a progress in [-1, 1] on each axis.
package com.gjiazhe.panoramaimageview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

public class GyroscopeObserver implements SensorEventListener {

    private final ArrayList<PanoramaImageView> views = new ArrayList<>();
    private SensorManager sensorManager;
    private long lastTimestamp;
    private double maxRotateRadian = Math.PI / 9;
    private double rotateRadianX;
    private double rotateRadianY;

    public void register(Context context) {
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        Sensor gyroscope = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroscope != null) {
            sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_FASTEST);
        }
        lastTimestamp = 0;
        rotateRadianX = 0;
        rotateRadianY = 0;
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    public void setMaxRotateRadian(double maxRotateRadian) {
        // Any value is taken here, while the library throws IllegalArgumentException for a value
        // outside (0, π/2].
        this.maxRotateRadian = maxRotateRadian;
    }

    void addPanoramaImageView(PanoramaImageView view) {
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastTimestamp == 0) {
            lastTimestamp = event.timestamp;
            return;
        }
        double seconds = (event.timestamp - lastTimestamp) * 1.0e-9;
        lastTimestamp = event.timestamp;
        rotateRadianX = clamp(rotateRadianX + event.values[0] * seconds);
        rotateRadianY = clamp(rotateRadianY + event.values[1] * seconds);
        for (PanoramaImageView view : views) {
            view.updateProgress((float) (rotateRadianY / maxRotateRadian), (float) (rotateRadianX / maxRotateRadian));
        }
    }

    private double clamp(double radian) {
        return Math.max(-maxRotateRadian, Math.min(maxRotateRadian, radian));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
