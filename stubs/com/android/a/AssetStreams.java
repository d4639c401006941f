/*
 * Stand-in for a J2ME-on-Android porting layer (resource streams, J2ME getResourceAsStream), which cannot be had here.
 */
package com.android.a;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetStreams {
	/** Opens the asset at path (no leading '/'), read whole so that skip and read(byte[]) take all they ask for. */
	public static DataInputStream open(String path) throws IOException {
		InputStream in = com.android.b.ContextHolder.context.getAssets().open(path);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				data.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return new DataInputStream(new ByteArrayInputStream(data.toByteArray()));
	}
}
