/*
 * Static helpers for the updater: parsing an XML string into a DOM, starting the system package
 * installer for an APK file, checking connectivity and external storage, clearing, copying and
 * unzipping files, and resolving resource ids by name. The methods share no state and each takes
 * what it needs as arguments. The file and network helpers report problems either by throwing or
 * by returning false.
 */
package net.sy599.olupdate.tools;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class Utils {
	
	public static Document toDocument(String xmlStr) throws Exception {
		DocumentBuilder builder=DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// The string is encoded as UTF-8 bytes before parsing, and malformed XML surfaces as a
		// thrown exception rather than a null result.
		return builder.parse(new InputSource(new ByteArrayInputStream(xmlStr.getBytes("utf-8"))));
	}

	public static void installApp(Context context,File file){
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Needed because the context may not be an Activity, and starting an activity from a
		// non-Activity context without this flag throws.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(i);
	}
	
	/**
	 * Any failure gives false, including no active network, where info is null and
	 * info.isConnected() throws.
	 */
	public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo info = cm.getActiveNetworkInfo();  
            return info.isConnected();  
        } catch(Exception e) {
            return false;
        }
    }
	
	/**
	 * True only when the active network is of type Wi-Fi; no active network or any exception gives
	 * false.
	 */
	public static boolean isWifiAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			NetworkInfo info = cm.getActiveNetworkInfo();  
			int netWorkType = info.getType();  
			if(netWorkType == ConnectivityManager.TYPE_WIFI) { //wifi网络  
	               return true;  
			}
		} catch(Exception e) {
			
		}
		return false;
	}
	
	public static boolean isExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();
	    return Environment.MEDIA_MOUNTED.equals(state);
	}
	
	/**
	 * Deletes files recursively, but subdirectories are only emptied and stay in place, and dir
	 * itself is kept; the results of delete() are not checked.
	 */
	public static void emptyDir(File dir){
		if(!dir.exists()) return;
		File[] files=dir.listFiles();
		for(File f:files){
			if(f.isFile())
				f.delete();
			else
				emptyDir(f);
		}
	}
	
	/**
	 * A missing source returns silently. The destination is created or overwritten, and both
	 * channels are closed in finally even if the transfer throws.
	 */
	public static void copyFile(File src,File to) throws Exception{
		if(!src.exists()) return;
		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = null;
		try {
			outChannel = new FileOutputStream(to).getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			inChannel.close();
			if (outChannel != null) outChannel.close();
		}
	}
	
	public static void unZip(File file, String path) throws Exception {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(file);
			// This is the canonical form of the target root, and every entry's resolved path must
			// lie under it.
			String basePath = new File(path, ".").getCanonicalPath();
			Enumeration<?> entryEnum = zipFile.entries();
			ZipEntry zipEntry = null;
			File tmp = null;
			byte[] buffer = new byte[4096];
			int bytes_read;
			InputStream in = null;
			OutputStream out =null;
			while (entryEnum.hasMoreElements()) {
				zipEntry = (ZipEntry) entryEnum.nextElement();
				tmp = new File(path, zipEntry.getName());
				// An entry whose name resolves outside the target, such as "../x", aborts the
				// whole extraction with an IOException, and files already written are left on
				// disk.
				if (!isInside(basePath, tmp)) {
					throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
				}
				if (zipEntry.isDirectory()) {
					if(!tmp.exists())
						tmp.mkdirs();
				} else {
					try {
						// Parent directories are created here because a file entry can appear
						// without a preceding directory entry.
						tmp.getParentFile().mkdirs();
						out = new BufferedOutputStream(new FileOutputStream(tmp));
						in = new BufferedInputStream(zipFile.getInputStream(zipEntry));
						while ((bytes_read = in.read(buffer)) != -1) {
							out.write(buffer, 0, bytes_read);
						}
					} finally{
						if (out != null) out.close();
						if (in != null) in.close();
					}
					
				}
			}
		} finally {
			if (zipFile != null) zipFile.close();
		}
	}
	
	/**
	 * Canonical paths resolve "..", so the prefix check sees the real location. The separator is
	 * appended so that base "/a/out" accepts "/a/out/f" but rejects the sibling "/a/out2/f".
	 */
	private static boolean isInside(String basePath, File target) throws IOException {
		String targetPath = target.getCanonicalPath();
		if (targetPath.equals(basePath)) return true;
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}
	
	/**
	 * Looks up a resource id by type and name in the app's own package, so no generated R
	 * constants are needed; the result is 0 when nothing matches.
	 */
	public static int findResId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type,context.getPackageName());
	}
}
