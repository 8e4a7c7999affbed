/*
 * Deletes the src and res directories and two manifest files from the app's files directory once
 * per installed app version. checkVersion compares the versionCode stored through DBHelper with
 * the package's current one. When they differ, it records the new code and calls cleanCache, which
 * removes each fixed path through the recursive deleteFile.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.io.File;

//用于删除老数据的帮助文件
public class FileCacheCleanHelper {
    private static final String TAG = FileCacheCleanHelper.class.getSimpleName();

    public static void checkVersion(Context context){
        try{
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            DBHelper dbhelper = new DBHelper(context);
            String value = dbhelper.get("versionCode");
            String versionCode = String.valueOf(packageInfo.versionCode);
            if(value != null){
                // get returns an empty string when nothing is stored, so on a first run
                // "".endsWith("7") is false and the cache is cleared. A stored "6" against a
                // current "7" clears it too.
                if(!value.endsWith(versionCode)) {
                    dbhelper.add("versionCode", versionCode);
                    cleanCache(context);
                }
            }else{
                dbhelper.add("versionCode", versionCode);
                cleanCache(context);
            }
            dbhelper.close();
        }catch (Exception e){
            Log.e(TAG, "exception", e);
        }
    }

    public static void cleanCache(Context context){
        File fileDir = context.getFilesDir();
        if(fileDir.exists()){
            String basePath = fileDir.getPath();
            Log.e(TAG, "basePath::" + basePath);
            deleteFile(new File(basePath + "/src/"));
            deleteFile(new File(basePath + "/res/"));
            deleteFile(new File(basePath + "/version.manifest"));
            deleteFile(new File(basePath + "/project.manifest"));
        }
    }

    public static void deleteFile(File file){
        if(file.exists()){
            if(file.isFile()){
                file.delete();
            }else{
                // Children are removed first because File.delete only removes a directory once it
                // is empty.
                for(String f : file.list()) {
                    deleteFile(new File(file.getAbsolutePath() + "/" + f));
                }
                file.delete();
            }
        }
    }

}
