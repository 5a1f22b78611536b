/*
 * Shows the Qibla direction. onCreate works out a fixed bearing from the last known location to
 * the Kaaba, shows it as text and turns the arrow to it. Between onResume and onPause,
 * accelerometer and magnetometer readings are combined into the device heading. Every sensor event
 * then turns the arrow to the bearing minus that heading, so it points at the Kaaba whatever way
 * the phone faces. Without a location the text says so and the arrow never turns.
 */
package nrsp.mfbl.branch_and_atm_loc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.Locale;

/**
 * Qibla compass: the bearing from the user's last known location to the Kaaba, and an arrow
 * turned by that bearing less the device's heading from the accelerometer and magnetometer.
 */
public class QiblaDirection extends AppCompatActivity implements SensorEventListener {

    /**
     * These are decimal degrees, used to build a Location so that bearingTo can compute the
     * great-circle bearing.
     */
    static final double KAABA_LATITUDE = 21.4225, KAABA_LONGITUDE = 39.8262;

    ImageView arrowIV;
    TextView qiblaTV;
    SensorManager sensorManager;
    /**
     * These keep the latest reading of each sensor. Both must be present before a heading can be
     * worked out, because a rotation matrix needs gravity and the magnetic field together.
     */
    float[] gravity, geomagnetic;
    /** Degrees clockwise from north to the Kaaba, or null without a location fix. */
    Float qiblaBearing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qibla_direction);
        getSupportActionBar().setTitle("Qibla Direction");
        arrowIV = findViewById(R.id.qibla_arrow_id);
        qiblaTV = findViewById(R.id.qibla_text_id);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // The location is read once, so the bearing does not follow the user while the screen
        // stays open.
        Location location = lastKnownLocation();
        if (location == null) {
            qiblaTV.setText("Unable to get your location, please turn on location and try again.");
        } else {
            Location kaaba = new Location("kaaba");
            kaaba.setLatitude(KAABA_LATITUDE);
            kaaba.setLongitude(KAABA_LONGITUDE);
            // bearingTo returns -180 to 180 degrees. Adding 360 and taking the remainder gives 0
            // to 360, for example -45 + 360 = 315, and 100 + 360 = 460, whose remainder is 100.
            qiblaBearing = (location.bearingTo(kaaba) + 360) % 360;
            qiblaTV.setText(String.format(Locale.US, "Qibla: %.0f° from North", qiblaBearing));
            // This sets the arrow as if the device faced north, until the first sensor pair gives
            // a real heading.
            arrowIV.setRotation(qiblaBearing);
        }
    }

    private Location lastKnownLocation() {
        // Either location permission is enough. Without both, the method returns null before it
        // touches LocationManager, which would otherwise throw a SecurityException.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first because it is usually more precise. The network fix is the fallback,
        // and both can be null when no fix is cached.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each sensor is registered separately, and onSensorChanged tells them apart by type.
        // SENSOR_DELAY_UI is a rate suited to updating the screen.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering stops both sensors while the screen is not shown, which saves battery.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The values are copied so that a later event cannot change the stored reading.
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        float[] rotation = new float[9];
        if (qiblaBearing != null && gravity != null && geomagnetic != null
                && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is the azimuth in radians, -π to π, with 0 at magnetic north.
            float heading = (float) Math.toDegrees(orientation[0]);
            // For example, a bearing of 260 with the device heading 90 turns the arrow to 170 on
            // screen. Negative results turn the arrow the other way and point the same direction.
            arrowIV.setRotation(qiblaBearing - heading);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
