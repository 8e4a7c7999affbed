/*
 * Describes a game-room message attachment: a room id and token, an optional image given as bytes,
 * a file path or a Bitmap, and optional download URLs for two platforms. serialize and deserialize
 * copy every public field to and from a Bundle under game_-prefixed keys, so both sides must use
 * the same key strings for a round trip. checkArgs reports whether the fields are within its
 * limits, and type reports the media kind.
 */
package org.dordario.im.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import org.dordario.im.sdk.utils.SGUtils;

public class SGGameObject implements ISGMediaObject, Serializable {

    /**
     * Byte limit applied both to imageData and to the size of the file at imagePath.
     */
    private static final int CONTENT_LENGTH_LIMIT = 65536;
    private static final int PATH_LENGTH_LIMIT = 10240;
    /**
     * Character limit for roomId and roomToken.
     */
    private static final int TEXT_LENGTH_LIMIT = 1024;
    private static final String TAG = "SGGameObject";

    public String roomId;
    public String roomToken;

    public String imagePath;
    public byte[] imageData;

    public String iOSDownloadUrl;
    public String androidDownloadUrl;

    public SGGameObject() {
    }

    public SGGameObject(byte[] imageData) {
        this.imageData = imageData;
    }

    public SGGameObject(Bitmap bmp) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 gives the largest JPEG output, which checkArgs later caps at 65536
            // bytes. If compression throws, imageData stays null.
            bmp.compress(Bitmap.CompressFormat.JPEG,100, baos);
            imageData = baos.toByteArray();
            baos.close();
        } catch (Exception e) {
            Log.e(TAG, "SGImageObject <init> exception");
            e.printStackTrace();
        }
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("game_room_id", roomId);
        bundle.putString("game_room_token", roomToken);
        bundle.putString("game_image_path", imagePath);
        bundle.putByteArray("game_image_data", imageData);
        bundle.putString("game_ios_download_url", iOSDownloadUrl);
        bundle.putString("game_android_download_url", androidDownloadUrl);
    }

    @Override
    public void deserialize(Bundle bundle) {
        // Bundle.getString returns null for absent keys, so a field missing from the bundle
        // becomes null instead of keeping its earlier value.
        roomId = bundle.getString("game_room_id");
        roomToken = bundle.getString("game_room_token");
        imagePath = bundle.getString("game_image_path");
        imageData = bundle.getByteArray("game_image_data");
        iOSDownloadUrl = bundle.getString("game_ios_download_url");
        androidDownloadUrl = bundle.getString("game_android_download_url");
    }

    @Override
    public boolean checkArgs() {
        // Both room fields are required. Every other field is optional and is only checked when
        // present.
        if ((TextUtils.isEmpty(roomToken))||(TextUtils.isEmpty(roomId))) {
            Log.e(TAG, "checkArgs fail, roomId or roomToken arguments is null" );
            return false;
        }

        if (!TextUtils.isEmpty(roomId) && roomId.length() > TEXT_LENGTH_LIMIT) {
            Log.e(TAG, "checkArgs fail, roomId is too large");
            return false;
        }

        if (!TextUtils.isEmpty(roomToken) && roomToken.length() > TEXT_LENGTH_LIMIT) {
            Log.e(TAG, "checkArgs fail, roomToken is too large");
            return false;
        }

        if(null != imageData && imageData.length > CONTENT_LENGTH_LIMIT) {
            Log.e(TAG, "checkArgs fail, content is too large");
            return false;
        }

        if (!TextUtils.isEmpty(imagePath) && imagePath.length() > PATH_LENGTH_LIMIT) {
            Log.e(TAG, "checkArgs fail, path is invalid");
            return false;
        }

        // Even with no imageData, a path whose file is larger than 65536 bytes is rejected.
        if (!TextUtils.isEmpty(imagePath) && SGUtils.getFileSize(imagePath) > CONTENT_LENGTH_LIMIT) {
            Log.e(TAG, "checkArgs fail, image content is too large");
            return false;
        }

        if (!TextUtils.isEmpty(iOSDownloadUrl) && !URLUtil.isNetworkUrl(iOSDownloadUrl)) {
            Log.e(TAG, "checkArgs fail, iOSDownloadUrl url format wrong!!!");
            return false;
        }

        if (!TextUtils.isEmpty(androidDownloadUrl) && !URLUtil.isNetworkUrl(androidDownloadUrl)) {
            Log.e(TAG, "checkArgs fail, androidDownloadUrl url format wrong!!!");
            return false;
        }

        return true;
    }

    // media type id of game messages
    @Override
    public int type() {
        return 10004;
    }
}
