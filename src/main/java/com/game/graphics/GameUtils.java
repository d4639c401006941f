/*
 * Static helpers for a game: random numbers, angles measured in 256 units per full turn, sine and
 * cosine scaled by 4096 from lookup tables, big-endian byte decoding, image and asset loading,
 * drawing digits from an image strip, text wrapping, and rectangle tests. angleOf depends on
 * atanLookup and arcTable, and sinScaled and cosScaled each index their own quarter-wave table
 * after folding the angle into 0..64. drawTextColored and splitText branch on GameState.fontMode
 * and read the fonts held in GameState, so those must be set up before either is called. Each
 * score-drawing method narrows the clip for one glyph cell at a time and then resets it to a fixed
 * 480 by 800 area.
 */
package com.game.graphics;

import com.android.b.ContextHolder;
import com.android.b.Graphics;
import com.android.b.Image;
import com.jalvivio.GameState;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

public final class GameUtils {

    /**
     * Used by randomInt and randomBool; randomRange draws from sharedRandom instead.
     */
    public static final Random random = new Random();

    public static final int randomInt(int nVals) {
        // Zero returns 0 so the modulo never divides by zero. For a positive nVals the result lies
        // in 0..nVals-1; for a negative nVals the sign follows the dividend, giving 0..|nVals|-1.
        return nVals == 0 ? 0 : Math.abs(random.nextInt()) % nVals;
    }

    /**
     * Returns an angle where 64 is a quarter turn, traced for dx=10, dy=10: the ratio is 4096,
     * atanLookup gives 32, and the result is 32. With dy=-10 it becomes 224, with dx=-10 and dy=10
     * it becomes 96, and with both negative it becomes 160.
     */
    public static final int angleOf(int dx, int dy) {
        // A zero vector has no direction and would divide by zero below.
        if (dx == 0 && dy == 0) return 0;

        int absDx = dx >= 0 ? dx : -dx;
        int absDy = dy >= 0 ? dy : -dy;

        int angle;
        // Dividing by the larger component keeps the ratio within 0..4096, the range arcTable
        // covers, so atanLookup only resolves the first eighth of a turn (0..32).
        if (absDx >= absDy) {
            angle = atanLookup((absDy << 12) / absDx);
        } else {
            // When the vertical part dominates, the angle is the complement within the quadrant,
            // 64 minus the lookup of the inverse ratio.
            angle = 64 - atanLookup((absDx << 12) / absDy);
        }

        // Maps the first-quadrant angle into the quadrant given by the signs of dx and dy.
        if (dx >= 0) {
            if (dy < 0) angle = 256 - angle;
        } else {
            if (dy >= 0)
                angle = 128 - angle;
            else
                angle = angle + 128;
        }
        return angle;
    }

    /**
     * Reads length bytes big-endian, with data[offset] as the most significant byte. For example,
     * {0x01, 0x02} gives 0x0102 = 258.
     */
    public static final int bytesToInt(byte[] data, int offset, int length) {
        int result = 0;
        for (int i = length - 1; i >= 0; i--) {
            int shift = ((length - i - 1) << 3);
            // The mask drops the sign extension of a negative byte, so 0xFE contributes only 0xFE
            // at its position.
            result |= (0xff << shift) & (data[offset + i] << shift);
        }
        // Lengths 1 and 2 are sign-extended by the casts, so {0xFF, 0xFE} gives -2. Length 3 stays
        // an unsigned 24-bit value, and length 4 is signed by the int itself.
        switch (length) {
            case 1:
                return (byte) result;
            case 2:
                return (short) result;
        }
        return result;
    }

    /**
     * Appends ".jpg" to the path. Any exception is swallowed, so callers must check for null.
     */
    public static final Image loadJpg(String path) {
        Image image = null;
        try {
            image = Image.createImage(path + ".jpg");
        } catch (Exception e) {
        }
        return image;
    }

    /**
     * The flag selects either "awf/<path>.awf" through createAwfImage or "<path>.png". A failure
     * in either branch yields null.
     */
    public static final Image loadImage(String path, boolean android) {
        Image image = null;
        try {
            if (!android) {
                image = Image.createImage(path + ".png");
            } else {
                image = Image.createAwfImage("awf/" + path + ".awf");
            }
        } catch (Exception e) {
        }
        return image;
    }

    public static final void applyPaint(Graphics graphics, int color) {
        graphics.fillClip(color);
    }

