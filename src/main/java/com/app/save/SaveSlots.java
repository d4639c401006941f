package com.app.save;

import com.jalvivio.GameState;

public final class SaveSlots {
    public static int recordScore(int score, int slot) {
        int result = -1;
        loadScores();
        if (score > GameState.highScores[slot]) {
            GameState.highScores[slot] = score;
            result = 1;
        }
        return result;
    }

    public static void loadScores() {
        RecordStore store = RecordStore.getInstance();
        if (RecordStore.hasRecord("LeiDian_Score")) {
            store.openRead("LeiDian_Score");
            for (int i = 0; i < 7; i++) {
                GameState.highScores[i] = store.readInt();
            }
            store.closeRead();
            return;
        }
    }

    public static void loadOpenLevels() {
        RecordStore store = RecordStore.getInstance();
        if (RecordStore.hasRecord("LeiDian_OpenLevel")) {
            store.openRead("LeiDian_OpenLevel");
            for (int i = 0; i < GameState.openLevels.length; i++) {
                GameState.openLevels[i] = store.readBoolean();
            }
            store.closeRead();
            return;
        }
    }

    public static void saveOpenLevels() {
        RecordStore store = RecordStore.getInstance();
        store.openWrite("LeiDian_OpenLevel");
        for (int i = 0; i < GameState.openLevels.length; i++) {
            store.writeBoolean(GameState.openLevels[i]);
        }
        store.commit();
    }

    public static void saveScores() {
        RecordStore store = RecordStore.getInstance();
        store.openWrite("LeiDian_Score");
        for (int i = 0; i < 7; i++) {
            store.writeInt(GameState.highScores[i]);
        }
        store.commit();
    }

    public static void loadStudyOver() {
        RecordStore store = RecordStore.getInstance();
        if (RecordStore.hasRecord("LeiDian_studyOver")) {
            store.openRead("LeiDian_studyOver");
            GameState.studyOver = store.readBoolean();
            store.closeRead();
        }
    }

    public static void loadMusicOpen() {
        RecordStore store = RecordStore.getInstance();
        if (RecordStore.hasRecord("LeiDian_MusicOpen")) {
            store.openRead("LeiDian_MusicOpen");
            GameState.musicOpen = store.readBoolean();
            store.closeRead();
        }
    }

    public static void saveTools() {
        RecordStore store = RecordStore.getInstance();
        store.openWrite("LeiDianXJ_havaTools");
        for (int i = 0; i < GameState.toolCounts.length; i++) {
            store.writeInt(GameState.toolCounts[i]);
        }
        store.commit();
    }

    public static void loadTools() {
        RecordStore store = RecordStore.getInstance();
        if (RecordStore.hasRecord("LeiDianXJ_havaTools")) {
            store.openRead("LeiDianXJ_havaTools");
            for (int i = 0; i < GameState.toolCounts.length; i++) {
                GameState.toolCounts[i] = store.readInt();
            }
            store.closeRead();
            return;
        }
    }

    public static void savePay() {
        RecordStore store = RecordStore.getInstance();
        store.openWrite("LeiDianXJ_PAY");
        store.writeBoolean(GameState.firstPayment);
        store.writeBoolean(GameState.secondPayment);
        store.commit();
    }

    public static void loadPay() {
        RecordStore store = RecordStore.getInstance();
        if (RecordStore.hasRecord("LeiDianXJ_PAY")) {
            store.openRead("LeiDianXJ_PAY");
            GameState.firstPayment = store.readBoolean();
            GameState.secondPayment = store.readBoolean();
            store.closeRead();
        }
    }

    public static void saveOpenPlane() {
        int j = 0;
        RecordStore store = RecordStore.getInstance();
        store.openWrite("LeiDianXJ_open_plane");
        for (int i = 0; i < GameState.openPlanes.length; i++) {
            store.writeBoolean(GameState.openPlanes[i]);
        }
        while (j < GameState.openPlanesExtra.length) {
            store.writeBoolean(GameState.openPlanesExtra[j]);
            j++;
        }
        store.commit();
    }

    public static void loadOpenPlane() {
        int j = 0;
        RecordStore store = RecordStore.getInstance();
        if (RecordStore.hasRecord("LeiDianXJ_open_plane")) {
            store.openRead("LeiDianXJ_open_plane");
            for (int i = 0; i < GameState.openPlanes.length; i++) {
                GameState.openPlanes[i] = store.readBoolean();
            }
            while (j < GameState.openPlanesExtra.length) {
                GameState.openPlanesExtra[j] = store.readBoolean();
                j++;
            }
            store.closeRead();
        }
    }
}
