package com.b.palette;

import com.android.b.f;

public final class FontPalette {
    public static final f fontLarge = f.a(20), fontNone = f.a(0), fontMedium = f.a(24), fontXLarge = f.a(32);
    public static final int fontLargeLimit = fontLarge.b() - 1, fontLargeText = fontLarge.a("\u5BBD");
    public static final int fontNoneLimit = fontNone.b() - 1, fontNoneText = fontNone.a("\u5BBD");
    public static final int fontMediumLimit = fontMedium.b() - 1, fontMediumText = fontMedium.a("\u5BBD");
    private static final int lineSpan = fontLarge.c();
    public static final int centerOffset = lineSpan - (FontPalette.fontLargeLimit >> 1);
    
    public static final int[] palette = {0x00F5F7D0, 0x00000000, 0x000000FF, 0x00FF00FF, 0x00808080, 0x00008000, 0x0000FF00, 0x00800000, 0x00000080, 0x00808000, 0x00800080, 0x00FF0000, 0x00C0C0C0, 0x00008080, 0x00FFFFFF, 0x00FFFF00};
    public static int[] levels = {
        0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0
    };
}
