/*
 * Describes an image attachment given as raw bytes, a Bitmap compressed to JPEG, or a file path.
 * serialize and deserialize move both fields through a Bundle under image_-prefixed keys.
 * checkArgs requires at least one source and caps the byte data, the path length and the file
 * size.
 */
package org.dordario.im.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import org.dordario.im.sdk.utils.SGUtils;

public class SGImageObject implements ISGMediaObject, Serializable {

    /**
     * 0x80000 equals 524288 bytes, the cap for both imageData and the file at imagePath.
     */
    private static final int CONTENT_LENGTH_LIMIT = 0x80000; // 512k
    private static final int PATH_LENGTH_LIMIT = 10240;
    private static final String TAG = "SG_IM_SDK_SGImageObject";

    public byte[] imageData;
    public String imagePath;

    public SGImageObject() {
    }

    public SGImageObject(byte[] imageData) {
        this.imageData = imageData;
    }

    public SGImageObject(Bitmap bmp) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // If compression throws, the exception is logged and imageData stays null, which
            // checkArgs then rejects unless imagePath is set.
            bmp.compress(Bitmap.CompressFormat.JPEG,100, baos);
            imageData = baos.toByteArray();
            baos.close();
        } catch (Exception e) {
            Log.e(TAG, "SGImageObject <init> exception");
            e.printStackTrace();
        }
    }

    private void setImagePath(String imagePath){
        this.imagePath=imagePath;
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("image_image_path", imagePath);
        bundle.putByteArray("image_image_data", imageData);
    }

    @Override
    public void deserialize(Bundle bundle) {
        imagePath = bundle.getString("image_image_path");
        imageData = bundle.getByteArray("image_image_data");
    }

    @Override
    public boolean checkArgs() {
        // An empty array counts as missing, so new SGImageObject(new byte[0]) with no path fails
        // here.
        if ((imageData == null || imageData.length == 0) && TextUtils.isEmpty(imagePath)) {
            Log.e(TAG, "checkArgs fail, all arguments are null");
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

        // The path is checked twice: first its string length against 10240 characters, then the
        // size of the file it names.
        if (!TextUtils.isEmpty(imagePath) && SGUtils.getFileSize(imagePath) > CONTENT_LENGTH_LIMIT) {
            Log.e(TAG, "checkArgs fail, image content is too large");
            return false;
        }

        return true;
    }

    // media type id of image messages
    @Override
    public int type() {
        return 10002;
    }
}
