/*
 * Runs the game's startup loading on a background thread, one step per pass, using the
 * LogoScreen's progress counter both to pick the step and to signal completion. The screen polls
 * that counter. Each pass raises progress by one and runs the work tied to the new value: shop
 * images and sound, the data header, tile tables from data/data.bin, sprites and animations, the
 * saved audio and vibration flags, and finally saved progress. Several steps jump progress
 * forward, so most values between 1 and 99 do no work. The loop ends once progress reaches 100.
 */
package com.b.stageselect;

import com.a.animation.Animation;
import com.app.data.GameData;
import com.app.save.SaveSlots;
import com.app.sprite.SpriteData;
import com.game.tiledata.TileData;
import com.jalvivio.GameState;
import com.game.graphics.GameUtils;
import com.raldeza.Settings;
import com.raldeza.SoundManager;

import java.io.DataInputStream;

/**
 * Started by LogoScreen.enter, which resets progress to 0 first, so each started thread runs the
 * whole sequence from step 1.
 */
final class LoadingThread extends Thread {

    /**
     * Shared with LogoScreen.update, which switches screens once this screen's progress reaches
     * 100.
     */
    final LogoScreen screen;

    LoadingThread(LogoScreen logoScreen) {
        this.screen = logoScreen;
    }

    @Override
    public final void run() {
        try {
            while (this.screen.progress < 100) {
                LogoScreen logoScreen = screen;
                // The increment comes before the step checks. The first pass runs step 1, and the
                // pass that raises progress to 100 matches no branch, so the loop then exits.
                logoScreen.progress++;

                if (screen.progress == 1) {
                    GameState.loadShopImages();
                    GameState.soundManager = SoundManager.getInstance();
                } else if (screen.progress == 2) {
                    GameData.loadHeader();
                } else if (screen.progress == 3) {
                    // Step 3 has its own catch. A read failure prints the trace and loading goes
                    // on with step 4, and any TileData table not yet assigned keeps its previous
                    // value.
                    try (DataInputStream stream = GameUtils.openStream("data/data.bin")) {

                        short rows[][];
                        short layer1[][][];
                        short layer0[][][];

                        // Skips three blocks, each prefixed by its byte length as an int, then
                        // reads and discards one more int so the stream sits at the first table
                        // count.
                        stream.skip(stream.readInt());
                        stream.skip(stream.readInt());
                        stream.skip(stream.readInt());
                        stream.readInt();
                        // Layer 0 is a count of groups, then for each group a row count followed
                        // by rows of four shorts.
                        short count = stream.readShort();
                        layer0 = new short[count][][];
                        int j = 0;
                        do {
                            if (j >= count) {
                                break;
                            }
                            short rowCount = stream.readShort();
                            rows = new short[rowCount][];
                            int l = 0;
                            do {
                                if (l >= rowCount) {
                                    break;
                                }
                                rows[l] = (new short[]{
                                        stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort()
                                });
                                l++;
                            } while (true);

                            layer0[j] = rows;
                            j++;
                        } while (true);
                        TileData.layer0Tiles = layer0;
                        // Layer 1 rows hold fourteen shorts, and element 4 is stored in degrees
                        // and converted while loading.
                        count = stream.readShort();
                        layer1 = new short[count][][];
                        j = 0;
                        do {
                            if (j >= count) {
                                break;
                            }
                            short rowCount = stream.readShort();
                            rows = new short[rowCount][];
                            int k = 0;
                            do {
                                if (k >= rowCount) {
                                    break;
                                }
                                short entry[] = new short[14];
                                entry[0] = stream.readShort();
                                entry[1] = stream.readShort();
                                entry[2] = stream.readShort();
                                entry[3] = stream.readShort();
                                entry[4] = stream.readShort();
                                // Negative angles are wrapped by adding 360 first. For example,
                                // -90 becomes 270, then (270 << 8) / 360 = 192, and 256 - 192 =
                                // 64.
                                if (entry[4] < 0) {
                                    entry[4] += 0x168;
                                }
                                // degrees to a 256-step angle
                                entry[4] = (short) (0x100 - (entry[4] << 8) / 360);
                                entry[5] = stream.readShort();
                                entry[6] = stream.readShort();
                                entry[7] = stream.readShort();
                                entry[8] = stream.readShort();
                                entry[9] = stream.readShort();
                                entry[10] = stream.readShort();
                                entry[11] = stream.readShort();
                                entry[12] = stream.readShort();
                                entry[13] = stream.readShort();
                                rows[k] = entry;
                                k++;
                            } while (true);

                            layer1[j] = rows;
                            j++;
                        } while (true);
                        TileData.layer1Tiles = layer1;
                        // Layer 2 uses the same group and row layout with five shorts per row.
                        count = stream.readShort();
                        short layer2[][][] = new short[count][][];
                        j = 0;
                        do {
                            if (j >= count) {
                                break;
                            }
                            short rowCount = stream.readShort();
                            rows = new short[rowCount][];
                            int k = 0;
                            do {
                                if (k >= rowCount) {
                                    break;
                                }
                                short entry[] = new short[5];
                                entry[0] = stream.readShort();
                                entry[1] = stream.readShort();
                                entry[2] = stream.readShort();
                                entry[3] = stream.readShort();
                                entry[4] = stream.readShort();
                                rows[k] = entry;
                                k++;
                            } while (true);

                            layer2[j] = rows;
                            j++;
                        } while (true);
                        TileData.layer2Tiles = layer2;
                        // For attribute lists, each stored length is doubled and that many signed
                        // bytes are read and widened to short, so a stored length of 3 reads 6
                        // bytes. The array is put into its slot inside the inner loop, so a zero
                        // length leaves that slot null.
                        count = stream.readShort();
                        short attributes[][] = new short[count][];
                        j = 0;
                        do {
                            if (j >= count) {
                                break;
                            }
                            int length = stream.readShort() << 1;
                            short values[] = new short[length];
                            int k = 0;
                            do {
                                if (k >= length) {
                                    break;
                                }
                                byte value = stream.readByte();
                                values[k] = value;
                                attributes[j] = values;
                                k++;
                            } while (true);
                            j++;
                        } while (true);

                        TileData.tileAttributes = attributes;
                        // Layer 3 uses the same group and row layout with three shorts per row.
                        count = stream.readShort();
                        short layer3[][][] = new short[count][][];
                        j = 0;
                        do {
                            if (j >= count) {
                                break;
                            }
                            short rowCount = stream.readShort();
                            rows = new short[rowCount][];
                            int k = 0;
                            do {
                                if (k >= rowCount) {
                                    break;
                                }
                                short entry[] = new short[3];
                                entry[0] = stream.readShort();
                                entry[1] = stream.readShort();
                                entry[2] = stream.readShort();
                                rows[k] = entry;
                                k++;
                            } while (true);

                            layer3[j] = rows;
                            j++;
                        } while (true);
                        TileData.layer3Tiles = layer3;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    com.game.sprite.Sprite animDur1[];
                    if (screen.progress == 4 || screen.progress == 5 || screen.progress == 6 || screen.progress == 7) {
                        // nothing to load for these steps
                    } else if (screen.progress == 8) {
                        SpriteData.getInstance();
                        SpriteData.loadDefaultAnimations();
                    } else if (screen.progress == 9) {
                        int animArray[] = GameState.keepAnimIds;
                        Animation animArray2[] = GameData.levelObjects;
                        animDur1 = GameData.spriteSheets;
                        
                        // Animation.load reads data/a.bin given the kept animation ids, the level
                        // objects and the sprite sheets, and setSprites then attaches the sheets.
                        Animation.load("data/a.bin", animArray, animArray2, animDur1);
                        Animation.setSprites(GameData.spriteSheets);
                        // Jumps to 48. The next passes make it 49 and then 50, so steps 10 to 47
                        // never run.
                        screen.progress = 48;
                    } else if (screen.progress == 50) {
                        // Jumps to 75, so the next work happens when the count reaches 80.
                        screen.progress = 75;
                    } else if (screen.progress == 80) {
                        // Each readFlag call returns the next stored flag, so this order decides
                        // that the first flag sets music, the second sets sound effects and the
                        // third sets vibration.
                        boolean enabled = GameState.saveSlots.readFlag();
                        SoundManager.getInstance().musicEnabled = enabled;
                        final SoundManager musicSfxManager = SoundManager.getInstance();
                        enabled = GameState.saveSlots.readFlag();
                        musicSfxManager.soundEnabled = enabled;
                        Settings.getInstance().vibrationEnabled = GameState.saveSlots.readFlag();

                        // Jumps to 95. Passes 96 to 98 do nothing, and step 99 loads the saved
                        // progress.
                        screen.progress = 95;
                    } else {
                        if (screen.progress == 99) {
                            // This is the last working step. The following pass raises progress to
                            // 100, which ends the loop and lets LogoScreen move on.
                            SaveSlots.loadScores();
                            SaveSlots.loadOpenLevels();
                            SaveSlots.loadStudyOver();
                            SaveSlots.loadMusicOpen();
                            SaveSlots.loadTools();
                            SaveSlots.loadOpenPlane();
                            SaveSlots.loadPay();
                        }
                    }

                }

            }
        } catch (Exception e) {
            // An exception from any step other than 3 ends the loop early and leaves progress
            // below 100, so LogoScreen's check for 100 never passes for this run.
            e.printStackTrace();
        }
    }
}
