/*
 * Loads four fonts once when the class loads and stores their metrics as constants, next to a
 * fixed 16-entry colour table and a 20-entry level ramp.
 */
package com.b.palette;

import com.android.b.Font;

public final class FontPalette {
    public static final Font fontLarge = Font.getFont(20), fontNone = Font.getFont(0), fontMedium = Font.getFont(24), fontXLarge = Font.getFont(32);
    /**
     * Each limit is the font height minus one, and each text value is the pixel width of the one
     * sample glyph.
     */
    public static final int fontLargeLimit = fontLarge.getHeight() - 1, fontLargeText = fontLarge.stringWidth("\u5BBD");
    public static final int fontNoneLimit = fontNone.getHeight() - 1, fontNoneText = fontNone.stringWidth("\u5BBD");
    public static final int fontMediumLimit = fontMedium.getHeight() - 1, fontMediumText = fontMedium.stringWidth("\u5BBD");
    private static final int lineSpan = fontLarge.getBaselinePosition();
    /**
     * Baseline minus half the large limit: a baseline of 16 and a limit of 20 give 16 - 10 = 6.
     */
    public static final int centerOffset = lineSpan - (FontPalette.fontLargeLimit >> 1);
    
    public static final int[] palette = {0x00F5F7D0, 0x00000000, 0x000000FF, 0x00FF00FF, 0x00808080, 0x00008000, 0x0000FF00, 0x00800000, 0x00000080, 0x00808000, 0x00800080, 0x00FF0000, 0x00C0C0C0, 0x00008080, 0x00FFFFFF, 0x00FFFF00};
    public static int[] levels = {
        0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0
    };
}