    public static final void drawScore(Graphics graphics, Image img, String str, short clip[]) {
        // The strip is treated as ten equal cells; '/' and ':' map to cells 10 and 11.
        int w = img.getWidth() / 10;
        int h = img.getHeight();
        int x = clip[0];
        // Centres the strip's height vertically inside the clip rectangle, which is given as x, y,
        // width, height.
        int y = clip[1] + (clip[3] - img.getHeight()) / 2;
        for (int i = 0; i < str.length(); ++i) {
            int n;
            switch (str.charAt(i)) {
                case '/':
                    n = 10;
                    break;
                case ':':
                    n = 11;
                    break;
                default:
                    // Subtracting 48 turns a digit character into its cell index.
                    n = str.charAt(i) - 48;
            }
            // Centres the string on clip[0]: one glyph starts at x - w/2, two at x - w, and three
            // at x - 3w/2. Strings of any other length draw nothing. The clip exposes one cell,
            // and the strip is shifted left by n*w so that only glyph n shows. For "12" with w=10
            // and x=100, glyph 1 is clipped at 90 while the strip is drawn at 80.
            switch (str.length()) {
                case 1:
                    graphics.setClip(x - w / 2, y, w, h);
                    graphics.drawImage(img, x - w / 2 - n * w, y, 20);
                    break;
                case 2:
                    graphics.setClip(x - w + i * w, y, w, h);
                    graphics.drawImage(img, x - w - n * w + i * w, y, 20);
                    break;
                case 3:
                    graphics.setClip(x - w / 2 * 3 + i * w, y, w, h);
                    graphics.drawImage(img, x - w / 2 * 3 - n * w + i * w, y, 20);
                    break;
            }
        }
        // Resets the clip so later drawing is not confined to the last glyph cell.
        graphics.setClip(0, 0, 480, 800);
    }


    public static final void drawScoreRight(Graphics graphics, Image img, String str, short clip[], int anchor) {
        // Cells here have a fixed width of 9 pixels, whatever the image size.
        final int w = 9;
        final int x = clip[0];
        int y;

        // Anchor 6 places y at the vertical middle of the clip and passes that anchor through. Any
        // other value uses the clip top and forces anchor 20.
        if (anchor == 6)
            y = clip[1] + clip[3] / 2;
        else {
            y = clip[1];
            anchor = 20;
        }
        // Characters are placed by their index, starting at clip[0] + 1, so the visiting order
        // does not change where each one lands. '-' maps to cell 10.
        for (int i = str.length() - 1; i >= 0; i--) {
            int n;
            switch (str.charAt(i)) {
                case '-':
                    n = 10;
                    break;
                default:
                    n = str.charAt(i) - 48;
            }
            // The clip spans the full clip height, and each glyph is drawn 3 pixels below y.
            graphics.setClip(x + i * w + 1, clip[1], w, clip[3]);
            graphics.drawImage(img, x + i * w + 1 - n * w, y + 3, anchor);
        }
        graphics.setClip(0, 0, 480, 800);
    }

    public static final void drawScoreCentered(Graphics graphics, Image img, String str, short clip[], int w, int h) {


        // The caller supplies the cell width and height. Odd widths lose a pixel when halved, so
        // with w=9 a three-digit string starts at x - 12 instead of x - 13.5.
        int w_half = w / 2;
        // x is the horizontal centre of the clip rectangle.
        int x = clip[0] + clip[2] / 2;
        int y = clip[1] + (clip[3] - img.getHeight()) / 2;
        for (int i = 0; i < str.length(); ++i) {
            int n;
            switch (str.charAt(i)) {
                case '-':
                    n = 10;
                    break;
                default:
                    n = str.charAt(i) - 48;
            }
            // Each case starts the string at x minus half its total width. Even lengths use w
            // times half the length, and odd lengths use w_half times the length. Lengths 1..13
            // are handled; others draw nothing. For example, "305" with w=10 and a clip of
            // {0,0,100,40} starts at 35, and glyph 3's strip is drawn at 5.
            switch (str.length()) {
                case 1:
                    graphics.setClip(x - w_half, y, w, h);
                    graphics.drawImage(img, x - w_half - n * w, y, 20);
                    break;
                case 2:
                    graphics.setClip(x - w + i * w, y, w, h);
                    graphics.drawImage(img, x - w - n * w + i * w, y, 20);
                    break;
                case 3:
                    graphics.setClip(x - w_half * 3 + i * w, y, w, h);
                    graphics.drawImage(img, x - w_half * 3 - n * w + i * w, y, 20);
                    break;
                case 4:
                    graphics.setClip(x - w * 2 + i * w, y, w, h);
                    graphics.drawImage(img, x - w * 2 - n * w + i * w, y, 20);
                    break;
                case 5:
                    graphics.setClip(x - w_half * 5 + i * w, y, w, h);
                    graphics.drawImage(img, x - w_half * 5 - n * w + i * w, y, 20);
                    break;
                case 6:
                    graphics.setClip(x - w * 3 + i * w, y, w, h);
                    graphics.drawImage(img, x - w * 3 - n * w + i * w, y, 20);
                    break;
                case 7:
                    graphics.setClip(x - w_half * 7 + i * w, y, w, h);
                    graphics.drawImage(img, x - w_half * 7 - n * w + i * w, y, 20);
                    break;
                case 8:
                    graphics.setClip(x - w * 4 + i * w, y, w, h);
                    graphics.drawImage(img, x - w * 4 - n * w + i * w, y, 20);
                    break;
                case 9:
                    graphics.setClip(x - w_half * 9 + i * w, y, w, h);
                    graphics.drawImage(img, x - w_half * 9 - n * w + i * w, y, 20);
                    break;
                case 10:
                    graphics.setClip(x - w * 5 + i * w, y, w, h);
                    graphics.drawImage(img, x - w * 5 - n * w + i * w, y, 20);
                    break;
                case 11:
                    graphics.setClip(x - w_half * 11 + i * w, y, w, h);
                    graphics.drawImage(img, x - w_half * 11 - n * w + i * w, y, 20);
                    break;
                case 12:
                    graphics.setClip(x - w * 6 + i * w, y, w, h);
                    graphics.drawImage(img, x - w * 6 - n * w + i * w, y, 20);
                    break;
                case 13:
                    graphics.setClip(x - w_half * 13 + i * w, y, w, h);
                    graphics.drawImage(img, x - w_half * 13 - n * w + i * w, y, 20);
                    break;
            }
        }
        graphics.setClip(0, 0, 480, 800);
    }


