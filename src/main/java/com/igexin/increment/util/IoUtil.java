package com.igexin.increment.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 压缩与编码
 */
public class IoUtil {

	public static byte[] Gzip(byte[] data) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream gos = new GZIPOutputStream(baos);
		gos.write(data);
		gos.close();
		return baos.toByteArray();
	}

	// Base64 编码，flags 同 android.util.Base64
	public static byte[] encode(byte[] data, int flags) {
		return Base64.encode(data, flags);
	}
}
