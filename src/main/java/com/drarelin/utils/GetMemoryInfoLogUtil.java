/*
 * Logs at debug level the used Java heap (total minus free), the heap limit and the native heap,
 * all in KB, under the given class's simple name.
 */
package com.drarelin.utils;

import android.os.Debug;
import android.util.Log;

/**
 * 调试用：打印当前堆内存使用情况
 */
public class GetMemoryInfoLogUtil {

	public static void logHeap(String label, Class<?> clazz) {
		Runtime rt = Runtime.getRuntime();
		long used = (rt.totalMemory() - rt.freeMemory()) / 1024;
		Log.d(clazz.getSimpleName(), label + " heap: " + used + "KB / "
				+ rt.maxMemory() / 1024 + "KB, native: "
				+ Debug.getNativeHeapAllocatedSize() / 1024 + "KB");
	}
}
