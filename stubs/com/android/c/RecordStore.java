/*
 * Stand-in for a J2ME-on-Android porting layer (J2ME RecordStore), which cannot be had here.
 * A record store is a file of its name in the app's private storage: record count, then each record's length and bytes.
 */
package com.android.c;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RecordStore {
	private final Context context;
	private final String name;
	private final ArrayList<byte[]> records = new ArrayList<byte[]>();
	private boolean changed;

	private RecordStore(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	/** openRecordStore(name, true): opens the store, created empty if it does not exist. */
	public static RecordStore openRecordStore(String name) throws IOException {
		RecordStore store = new RecordStore(com.android.b.ContextHolder.context, name);
		File file = store.context.getFileStreamPath(name);
		if (file.exists()) {
			DataInputStream in = new DataInputStream(store.context.openFileInput(name));
			try {
				for (int n = in.readInt(); n > 0; n--) {
					byte[] record = new byte[in.readInt()];
					in.readFully(record);
					store.records.add(record);
				}
			} finally {
				in.close();
			}
		}
		return store;
	}

	public int getNumRecords() {
		return records.size();
	}

	/** getRecord(1) */
	public byte[] getFirstRecord() {
		return records.get(0).clone();
	}

	/** addRecord(data, 0, data.length): the new record's id. */
	public int addRecord(byte[] data) {
		records.add(data.clone());
		changed = true;
		return records.size();
	}

	/** setRecord(1, data, 0, length) */
	public void setFirstRecord(byte[] data, int length) {
		byte[] record = new byte[length];
		System.arraycopy(data, 0, record, 0, length);
		records.set(0, record);
		changed = true;
	}

	/** closeRecordStore: writes the records if they changed. */
	public void closeRecordStore() throws IOException {
		if (!changed) {
			return;
		}
		DataOutputStream out = new DataOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
		try {
			out.writeInt(records.size());
			for (byte[] record : records) {
				out.writeInt(record.length);
				out.write(record);
			}
		} finally {
			out.close();
		}
		changed = false;
	}
}
