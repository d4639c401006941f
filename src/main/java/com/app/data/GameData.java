/*
 * Reads the packed data file data/data.bin into static tables that the rest of the game shares.
 * loadHeader reads the header section: per-layer section offsets, stage and cell sizes, object
 * counts, per-layer short rows and a five-column tile table. loadStage reopens the file, skips
 * seven length-prefixed sections, then jumps sectionOffsets[stage] bytes to read one stage's frame
 * rows, so loadHeader must run first. Both methods read fields strictly in file order, so any
 * change to the file layout needs the same change here.
 */
package com.app.data;

import com.a.animation.Animation;
import com.game.sprite.Sprite;
import com.game.map.TileMap;
import com.jalvivio.GameState;
import com.quatetia.DebugFlags;
import com.game.graphics.GameUtils;

import java.io.DataInputStream;
import java.util.Hashtable;

public final class GameData {
    /**
     * Start of each frame row as an index in shorts, which is half its byte offset; loadStage
     * fills frameCount + 1 entries, so the last entry marks the end of the last row.
     */
    public static short[] halfOffsets;
    public static short[] shortTableB;

    public static byte[] byteTableC;
    public static short[][] shortGrid;

    public static byte[][][] byteGrid;
    public static int layerCount;
    public static int[] sectionOffsets;
    public static int levelCount;
    public static short mapCount;
    public static short itemCount;
    public static int tileCount;
    public static short[] tileIds;
    public static short[] tileValues;
    public static byte[] tileKinds;
    public static byte[] tileFlags;
    public static short stageWidth;
    public static short stageHeight;
    public static short cellWidth;
    public static short cellHeight;
    public static Animation[] levelObjects;
    public static Sprite[] spriteSheets;
    public static Animation[] objectCache;
    public static Sprite[] spriteCache;
    public static short[][] layerRows;
    public static byte[] tileAux;
    public static int frameWidth;
    public static int frameHeight;
    public static int frameDataSize;
    public static short frameFlag;
    public static int frameCount;
    public static short[][] frameCells;

    static {
        // Both caches have 200 slots and are created once, when the class loads; neither loader
        // replaces them.
        objectCache = new Animation[200];
        spriteCache = new Sprite[200];
    }

    public static void loadHeader() {
        try {
            int index = 0;
            DataInputStream stream = GameUtils.openStream("data/data.bin");
            // The first int is the byte length of a leading section, which is skipped whole; the
            // int after it is read and ignored.
            stream.skip(stream.readInt());
            stream.readInt();
            layerCount = stream.readByte();
            // There is one more entry than there are layers; loadStage indexes this array by stage
            // number, so a stage must lie in 0..layerCount.
            sectionOffsets = new int[layerCount + 1];
            int[] offsetTable = sectionOffsets;
            for (int i = 0; i < offsetTable.length; i++) {
                offsetTable[i] = stream.readInt();
            }
            stageWidth = stream.readShort();
            stageHeight = stream.readShort();
            cellWidth = stream.readShort();
            cellHeight = stream.readShort();
            levelCount = stream.readShort();
            mapCount = stream.readShort();
            itemCount = stream.readShort();
            // TileMap.sprites is reallocated on every call, while spriteSheets and levelObjects
            // are created only the first time and keep their contents on later calls.
            TileMap.sprites = new Sprite[mapCount];
            if (spriteSheets == null) {
                spriteSheets = new Sprite[itemCount];
            }
            if (levelObjects == null) {
                levelObjects = new Animation[levelCount];
            }
            layerRows = new short[layerCount][];
            // Each layer row is stored as a short count followed by that many shorts.
            for (int i = 0; i < layerCount; i++) {
                layerRows[i] = new short[stream.readShort()];
                for (int j = 0; j < layerRows[i].length; j++) {
                    layerRows[i][j] = stream.readShort();
                }
            }
            tileCount = stream.readByte();
            tileIds = new short[tileCount];
            tileValues = new short[tileCount];
            tileKinds = new byte[tileCount];
            tileAux = new byte[tileCount];
            tileFlags = new byte[tileCount];
            // Each tile record has five parallel columns of 2, 2, 1, 1 and 1 bytes, read one tile
            // at a time; tileCount itself is a signed byte.
            for (; index < tileCount; index++) {
                tileIds[index] = stream.readShort();
                tileValues[index] = stream.readShort();
                tileKinds[index] = stream.readByte();
                tileAux[index] = stream.readByte();
                tileFlags[index] = stream.readByte();
            }
            stream.close();
            return;
        } catch (Exception e) {
            // If a read fails, the fields read so far stay set and the rest keep their old values;
            // the message is printed only when DebugFlags.flagC is on.
            if (DebugFlags.flagC) {
                System.out.println("data/data.binis  failing Load");
                e.printStackTrace();
            }
        }
    }

    public static void loadStage(int stage) {
        try {
            int count = 0;
            DataInputStream stream = GameUtils.openStream("data/data.bin");
            // skip the sections that precede the stage table
            stream.skip(stream.readInt());
            stream.skip(stream.readInt());
            stream.skip(stream.readInt());
            stream.skip(stream.readInt());
            stream.skip(stream.readInt());
            stream.skip(stream.readInt());
            stream.skip(stream.readInt());
            // After the seven skipped sections, one more int is read and dropped, then
            // sectionOffsets[stage] bytes are skipped to reach this stage's block.
            stream.readInt();
            stream.skip(sectionOffsets[stage]);
            frameWidth = stream.readShort();
            frameHeight = stream.readShort();
            frameDataSize = stream.readInt();
            frameFlag = stream.readShort();
            frameCount = stream.readShort();
            // frameCount + 1 byte offsets bound frameCount rows; row r spans offsets[r] up to
            // offsets[r+1].
            int[] offsets = new int[frameCount + 1];
            halfOffsets = new short[frameCount + 1];
            int[] offsetTable = offsets;
            for (int i = 0; i < offsetTable.length; i++) {
                offsetTable[i] = stream.readInt();
                halfOffsets[i] = (short) (offsetTable[i] >> 1);
            }
            frameCells = new short[frameCount][];
            for (int row = 0; row < frameCells.length; row++) {
                // Subtraction binds tighter than >>, so the row length is the byte span halved:
                // offsets 0, 10, 16 give rows of 5 and 3 shorts.
                frameCells[row] = new short[offsetTable[row + 1] - offsetTable[row] >> 1];
                for (int cell = 0; cell < frameCells[row].length; cell++) {
                    frameCells[row][cell] = stream.readShort();
                }
            }
            stream.close();
            // Actors are set up from the new rows before killIndex is rebuilt from the same rows.
            GameState.initActiveActors(frameCells);
            GameState.killIndex.clear();
            // killIndex maps each distinct first cell in 3..38 to the order in which it first
            // appears: first cells 5, 2, 5, 7 give {5→0, 7→1}, and out-of-range values and repeats
            // add nothing.
            int row = 0;
            while (row < frameCells.length) {
                int nextCount;
                if (frameCells[row][0] < 39 && frameCells[row][0] >= 3 && !GameState.killIndex.containsKey((int) frameCells[row][0])) {
                    Hashtable slots = GameState.killIndex;
                    Integer integer = Integer.valueOf(frameCells[row][0]);
                    nextCount = count + 1;
                    slots.put(integer, Integer.valueOf(count));
                } else {
                    nextCount = count;
                }
                row++;
                count = nextCount;
            }
        } catch (Exception e) {
            // Unlike loadHeader, this method prints errors always; the tables keep whatever was
            // read before the failure.
            e.printStackTrace();
        }
    }
}