    /**
     * Draws white text with the font selected by the current text mode.
     */
    static public void drawTextColored(Graphics graphics, String text, int x, int y) {
        // Modes other than 0 and 2 draw nothing.
        switch (GameState.fontMode) {
            case 2:
                // Saves the value from getCurrentFont and restores it after drawing, so the white
                // setting does not leak to later bitmap-font calls.
                int oldColor = com.game.font.BitmapFont.getCurrentFont();
                com.game.font.BitmapFont.setCurrentFont(0xFFFFFF);
                GameState.currentFont.drawString(graphics, text, x, y);
                com.game.font.BitmapFont.setCurrentFont(oldColor);
                break;
            case 0:
                graphics.setFont(GameState.systemFont);
                graphics.setColor(0x00FFFFFF);
                graphics.drawString(text, x, y, 20);
                break;
        }
    }

    /**
     * Moves both corners of a rectangle by the given offset.
     */
    static public void shiftRect(short[] rect, int dx, int dy) {
        // A null rectangle is ignored. The layout is two corners, x1, y1, x2, y2; results wrap if
        // they exceed the short range.
        if (rect == null) return;
        rect[0] += dx;
        rect[1] += dy;
        rect[2] += dx;
        rect[3] += dy;
    }

    static public final boolean randomBool() {
        // Returns true when the drawn value is even, giving roughly even odds.
        return Math.abs(random.nextInt()) % 2 < 1;
    }

    /**
     * Checks whether the point (x, y) lies between the two corners, in either order.
     */
    static public final boolean insideBounds(int x, int y, int lx, int ly, int hx, int hy) {

        boolean inX = false;
        boolean inY = false;
        if (lx > hx) {
            // Both edges are inclusive. With lx=10 and hx=0, any x from 0 to 10 passes.
            if (x <= lx && x >= hx) inX = true;
        } else {
            if (x >= lx && x <= hx) inX = true;
        }
        if (ly > hy) {
            if (y <= ly && y >= hy) inY = true;
        } else {
            if (y >= ly && y <= hy) inY = true;
        }
        return inX && inY;
    }

    static public boolean containsValue(int value, int[] array) {
        boolean is = false;
        // Linear scan that stops at the first match. An empty array returns false, and a null
        // array throws NullPointerException.
        for (int i = 0; i < array.length; ++i)
            if (value == array[i]) {
                is = true;
                break;
            }
        return is;
    }

    /**
     * Tests two corner-defined rectangles for overlap; returns false when both are single points.
     */
    static public final boolean rectsOverlap(short[] rectA, short[] rectB) {
        // Both rectangles use corner form, x1, y1, x2, y2, and comparisons are inclusive, so
        // shared edges count. For example, {0,0,10,10} and {10,5,20,15} overlap. A single point
        // lying inside a real rectangle also counts.
        return (rectA != null && rectB != null && (rectA[0] != rectA[2] || rectB[0] != rectB[2] ||
                rectA[1] != rectA[3] || rectB[1] != rectB[3])
                && rectA[0] <= rectB[2] && rectB[0] <= rectA[2]
                && rectA[1] <= rectB[3] && rectB[1] <= rectA[3]);
    }

