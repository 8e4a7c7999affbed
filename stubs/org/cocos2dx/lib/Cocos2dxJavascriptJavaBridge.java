package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x JS bridge (the engine is not rebuilt here). No JS engine runs, so
 * evalString logs the script under the tag "JS", where a run reads what reached the game.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JS";

    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
