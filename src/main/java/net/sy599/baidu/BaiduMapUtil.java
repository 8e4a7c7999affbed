/*
 * Wraps an AMap location client and forwards each location result to the Cocos JavaScript layer,
 * and computes distances between points given as JSON. init builds the shared static client and
 * its options, and start and stop then drive that same client, so init must run first. Each fix,
 * or each failure, reaches JavaScript as a GPSSdkUtil.getLocationSuc call queued on the GL thread.
 * calcDisByGPS parses two points, converts the ones marked as Baidu coordinates through
 * convertFromBaidu, and returns the AMap straight-line distance as a string.
 */
package net.sy599.baidu;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

import net.sy599.common.SDKHelper;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class BaiduMapUtil {

    /**
     * Stays null until init runs, so calling start or stop before init throws a
     * NullPointerException.
     */
    public static AMapLocationClient mLocationClient = null;
    /**
     * Sphere radius in metres, used only by latitudeLongitudeDist.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    /**
     * One listener instance, created when the class loads and attached to the client in init.
     */
    public static AMapLocationListener myListener = new MyLocationListener();
    public static AMapLocationClientOption mLocationOption = null;

    public static void init() {
        Log.d("sy599", "初始化定位sdk");
        mLocationClient = new AMapLocationClient(AppActivity.context);
        mLocationClient.setLocationListener(myListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setMockEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
    }

    public static void start() {
        Log.d("sy599", "开始定位sdk," + mLocationClient);
        mLocationClient.startLocation();
    }

    public static void stop() {
        mLocationClient.stopLocation();
    }

    public static class MyLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Both values stay the JS string 'error' when location is null or its error code is
            // nonzero, and JS still gets the getLocationSuc call.
            String locationLatStr = "'error'";
            String locationLonStr = "'error'";
            if (null != location) {
                // An error code of 0 marks a usable fix; any other code keeps the 'error' values.
                if (location.getErrorCode() == 0) {
                    double lats = location.getLatitude();
                    double lons = location.getLongitude();
                    SDKHelper.sdkLog("onReceiveLocation1:lats:" + location.getLatitude() + ", lons:" + location.getLongitude() + " type:" + location.getLocationType());
                    locationLatStr = String.valueOf(lats);
                    locationLonStr = String.valueOf(lons);
                } else {
                    SDKHelper.sdkLog("location Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
                }
            }
            // The numbers go in unquoted, so 30.5 and 120.1 give
            // GPSSdkUtil.getLocationSuc(30.5,120.1); and a failure gives
            // GPSSdkUtil.getLocationSuc('error','error');.
            final String cocosjsCode = "GPSSdkUtil.getLocationSuc(" + locationLatStr + "," + locationLonStr + ");";
            Log.d("sy599", "cocosjsCode:" + cocosjsCode);
            // The JS engine is evaluated on the GL thread, so the call is queued there instead of
            // running on the listener's thread.
            AppActivity.app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(cocosjsCode);
                }
            });
        }
    }

    /**
     * Converts a Baidu-system point into AMap's coordinate system. Any exception is logged and
     * turned into a default DPoint, so callers always get a point back, never an exception.
     */
    public static DPoint convertFromBaidu(double lats, double lons) {
        try {
            SDKHelper.sdkLog("convertFromBaidu1:lats:" + lats + ", lons:" + lons);
            CoordinateConverter converter = new CoordinateConverter(AppActivity.context);
            converter.from(CoordinateConverter.CoordType.BAIDU);
            converter.coord(new DPoint(lats, lons));
            DPoint distPoint = converter.convert();
            SDKHelper.sdkLog("convertFromBaidu2:lats:" + distPoint.getLatitude() + ", lons:" + distPoint.getLongitude());
            return distPoint;
        } catch (Exception e) {
            SDKHelper.sdkLog("Amap exception::" + e.getMessage());
            return new DPoint();
        }
    }

    /**
     * {"point1":{"latitude":30.0,"isBaiDu":0,"longitude":120.0},
     * "point2":{"latitude":30.0,"isBaiDu":1,"longitude":120.0}}
     */
    public static String calcDisByGPS(String point1point2JSON) {
        Log.d("sy599", point1point2JSON);
        try {
            JSONObject jobj = new JSONObject(point1point2JSON);
            JSONObject point1JSON = jobj.getJSONObject("point1");
            JSONObject point2JSON = jobj.getJSONObject("point2");
            DPoint firstPoint = new DPoint(point1JSON.optDouble("latitude"), point1JSON.optDouble("longitude"));
            // A point counts as Baidu when isBaiDu is 1 or the key is absent, so isBaiDu 0 or any
            // other number keeps the raw coordinates.
            if (point1JSON.optInt("isBaiDu") == 1 || !point1JSON.has("isBaiDu")) {
                firstPoint = convertFromBaidu(firstPoint.getLatitude(), firstPoint.getLongitude());
            }
            DPoint secondPoint = new DPoint(point2JSON.optDouble("latitude"), point2JSON.optDouble("longitude"));
            if (point2JSON.optInt("isBaiDu") == 1 || !point2JSON.has("isBaiDu")) {
                secondPoint = convertFromBaidu(secondPoint.getLatitude(), secondPoint.getLongitude());
            }
            float distNumber = CoordinateConverter.calculateLineDistance(firstPoint, secondPoint);
            // The float's string form is returned, for example "1234.5".
            return distNumber + "";
        } catch (Exception e) {
            SDKHelper.sdkLog("Amap exception::" + e.getMessage());
            // Bad JSON, a missing point object, or any other exception yields "0", the same string
            // as a zero distance.
            return 0 + "";
        }
    }

    /**
     * Great-circle distance in metres between two points given in degrees.
     */
    private static double latitudeLongitudeDist(double lon1, double lat1,
                                                double lon2, double lat2) {

        double radLat1 = rad(lat1);

        double radLat2 = rad(lat2);

        double radLon1 = rad(lon1);
        double radLon2 = rad(lon2);

        if (radLat1 < 0)
            radLat1 = Math.PI / 2 + Math.abs(radLat1);

        // A positive latitude becomes its angle from the north pole, so 30° gives π/2 − π/6 = π/3.
        if (radLat1 > 0)
            radLat1 = Math.PI / 2 - Math.abs(radLat1);
        // A negative longitude is moved into 0 to 2π, so −90° gives 2π − π/2 = 3π/2.
        if (radLon1 < 0)
            radLon1 = Math.PI * 2 - Math.abs(radLon1);

        if (radLat2 < 0)
            radLat2 = Math.PI / 2 + Math.abs(radLat2);

        if (radLat2 > 0)
            radLat2 = Math.PI / 2 - Math.abs(radLat2);

        if (radLon2 < 0)
            radLon2 = Math.PI * 2 - Math.abs(radLon2);

        // Places each point on a sphere of radius EARTH_RADIUS in Cartesian form, using the polar
        // angle and the longitude.
        double x1 = EARTH_RADIUS * Math.cos(radLon1) * Math.sin(radLat1);

        double y1 = EARTH_RADIUS * Math.sin(radLon1) * Math.sin(radLat1);

        double z1 = EARTH_RADIUS * Math.cos(radLat1);

        double x2 = EARTH_RADIUS * Math.cos(radLon2) * Math.sin(radLat2);

        double y2 = EARTH_RADIUS * Math.sin(radLon2) * Math.sin(radLat2);

        double z2 = EARTH_RADIUS * Math.cos(radLat2);

        // The straight chord between the two points through the sphere.
        double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)

                + (z1 - z2) * (z1 - z2));

        // The law of cosines on the triangle made of two radii and the chord gives the central
        // angle. For example, a chord d equal to R gives cos θ = 1/2, so θ = π/3 and the arc is
        // πR/3.
        double theta = Math.acos((EARTH_RADIUS * EARTH_RADIUS + EARTH_RADIUS
                * EARTH_RADIUS - d * d)
                / (2 * EARTH_RADIUS * EARTH_RADIUS));

        double dist = theta * EARTH_RADIUS;

        return dist;

    }


    /**
     * Degrees to radians, so 180 gives π.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

}
