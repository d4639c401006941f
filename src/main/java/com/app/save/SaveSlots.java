/*
 * Saves and loads the player's progress held in GameState, plus the sound switches, through
 * RecordStore, using one key per kind of data. Each save writes its values in a fixed order and
 * commits them. Each load reads them back in the same order and closes the reader when its key
 * holds a record, and otherwise leaves GameState unchanged. Arrays are read by their current
 * length, so when a record is shorter than its array, the remaining slots get false or 0.
 */
package com.app.save;

import com.b.stageselect.MenuScreen;
import com.jalvivio.GameState;
import com.raldeza.Settings;
import com.raldeza.SoundManager;

public final class SaveSlots {
    /**
     * When a record exists, the stored bests are reloaded first and replace any unsaved in-memory
     * bests. The method returns 1 only for a strictly higher score: with a stored 500, a score of
     * 600 returns 1 and sets the best to 600, while a score of 500 returns -1. Nothing is saved
     * here.
     */
    public static int recordScore(int score, int slot) {
        int result = -1;
        loadScores();
        if (score > GameState.bestScores[slot]) {
            GameState.bestScores[slot] = score;
            result = 1;
        }
        return result;
    }

    public static void loadScores() {
        RecordStore store = RecordStore.getInstance();
        if (RecordStore.hasRecord("LeiDian_Score")) {
            store.openRead("LeiDian_Score");
            // The score record is exactly seven ints, one per slot, the same count saveScores
            // writes.
            for (int i = 0; i < 7; i++) {
                GameState.bestScores[i] = store.readInt();
            }
            store.closeRead();
            return;
        }
    }

    public static void loadOpenLevels() {
        RecordStore store = RecordStore.getInstance();
        if (RecordStore.hasRecord("LeiDian_OpenLevel")) {
            store.openRead("LeiDian_OpenLevel");
            for (int i = 0; i < GameState.levelOpen.length; i++) {
                GameState.levelOpen[i] = store.readBoolean();
            }
            store.closeRead();
            return;
        }
    }

    public static void saveOpenLevels() {
        RecordStore store = RecordStore.getInstance();
        store.openWrite("LeiDian_OpenLevel");
        for (int i = 0; i < GameState.levelOpen.length; i++) {
            store.writeBoolean(GameState.levelOpen[i]);
        }
        store.commit();
    }

    public static void saveScores() {
        RecordStore store = RecordStore.getInstance();
        store.openWrite("LeiDian_Score");
        for (int i = 0; i < 7; i++) {
            store.writeInt(GameState.bestScores[i]);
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
            // The record holds three switches, but only the first one, music, is read here.
            GameState.musicOpen = store.readBoolean();
            store.closeRead();
        }
    }

    // the switches of the options, in the order readFlag hands them out at start: music, sound effects, vibration
    public static void saveMusicOpen() {
        SoundManager sound = SoundManager.getInstance();
        RecordStore store = RecordStore.getInstance();
        store.openWrite("LeiDian_MusicOpen");
        store.writeBoolean(sound.musicEnabled);
        store.writeBoolean(sound.soundEnabled);
        store.writeBoolean(Settings.getInstance().vibrationEnabled);
        store.commit();
    }

    // the next stored switch, one a call in the order saveMusicOpen writes them; on while none is stored
    public final boolean readFlag() {
        RecordStore store = RecordStore.getInstance();
        if (!RecordStore.hasRecord("LeiDian_MusicOpen")) {
            // With no record, every switch reads as on.
            return true;
        }
        // The reader stays open between calls, so each call reads the next switch; after another
        // key is opened or closeRead runs, the next call starts again at music.
        if (!"LeiDian_MusicOpen".equals(store.readKey)) {
            store.openRead("LeiDian_MusicOpen");
        }
        return store.readBoolean();
    }

    // the menu's sound button: turns music and sound effects off, or both back on, and keeps the choice
    public final void toggleSound() {
        SoundManager sound = SoundManager.getInstance();
        // Sound turns on only when music and effects were both off; otherwise it turns off. For
        // example, music on with effects off gives musicOpen false and effects off.
        GameState.musicOpen = !sound.musicEnabled && !sound.soundEnabled;
        sound.soundEnabled = GameState.musicOpen;
        if (GameState.musicOpen) {
            sound.musicEnabled = true;
            sound.play(sound.currentMusicId);
        } else {
            sound.stopMusic();
        }
        // The new switches are written straight away, together with the current vibration setting.
        saveMusicOpen();
    }

    // the menu's button (0,6), the last one the menu has no other use for: the exit dialog (MenuState, group 3)
    public final void showHelp() {
        MenuScreen.state = 1;
    }

    public static void saveTools() {
        RecordStore store = RecordStore.getInstance();
        store.openWrite("LeiDianXJ_havaTools");
        // Each slot of itemCounts is stored as one int, in index order.
        for (int i = 0; i < GameState.itemCounts.length; i++) {
            store.writeInt(GameState.itemCounts[i]);
        }
        store.commit();
    }

    public static void loadTools() {
        RecordStore store = RecordStore.getInstance();
        if (RecordStore.hasRecord("LeiDianXJ_havaTools")) {
            store.openRead("LeiDianXJ_havaTools");
            for (int i = 0; i < GameState.itemCounts.length; i++) {
                GameState.itemCounts[i] = store.readInt();
            }
            store.closeRead();
            return;
        }
    }

    public static void savePay() {
        RecordStore store = RecordStore.getInstance();
        store.openWrite("LeiDianXJ_PAY");
        // The record holds two switches in a fixed order: first payment, then second.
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
        // Hero flags come first and extra flags follow in the same record; loadOpenPlane reads by
        // current array lengths, so changing the length of heroOpen shifts every extra flag.
        for (int i = 0; i < GameState.heroOpen.length; i++) {
            store.writeBoolean(GameState.heroOpen[i]);
        }
        while (j < GameState.extraOpen.length) {
            store.writeBoolean(GameState.extraOpen[j]);
            j++;
        }
        store.commit();
    }

    public static void loadOpenPlane() {
        int j = 0;
        RecordStore store = RecordStore.getInstance();
        if (RecordStore.hasRecord("LeiDianXJ_open_plane")) {
            store.openRead("LeiDianXJ_open_plane");
            for (int i = 0; i < GameState.heroOpen.length; i++) {
                GameState.heroOpen[i] = store.readBoolean();
            }
            while (j < GameState.extraOpen.length) {
                GameState.extraOpen[j] = store.readBoolean();
                j++;
            }
            store.closeRead();
        }
    }
}
