/*
 * Wraps the platform record store as one shared object that saves and loads a single binary record
 * per key. Writing goes openWrite, then writeInt or writeBoolean into an in-memory buffer, then
 * commit to store the bytes. Reading goes openRead, which copies the key's first record into
 * memory, then readInt or readBoolean, then closeRead. One writer and one reader can be open at
 * the same time, and readKey tells callers which key the reader holds.
 */
package com.app.save;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class RecordStore {
    private static RecordStore instance;
    ByteArrayOutputStream buffer;
    ByteArrayInputStream inBuffer;
    DataOutputStream writer;
    DataInputStream reader;
    String writeKey;
    String readKey;

    private RecordStore() {
    }

    /**
     * Creates the single instance on first call, with no locking.
     */
    public static RecordStore getInstance() {
        if (instance == null) {
            instance = new RecordStore();
        }
        return instance;
    }

    /**
     * Returns true only when the store opens, holds at least one record and its first record is
     * non-null; any exception counts as no record.
     */
    public static boolean hasRecord(String key) {
        boolean found = false;
        byte[] data = null;
        try {
            com.android.c.RecordStore record = com.android.c.RecordStore.openRecordStore(key);
            if (record != null && record.getNumRecords() > 0) {
                data = record.getFirstRecord();
                record.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data != null) {
            found = true;
        }
        return found;
    }

    /**
     * Errors, including a call before openWrite, are swallowed and the value is dropped.
     */
    public final void writeInt(int value) {
        try {
            this.writer.writeInt(value);
        } catch (Exception e) {
        }
    }

    public final void writeBoolean(boolean value) {
        try {
            this.writer.writeBoolean(value);
        } catch (Exception e) {
        }
    }

    public final void openWrite(String key) {
        this.buffer = new ByteArrayOutputStream();
        this.writer = new DataOutputStream(this.buffer);
        this.writeKey = key;
    }

    /**
     * Returns true only after the bytes are stored and the writer is reset; if anything fails, the
     * buffer and key stay as they were, so commit can be called again.
     */
    public final boolean commit() {
        boolean done = false;
        try {
            byte[] data = this.buffer.toByteArray();
            com.android.c.RecordStore record = com.android.c.RecordStore.openRecordStore(this.writeKey);
            if (record != null) {
                if (record.getNumRecords() <= 0) {
                    // An empty store gets a one-byte placeholder record before setFirstRecord
                    // writes the data.
                    record.addRecord(new byte[1]);
                }
                record.setFirstRecord(data, data.length);
                record.closeRecordStore();
                this.writer.close();
                this.buffer.close();
                this.writer = null;
                this.buffer = null;
                this.writeKey = "";
                done = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return done;
    }

    public final void closeRead() {
        try {
            this.reader.close();
            this.inBuffer.close();
            this.reader = null;
            this.inBuffer = null;
            // Setting readKey to an empty string makes SaveSlots.readFlag reopen from the start on
            // its next call.
            this.readKey = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openRead(String key) {
        try {
            com.android.c.RecordStore record = com.android.c.RecordStore.openRecordStore(key);
            // If the key has no records, the reader and readKey are left as they were, so later
            // reads come from any earlier stream or return defaults.
            if (record != null && record.getNumRecords() > 0) {
                byte[] data = record.getFirstRecord();
                record.closeRecordStore();
                this.inBuffer = new ByteArrayInputStream(data);
                this.reader = new DataInputStream(this.inBuffer);
                this.readKey = key;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false at the end of the data, on any error, or when no reader is open.
     */
    public final boolean readBoolean() {
        boolean value = false;
        try {
            value = this.reader.readBoolean();
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Returns 0 at the end of the data, on any error, or when no reader is open.
     */
    public final int readInt() {
        int value = 0;
        try {
            value = this.reader.readInt();
        } catch (Exception e) {
        }
        return value;
    }
}
