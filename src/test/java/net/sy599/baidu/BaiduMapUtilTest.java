/*
 * Tests BaiduMapUtil through its static API. A fix delivered to myListener must reach the game as
 * a GPSSdkUtil.getLocationSuc call with latitude and longitude, or with 'error' twice when the fix
 * carries an error code. calcDisByGPS must answer the distance in metres as a string.
 */
package net.sy599.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.location.AMapLocation;

import org.cocos2dx.javascript.GameTest;
import org.junit.Test;

public class BaiduMapUtilTest extends GameTest {

    private static float distance(String point1, String point2) {
        // Wraps the two point objects into the point1 and point2 request that calcDisByGPS reads,
        // and parses its string reply as a float.
        return Float.parseFloat(BaiduMapUtil.calcDisByGPS("{\"point1\":" + point1 + ",\"point2\":" + point2 + "}"));
    }

    @Test
    public void aFixReachesTheGame() {
        BaiduMapUtil.init();
        BaiduMapUtil.start();
        BaiduMapUtil.stop();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.5);
        fix.setLongitude(120.25);
        BaiduMapUtil.myListener.onLocationChanged(fix);
        assertEquals("GPSSdkUtil.getLocationSuc(30.5,120.25);", lastJs());

        fix.setErrorCode(12);
        BaiduMapUtil.myListener.onLocationChanged(fix);
        assertEquals("GPSSdkUtil.getLocationSuc('error','error');", lastJs());
    }

    @Test
    public void distanceInMetresWithBaiduPointsConverted() {
        String plain = "{\"latitude\":30.0,\"longitude\":120.0,\"isBaiDu\":0}";
        // A difference of 0.01 degree of latitude is about 1109 metres; 5 metres of tolerance are
        // allowed.
        assertEquals(1109, distance(plain, "{\"latitude\":30.01,\"longitude\":120.0,\"isBaiDu\":0}"), 5);

        // Flagging one of two identical points as isBaiDu moves it by more than 100 metres, so
        // that point is converted before measuring.
        float baidu = distance(plain, "{\"latitude\":30.0,\"longitude\":120.0,\"isBaiDu\":1}");
        assertTrue(baidu > 100);
        // A point with no isBaiDu key gives the same distance as a flagged one, so a missing flag
        // counts as Baidu coordinates.
        assertEquals(baidu, distance("{\"latitude\":30.0,\"longitude\":120.0}", plain), 0.01);
        // An empty point1 and no point2 give "0" instead of an exception.
        assertEquals("0", BaiduMapUtil.calcDisByGPS("{\"point1\":{}}"));
    }
}
