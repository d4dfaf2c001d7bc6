/*
 * Wraps android.util.Log at the verbose, info, debug and error levels, each gated by the constant
 * IS_DEBUG. The three-argument forms log under tag Logger with a message built by makeString. The
 * two-argument forms use the class's simple name plus a space as the tag and prefix the message
 * with " >> ".
 */
package com.allerel.main.utils;

import android.util.Log;

public class Logger
{


	public static final boolean IS_DEBUG   = true;
    public static final String TAG = "Logger";

	public static void v (Class<? extends Object> classtype, String method, String msg) {

		if (IS_DEBUG) {
			Log.v (TAG, makeString (classtype.getSimpleName () + " ", method, msg));
		}
	}

	public static void v (Class<? extends Object> classType, String msg) {

		if (IS_DEBUG) {
			Log.v (classType.getSimpleName () + " ", " >> " + msg);
		}
	}


	public static void i (Class<? extends Object> classtype, String method, String msg) {

		if (IS_DEBUG) {
			Log.i (TAG, makeString (classtype.getSimpleName () + " ", method, msg));
		}
	}

	public static void i (Class<? extends Object> classType, String msg) {

		if (IS_DEBUG) {
            Log.i (classType.getSimpleName () + " " , " >> " + msg);
		}
	}


	public static void d (Class<? extends Object> classtype, String method, String msg) {

		if (IS_DEBUG) {
			Log.d (TAG, makeString (classtype.getSimpleName () + " ", method, msg));
		}
	}

	public static void d (Class<? extends Object> classType, String msg) {

		if (IS_DEBUG) {
            Log.d (classType.getSimpleName () + " ", " >> " + msg);
		}
	}


	public static void e (Class<? extends Object> classtype, String method, String msg) {

		if (IS_DEBUG) {
			Log.e (TAG, makeString (classtype.getSimpleName () + " ", method, msg));
		}
	}

	public static void e (Class<? extends Object> classType, String msg) {

		if (IS_DEBUG) {
            Log.e (classType.getSimpleName () + " ", " >> " + msg);
		}
	}

	/**
	 * Substitutes the text null for a null part: makeString("Foo ", "run", "ok") gives "[Foo ]run
	 * >> ok", and a null method gives "[Foo ]null >> ok".
	 */
	public static String makeString (String tagToSub, String method, String msg) {

		return "["
			+ (tagToSub == null ? "null" : tagToSub)
			+ "]"
			+ (method == null ? "null" : method)
			+ " >> "
			+ (msg == null ? "null" : msg);
	}
}