    /**
     * Splits text into lines at '|' and wherever a line would exceed maxWidth.
     */
    static public String[] splitText(String str, int maxWidth) {
        String[] textLines;

        // Collects lines before they are copied into the returned array.
        Vector tempLines = new Vector(10, 5);
        StringBuffer temp = new StringBuffer();

        int i = 0;
        int len = str.length();
        for (; i < len; ++i) {
            char c = str.charAt(i);
            // The '|' itself is dropped, and two in a row yield an empty line.
            if (c == '|') {
                tempLines.addElement(temp.toString());
                temp.delete(0, temp.length());
                continue;
            }
            int _width;
            int width;
            // Measures the current line and the next character. Mode 2 uses the font's maximum
            // glyph width, so it breaks no later than the real width would. Breaks fall between
            // characters, not words.
            switch (GameState.fontMode) {
                case 2:
                    _width = GameState.currentFont.stringWidth(temp.toString());
                    width = GameState.currentFont.getMaxWidth();
                    break;
                case 0:
                    _width = GameState.systemFont.stringWidth(temp.toString());
                    width = GameState.systemFont.charWidth(c);
                    break;
                case 1:
                    _width = GameState.systemFont.stringWidth(temp.toString());
                    width = GameState.systemFont.charWidth(c);
                    break;
                default:
                    _width = GameState.systemFont.stringWidth(temp.toString());
                    width = GameState.systemFont.charWidth(c);
            }

            // Before appending, this checks whether adding the character would exceed maxWidth,
            // and if so it starts a new line.
            if (_width + width > maxWidth) {
                tempLines.addElement(temp.toString());
                temp.delete(0, temp.length());
            }
            temp.append(c);
        }
        // Flushes trailing text. A trailing '|' adds no empty final line.
        if (i == len && temp.length() > 0)
            tempLines.addElement(temp.toString());

        len = tempLines.size();
        // Empty input returns null rather than an empty array.
        if (len > 0) {
            textLines = new String[len];
            for (i = 0; i < len; ++i)
                textLines[i] = (String) tempLines.elementAt(i);
            return textLines;
        } else return null;
    }


    /**
     * Ascending ratios scaled by 4096, from 0 up to 4095 at index 32. The binary search depends on
     * this order.
     */
    private static final short arcTable[] = {
            0,
            100,    // 1
            201,
            302,
            403,
            505,
            607,
            710,
            814,
            919,        // 9
            1025,
            1133,
            1242,
            1353,
            1465,
            1580,
            1696,
            1815,        // 17
            1937,
            2061,
            2189,
            2320,
            2455,
            2593,
            2736,
            2884,        // 25
            3037,
            3196,
            3361,
            3533,
            3712,
            3899,
            4095        // 32
    };

    /**
     * Binary search in the arc table for the index nearest to a ratio scaled by 4096.
     */
    private static final int atanLookup(int prop) {
        // Five probes as step halves 8, 4, 2, 1, 0. Index s tracks the last entry not above prop,
        // and e tracks the last entry above it.
        int step = 16;
        int i = 16;
        int e = 32;
        int s = 0;

        while (step > 0) {
            step = step >> 1;

            if (arcTable[i] > prop) {
                e = i;
                i -= step;
            } else {
                s = i;
                i += step;
            }
        }

        // Returns whichever neighbour is nearer, with ties going to s. For prop=1000, s=9 (919)
        // and e=10 (1025), so the result is 10; for 4096, the result is 32.
        return arcTable[e] - prop >= prop - arcTable[s] ? s : e;
    }


    /**
     * A quarter wave of 65 entries scaled by 4096, with index 64 equal to 4096.
     */
    private static final short sinTable[] = {
            0, // 0
            100,
            200,
            301,
            401, // 4
            501,
            601,
            700,
            799,
            897, // 9
            995,
            1092,
            1189,
            1284,
            1379, // 14
            1474,
            1567,
            1659,
            1751,
            1841, // 19
            1930,
            2018,
            2105,
            2191,
            2275, // 24
            2358,
            2439,
            2519,
            2598,
            2675, // 29
            2750,
            2824,
            2896,
            2966,
            3034, // 34
            3101,
            3166,
            3229,
            3289,
            3348, // 39
            3405,
            3460,
            3513,
            3563,
            3612, // 44
            3658,
            3702,
            3744,
            3784,
            3821, // 49
            3856,
            3889,
            3919,
            3947,
            3973, // 54
            3996,
            4017,
            4035,
            4051,
            4065, // 59
            4076,
            4084,
            4091,
            4094,
            4096
    };

