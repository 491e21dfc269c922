/*
 * Reads a device component's status by looking up a system service class through reflection and
 * invoking a named no-argument method on the "DeviceStatus" service. Both public methods go
 * through one synchronized helper, which returns -1 when the class is absent or the call fails.
 */
package com.common.devicestatus.sdk;

import android.content.Context;

import java.lang.reflect.Method;

public class DeviceStatus
{
	public static synchronized int getFpStatus(Context context) {
		return getStatus(context, "getFpStatus");

	}
	
	public static synchronized int getUvcStatus(Context context) {
		return getStatus(context, "getUvcStatus");
	}
	
	private static int getStatus(Context context, String methodName) {
		Class clazz = null;
		try {
			clazz = Class.forName("com.common.sdk.device.DeviceStatusServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
		Object service = context.getSystemService("DeviceStatus");
		Method statusMethod = null;
		try {
			statusMethod = clazz.getMethod(methodName);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		int ret;
		try {
			// A missing method leaves statusMethod null, so invoke throws here. A null result
			// fails when it is unboxed. Both are caught below and become -1.
			ret = (Integer) statusMethod.invoke(service);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		return ret;
	}
}
