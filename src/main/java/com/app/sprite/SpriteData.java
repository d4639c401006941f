/*
 * Loads the sprite frame table from data/f.bin once, through getInstance, and keeps it in static
 * fields together with animation and image caches. The file holds two ignored ints, then a names
 * block, then a frame block, read in that order. The accessors read fixed columns of the frame row
 * chosen by type and frame index, so getInstance must run before any of them. Animations are
 * loaded by id from data/u.bin into the two caches.
 */
package com.app.sprite;

import com.a.animation.Animation;
import com.a.animation.AnimationPainter;
import com.game.sprite.Sprite;
import com.game.graphics.GameUtils;

import java.io.DataInputStream;
import java.io.IOException;

public final class SpriteData {
    public static int boundLeft;
    public static int boundTop;
    public static short[][][] frameTable;
    public static String[] labels;
    public static short[][] shortRows;
    public static Animation[] animCache;
    public static Sprite[] imageCache;
    static SpriteData instance = null;
    public static int[] animIds = new int[]{0, 1, 2, 3, 4, 5, 6};
    public static int[] spriteIds = new int[]{0, 4, 5, 6};
    public static int[] typeIds = new int[]{1, 2, 3, 6};
    public static AnimationPainter[] animPlayers = new AnimationPainter[7];

    /**
     * A read failure is printed and the caches are still created; any table not yet read stays
     * null.
     */
    private SpriteData() {
        try {
            DataInputStream stream = GameUtils.openStream("data/f.bin");
            stream.readInt();
            stream.readInt();
            readNames(stream);
            readFrames(stream);
            stream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        animCache = new Animation[300];
        imageCache = new Sprite[300];
        boundLeft = -120;
        boundTop = -240;
    }

    public static SpriteData getInstance() {
        if (instance == null) {
            instance = new SpriteData();
        }
        return instance;
    }

    public static short getOffsetX(int typeIndex, int frameIndex) {
        return frameTable[typeIndex][frameIndex][1];
    }

    /**
     * Each entry is a short count, that many shorts, then a UTF string.
     */
    private static void readNames(DataInputStream stream) throws IOException {
        short count = stream.readShort();
        labels = new String[count];
        shortRows = new short[count][];
        for (int i = 0; i < count; i++) {
            short cellCount = stream.readShort();
            shortRows[i] = new short[cellCount];
            for (int j = 0; j < cellCount; j++) {
                shortRows[i][j] = stream.readShort();
            }
            String name = stream.readUTF();
            labels[i] = name;
        }
    }

    public static void loadAnimations(int[] ids) {
        Animation.load("data/u.bin", ids, animCache, imageCache);
    }

    public static short getOffsetY(int typeIndex, int frameIndex) {
        return frameTable[typeIndex][frameIndex][2];
    }

    public static void loadDefaultAnimations() {
        Animation.load("data/u.bin", animIds, animCache, imageCache);
    }

    /**
     * Every frame row has exactly 18 shorts; getFrameRect uses columns 9 to 12, and the other
     * accessors use columns 1 to 4.
     */
    private static void readFrames(DataInputStream stream) throws IOException {
        short count = stream.readShort();
        frameTable = new short[count][][];
        for (int i = 0; i < count; i++) {
            short frameCount = stream.readShort();
            frameTable[i] = new short[frameCount][];
            for (int j = 0; j < frameCount; j++) {
                frameTable[i][j] = new short[18];
                for (int k = 0; k < 18; k++) {
                    frameTable[i][j][k] = stream.readShort();
                }
            }
        }
    }

    /**
     * Passes ids and the two caches to Animation.unloadAnimations, then prints the cache arrays.
     */
    public static void loadAnimationsDebug(int[] ids) {
        Animation.unloadAnimations(ids, animCache, imageCache, null);
        System.out.println(animCache);
        System.out.println(imageCache);
    }

    public static short getFrameW(int typeIndex, int frameIndex) {
        return frameTable[typeIndex][frameIndex][3];
    }

    public static short getFrameH(int typeIndex, int frameIndex) {
        return frameTable[typeIndex][frameIndex][4];
    }

    /**
     * Copies columns 9 to 12 into a new array as x, y, width and height, the order the Hitbox
     * constructor expects.
     */
    public static short[] getFrameRect(int typeIndex, int frameIndex) {
        short[] rect = new short[4];
        System.arraycopy(frameTable[typeIndex][frameIndex], 9, rect, 0, 4);
        return rect;
    }
}
