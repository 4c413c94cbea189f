/*
 * Keeps, for each of four levels, an unlocked flag and a best score, and persists them as a single
 * record store entry of eight ints. The singleton is made lazily: getInstance opens the store,
 * writes the defaults if it holds no records or reads record 1 back otherwise, then closes it.
 * saveScore updates the arrays and rewrites the same record, opening and closing the store around
 * the write, so no store handle stays open after either call returns.
 */
package com.valroto.sports;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.GameConfig;

public final class ScoreStore {
    private static ScoreStore instance = null;
    /**
     * Row i is level i: element 0 is the unlocked flag and element 1 the best score; only level 0
     * starts unlocked.
     */
    private int[][] scores = {new int[]{1, 0}, new int[2], new int[2], new int[2]};
    /**
     * Replaced by the configured key in the constructor.
     */
    private String storeName = "fruitassss";
    private RecordStore recordStore = null;

    public static ScoreStore getInstance() {
        if (instance == null) {
            ScoreStore scoreStore = new ScoreStore();
            instance = scoreStore;
            scoreStore.openStore();
            try {
                if (instance.getStore().getNumRecords() == 0) {
                    byte[] serialize = instance.serialize();
                    instance.getStore().addRecord(serialize, 0, serialize.length);
                } else {
                    byte[] record = instance.getStore().getRecord(1);
                    DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(record));
                    for (int i = 0; i < instance.scores.length; i++) {
                        instance.scores[i][0] = dataInputStream.readInt();
                        instance.scores[i][1] = dataInputStream.readInt();
                    }
                }
            } catch (Exception e) {
            } finally {
                instance.closeStore();
            }
        }
        return instance;
    }

    /**
     * Writes each level's flag then score as big-endian ints, four levels giving 32 bytes;
     * getInstance reads them back in the same order.
     */
    private byte[] serialize() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            for (int i = 0; i < this.scores.length; i++) {
                dataOutputStream.writeInt(this.scores[i][0]);
                dataOutputStream.writeInt(this.scores[i][1]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }

    private ScoreStore() {
        this.storeName = GameConfig.getInstance().getDefaultKey();
    }

    private void openStore() {
        // A null name or one shorter than two characters raises IllegalArgumentException; open
        // failures are only printed and leave recordStore null.
        if (this.storeName != null && this.storeName.length() >= 2) {
            try {
                if (this.recordStore == null) {
                    this.recordStore = RecordStore.openRecordStore(this.storeName, true);
                }
                return;
            } catch (RecordStoreNotOpenException e) {
                e.printStackTrace();
                return;
            } catch (RecordStoreException e) {
                e.printStackTrace();
                return;
            }
        }
        throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
    }

    private void closeStore() {
        if (this.recordStore != null) {
            try {
                this.recordStore.closeRecordStore();
            } catch (RecordStoreNotOpenException e) {
                e.printStackTrace();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
            // The handle is dropped even when closing fails, so the next openStore opens the store
            // afresh.
            this.recordStore = null;
        }
    }

    private RecordStore getStore() {
        if (this.recordStore == null) {
            openStore();
        }
        return this.recordStore;
    }

    /**
     * Returns the live row, not a copy, so writes through it change the in-memory scores, which
     * the next save persists.
     */
    public final int[] getEntry(int index) {
        return this.scores[index];
    }

    public final void saveScore(int level, int passed, int score) {
        // passing a level unlocks the next one
        if (passed > 0 && level < 3) {
            this.scores[level + 1][0] = 1;
        }
        // Only a strictly higher score replaces the best; the record is rewritten either way.
        if (this.scores[level][1] < score) {
            this.scores[level][1] = score;
        }
        openStore();
        byte[] serialize = serialize();
        try {
            // Record 1 is overwritten once it exists, so the store keeps a single record.
            if (getStore().getNumRecords() == 0) {
                getStore().addRecord(serialize, 0, serialize.length);
            } else {
                getStore().setRecord(1, serialize, 0, serialize.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStore();
        }
    }
}
