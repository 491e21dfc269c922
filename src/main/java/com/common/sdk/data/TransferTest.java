/*
 * Runs a transfer test through a system service by reflection: it loads the manager class, finds
 * its transmitTest(int) method and calls it on the service object, passing a byte count. Lookup
 * and argument failures become InternalErrorException; synchronized allows one call per instance
 * at a time.
 */
package com.common.sdk.data;

import android.content.Context;
import android.util.Log;

import com.telpo.tps550.api.InternalErrorException;

import java.lang.reflect.Method;

public class TransferTest {
	private static final String TAG = "TransferTest";
	private Context mContext;
	public TransferTest(Context context) {
		mContext = context;
	}
	
	public synchronized int transmitTest(int length) throws Exception {
		
		// Converts megabytes to bytes, e.g. 2 gives 2 * 1024 * 1024 = 2097152.
		int total = length * 1024 * 1024;
		Class<?> clazz = null;
		Object mObject = null;
		Method method = null;	
		try {	
			clazz= Class.forName("com.common.sdk.max3255.Max32555ServiceManager");
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();	
			Log.d(TAG, "寻找失败");
			throw new InternalErrorException();
		}
		mObject = mContext.getSystemService("Max3255");	
		try {
			method = clazz.getMethod("transmitTest", new Class[]{int.class});
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.d(TAG, "打开失败");
			throw new InternalErrorException();
		}	
		try {
			// The Integer result is unboxed to int; IllegalAccessException and
			// InvocationTargetException are not caught here and leave through throws Exception.
			return (Integer) method.invoke(mObject, new Object[]{total});
		} catch (IllegalArgumentException e) {
			Log.d(TAG, "执行失败");
			e.printStackTrace();
			throw new InternalErrorException();
		}
	}
}
