package standin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stand-in, shared by the share and sign-in SDK stand-ins in stubs/ (no registry serves those
 * SDKs): the other app, found on this device by its package. A request goes to it as an Intent
 * whose extras carry the request's public fields; its answer is read back from the extras of the
 * Intent that it sends to the entry activity.
 */
public class OtherApp {
    private final Context context;
    private final String packageName;
    protected String appId;

    protected OtherApp(Context context, String packageName, String appId) {
        this.context = context;
        this.packageName = packageName;
        this.appId = appId;
    }

    /** The app's versionCode, or -1 where it is not installed. */
    protected int versionCode() {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    protected boolean installed() {
        return versionCode() >= 0;
    }

    /** Hands the request to the app, with this app's id; false where the app is missing. */
    protected boolean send(Object request) {
        if (!installed()) {
            return false;
        }
        Bundle extras = new Bundle();
        extras.putString("appId", appId);
        extras.putString("request", request.getClass().getName());
        put(extras, "", request);
        context.startActivity(new Intent(Intent.ACTION_SEND).setPackage(packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(extras));
        return true;
    }

    /** Sets the answer's public fields from the extras of the same names. */
    protected static <T> T read(T answer, Bundle extras) {
        try {
            for (Field f : answer.getClass().getFields()) {
                if (extras.containsKey(f.getName()) && !Modifier.isStatic(f.getModifiers())) {
                    f.set(answer, extras.get(f.getName()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    public static byte[] jpeg(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** Text, numbers and bytes as they are; an object that has serialize(Bundle) writes itself. */
    private static void put(Bundle extras, String prefix, Object o) {
        try {
            for (Field f : o.getClass().getFields()) {
                Object v = f.get(o);
                String key = prefix + f.getName();
                if (v == null || Modifier.isStatic(f.getModifiers())) {
                    continue;
                } else if (v instanceof String) {
                    extras.putString(key, (String) v);
                } else if (v instanceof Integer) {
                    extras.putInt(key, (Integer) v);
                } else if (v instanceof byte[]) {
                    extras.putByteArray(key, (byte[]) v);
                } else {
                    try {
                        v.getClass().getMethod("serialize", Bundle.class).invoke(v, extras);
                    } catch (NoSuchMethodException e) {
                        put(extras, key + ".", v);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
