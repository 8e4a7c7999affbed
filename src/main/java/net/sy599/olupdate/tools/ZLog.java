/*
 * Thin wrappers over android.util.Log that write info and error messages only while isDebug is
 * set, with overloads that use a class's simple name as the tag or format an exception.
 */
package net.sy599.olupdate.tools;

import android.util.Log;

public class ZLog {
	private static boolean isDebug = true;
	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, msg);
	}
	
	public static void i(Class<?> cls,String msg){
		i(cls.getSimpleName(), msg);
	}

	public static void e(Class<?> cls,String msg){
		e(cls.getSimpleName(), msg);
	}
	
	public static void e(Class<?> cls,Exception e){
		e(cls.getSimpleName(), e.getClass().getSimpleName()+"-->"+e.getMessage());
	}
}