    /**
     * prop must lie in 0..256; values outside give an out-of-range index. For piece 100 and prop
     * 32, t=32 and the result is 100*2896>>12 = 70. For prop 224 it folds to 32 and returns -70.
     */
    public static final int sinScaled(int piece, int prop) {
        final int reflected = prop >= 128 ? 256 - prop : prop;
        final int t = reflected > 64 ? 128 - reflected : reflected;
        // The shift applies after the multiply, so (piece * table) >> 12 keeps precision.
        final int add = piece * sinTable[t] >> 12;
        return prop > 128 ? -add : add;
    }

    /**
     * local, private - cos lookup.
     */
    private static final short cosTable[] = {
            4096, // 0
            4094,
            4091,
            4084,
            4076, // 4
            4065,
            4051,
            4035,
            4017,
            3996, // 9
            3973,
            3947,
            3919,
            3889,
            3856, // 14
            3821,
            3784,
            3744,
            3702,
            3658, // 19
            3612,
            3563,
            3513,
            3460,
            3405, // 24
            3348,
            3289,
            3229,
            3166,
            3101, // 29
            3034,
            2966,
            2896,
            2824,
            2750, // 34
            2675,
            2598,
            2519,
            2439,
            2358, // 39
            2275,
            2191,
            2105,
            2018,
            1930, // 44
            1841,
            1751,
            1659,
            1567,
            1474, // 49
            1379,
            1284,
            1189,
            1092,
            995, // 54
            897,
            799,
            700,
            601,
            501, // 59
            401,
            301,
            200,
            100,
            0
    };

    /**
     * For scale 100: angle 0 returns 100, and angle 96 folds to t=32, giving 70 negated to -70.
     * Angle 160 first becomes 96, so it also returns -70.
     */
    public static final int cosScaled(int scale, int angle) {
        if (angle >= 128) angle = 256 - angle;
        final int t = angle > 64 ? 128 - angle : angle;

        final int add = scale * cosTable[t] >> 12;
        // After the fold the angle is at most 128, so only the angle > 64 test decides the sign.
        return angle > 64 && angle < 192 ? -add : add;
    }


    /* shared generator for randomRange */
    static Random sharedRandom = new Random();

    /**
     * Rand random gen in a given boundaries.
     *
     * @param min the min boundary value
     * @param max the max boundary value
     * @return the pseudo-random generated number (int)
     */
    public static int randomRange(int min, int max) {
        // Both bounds are inclusive: min 3 and max 5 give 3, 4 or 5. max must be at least min; max
        // = min - 1 makes the divisor zero and throws ArithmeticException.
        return (Math.abs(sharedRandom.nextInt()) % (max - min + 1)) + min;
    }


    static public Vector cache = new Vector(1);


    /**
     * Read file.
     *
     * @param _pathname the filename
     * @return the data input stream, or null if it could not be opened
     */
    public static DataInputStream openStream(String _pathname) {
        DataInputStream dis = null;
        try {
            // On IOException this logs to standard output and returns null, so callers must check.
            dis = com.android.a.AssetStreams.open(_pathname);
        } catch (IOException e) {
            System.out.println("读取文件出错");
            e.printStackTrace();
        }
        return dis;
    }

    /**
     * Unlike openStream, this propagates IOException. ContextHolder.context must already be set,
     * and the caller owns and closes the stream.
     */
    public static DataInputStream openAsset(String _pathname) throws IOException {
        InputStream is = null;
        is = ContextHolder.context.getAssets().open(_pathname);
        DataInputStream dis = new DataInputStream(is);
        return dis;
    }

    /**
     * checks whether a point (X,Y) resides in a rectangular area, defined
     * by X,Y and its width and height.
     *
     * @param rect the rectangular area.
     * @param x    the x co-ordinate of the point.
     * @param y    the y co-ordinate of the point.
     * @return true if the point is containted by that rectangle, else false.
     */
    public static boolean containsPoint(short[] rect, int x, int y) {
        // Uses x, y, width, height form, unlike the corner form of shiftRect and rectsOverlap.
        // Both far edges are inclusive, so width 10 at 0 includes x = 10.
        return ((rect[0] <= x)
                && (rect[0] + rect[2]) >= x
                && (rect[1] <= y)
                && (rect[1] + rect[3]) >= y);
    }


} // end class
