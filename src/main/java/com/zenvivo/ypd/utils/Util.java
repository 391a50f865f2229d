package com.zenvivo.ypd.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

	private static final String TAG = "SDK_Sample.Util";

	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		
		// Recycling happens only after compress has written the pixels into output. bmp must not
		// be used afterwards when needRecycle is true.
		if (needRecycle) {
			bmp.recycle();
		}
		
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		
		return result;
	}
	//根据URL结果解析成字节流

	public static byte[] getHtmlByteArray(final String url) {
		URL htmlUrl = null;
		InputStream inStream = null;
		HttpURLConnection connection = null;
		try {
			htmlUrl = new URL(url);
			connection = (HttpURLConnection) htmlUrl.openConnection();
			// For any code other than 200, or after an IOException, inStream stays null and
			// inputStreamToByte returns null. Callers get null on failure.
			if(connection.getResponseCode()==200){
				inStream = connection.getInputStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] data = inputStreamToByte(inStream);
		if (inStream != null) {
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (connection != null) {
			connection.disconnect();
		}
		return data;
	}
	//将一个输入流转换为指定的字节数组
	public static byte [] inputStreamToByte(InputStream is){
		// Returns null on any exception, including a null stream. Reads one byte per call until
		// -1.
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int ch;
			while ((ch = is.read()) != -1) {
				bos.write(ch);
			}
			byte[] imgdata = bos.toByteArray();
			bos.close();
			return imgdata;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	//使用RandomAccessFile去读取文件
	 public static byte[] readFromFile(String fileName, int offset, int len) {
	        if (fileName == null) {
	            return null;
	        }

	        File file = new File(fileName);
	        if (!file.exists()) {
	            Log.i(TAG, "readFromFile: file not found");
	            return null;
	        }

	        // -1 means the whole file length, so it only passes the range check below with offset
	        // 0.
	        if (len == -1) {
	            len = (int) file.length();
	        }

	        Log.d(TAG, "readFromFile : offset = " + offset + " len = " + len + " offset + len = " + (offset + len));

	        if (offset < 0) {
	            Log.e(TAG, "readFromFile invalid offset:" + offset);
	            return null;
	        }
	        if (len <= 0) {
	            Log.e(TAG, "readFromFile invalid len:" + len);
	            return null;
	        }
	        // On a 100-byte file, offset 90 with len 10 reads the last 10 bytes, while len 11
	        // returns null.
	        if (offset + len > (int) file.length()) {
	            Log.e(TAG, "readFromFile invalid file len:" + file.length());
	            return null;
	        }

	        byte[] b = null;
	        try {
	            RandomAccessFile in = new RandomAccessFile(fileName, "r");
	            b = new byte[len]; // 创建合适文件大小的数组
	            in.seek(offset);
	            in.readFully(b);
	            in.close();

	        } catch (Exception e) {
	            Log.e(TAG, "readFromFile : errMsg = " + e.getMessage());
	            e.printStackTrace();
	        }
	        return b;
	    }
}
