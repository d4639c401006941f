/*
 * Shows wrapped text inside its box. setText breaks the string into lines that fit the box width,
 * measuring with the renderer font or with glyphFont according to style, and stores them in lines.
 * paint clips to the box, works out a line height, and picks a start point from anchorMode so the
 * block sits at the top, middle or bottom. It then draws each line below the previous one in
 * colour offsetX. Only setText rebuilds lines, so it must be called again after any change of
 * style, font or box width.
 */
package com.app.sprite;

import com.android.b.Font;
import com.android.b.Graphics;
import com.game.font.BitmapFont;
import com.jalvivio.GameState;
import com.b.palette.FontPalette;

import java.util.Vector;

public final class TextLabel extends Sprite {
    public String text;
    public String[] lines;
    public BitmapFont glyphFont;
    int charHeight;
    public int style = 0;
    public Font renderer = FontPalette.fontLarge;
    public boolean centered = false;
    int xAlign = 0;
    int yAlign = 0;

    public TextLabel() {
        this.kind = 2;
    }

    /**
     * Only the box comes from the frame table; style, fonts and anchor keep their defaults.
     */
    public TextLabel(int type, int level) {
        short[] rect = SpriteData.getFrameRect(type, level);
        hitbox = new Hitbox(rect);
        this.kind = 2;
    }

    @Override
    public final void paint(Graphics graphics) {
        if (this.lines != null) {
            graphics.setClip(hitbox.x, hitbox.y, hitbox.width, hitbox.height);
            if (this.lines != null) {
                String[] rows = this.lines;
                short left = hitbox.x;
                short top = hitbox.y;
                int anchor = this.anchorMode;
                // Style 2 spaces lines by glyphFont's line height; every other style uses the
                // renderer's height.
                switch (style) {
                    case 0:
                        charHeight = renderer.getHeight();
                        break;
                    case 1:
                        charHeight = renderer.getHeight();
                        break;
                    case 2:
                        charHeight = glyphFont.getLineHeight();
                        break;
                    default:
                        charHeight = renderer.getHeight();
                        break;
                }
                int drawX;
                int drawY;
                switch (anchor) {
                    case 0:
                    case 20:
                        drawX = hitbox.x;
                        drawY = hitbox.y;
                        break;
                    // Middle anchors lift the block by half its height, which is n/2 × charHeight
                    // for an even count n, plus half a line when n is odd. For a box height of
                    // 100, charHeight 20 and 3 lines, the lift is 30, so lines start 20, 40 and 60
                    // below the top and the block spans 20 to 80.
                    case 3: {
                        short hx = hitbox.x;
                        drawX = (hitbox.width >> 1) + hx;
                        drawY = top + (hitbox.height >> 1) - (rows.length % 2 == 0 ? rows.length / 2 * charHeight : rows.length / 2 * charHeight + charHeight / 2);
                        // drawY already holds the block's top, so the anchor becomes the top code
                        // with the same horizontal placement: 3 becomes 17, 6 becomes 20, and 10
                        // becomes 24.
                        anchor = 17;
                        break;
                    }
                    case 6:
                        drawX = hitbox.x;
                        drawY = top + (hitbox.height >> 1) - (rows.length % 2 == 0 ? rows.length / 2 * charHeight : rows.length / 2 * charHeight + charHeight / 2);
                        anchor = 20;
                        break;
                    case 10: {
                        short hx = hitbox.x;
                        drawX = hitbox.width + hx;
                        drawY = top + (hitbox.height >> 1) - (rows.length % 2 == 0 ? rows.length / 2 * charHeight : rows.length / 2 * charHeight + charHeight / 2);
                        anchor = 24;
                        break;
                    }
                    case 17: {
                        short hx = hitbox.x;
                        drawX = (hitbox.width >> 1) + hx;
                        drawY = hitbox.y;
                        break;
                    }
                    case 24: {
                        short hx = hitbox.x;
                        drawX = hitbox.width + hx;
                        drawY = hitbox.y;
                        break;
                    }
                    case 33: {
                        short hx = hitbox.x;
                        drawX = (hitbox.width >> 1) + hx;
                        // Bottom anchors start the block n × charHeight above the box bottom, so
                        // the last line ends on the bottom edge.
                        drawY = hitbox.height + top - rows.length * charHeight;
                        anchor = 17;
                        break;
                    }
                    case 36:
                        drawX = hitbox.x;
                        drawY = hitbox.height + top - rows.length * charHeight;
                        anchor = 20;
                        break;
                    case 40: {
                        short hx = hitbox.x;
                        drawX = hitbox.width + hx;
                        drawY = hitbox.height + top - rows.length * charHeight;
                        anchor = 24;
                        break;
                    }
                    // Any other code starts at the top-left and passes the anchor on unchanged.
                    default:
                        drawY = top;
                        drawX = left;
                        break;
                }
                for (int i = 0; i < rows.length; i++) {
                    // Lines are drawn on GameState.lastGraphics, while the clip above is set on
                    // the graphics passed in.
                    Graphics gfx = GameState.lastGraphics;
                    String line = rows[i];
                    int lineY = (charHeight * i) + drawY;
                    switch (style) {
                        case 0:
                            gfx.setFont(renderer);
                            gfx.setColor(offsetX);
                            gfx.drawString(line, drawX, lineY, anchor);
                            break;
                        case 1:
                            gfx.setFont(renderer);
                            gfx.setColor(offsetX);
                            gfx.drawString(line, drawX, lineY, anchor);
                            break;
                        case 2:
                            gfx.setFont(renderer);
                            gfx.setColor(offsetX);
                            gfx.drawString(line, drawX, lineY, anchor);
                            // Style 2 also draws the line with GameState.currentFont after the
                            // renderer's string.
                            GameState.currentFont.drawString(gfx, line, drawX, lineY);
                            break;
                    }
                }
            }
            // The clip is reset to the full 480 by 800 area, not to whatever clip was set before.
            graphics.setClip(0, 0, 480, 800);
        }
    }

    /**
     * A '|' always closes the current line, even an empty one, so "a||b" gives three lines, while
     * a trailing '|' adds no empty last line.
     */
    public final void setText(String value) {
        this.text = value;
        short maxWidth = hitbox.width;
        Vector vector = new Vector(10, 5);
        StringBuffer buffer = new StringBuffer();
        int length = value.length();
        int i = 0;
        while (i < length) {
            char charAt = value.charAt(i);
            // '|' forces a line break
            if (charAt == '|') {
                vector.addElement(buffer.toString());
                buffer.delete(0, buffer.length());
            } else {
                int textWidth;
                int charWidth;
                switch (style) {
                    case 0:
                        textWidth = renderer.stringWidth(buffer.toString());
                        charWidth = renderer.charWidth(charAt);
                        break;
                    case 1:
                        textWidth = renderer.stringWidth(buffer.toString());
                        charWidth = renderer.charWidth(charAt);
                        break;
                    case 2:
                        textWidth = glyphFont.stringWidth(buffer.toString());
                        charWidth = glyphFont.getMaxWidth();
                        break;
                    default:
                        textWidth = renderer.stringWidth(buffer.toString());
                        charWidth = renderer.charWidth(charAt);
                        break;
                }
                // Before each character is added, the line so far plus that character is checked
                // against the box width; on overflow the line is closed and the character starts
                // the next one. Style 2 measures every character as glyphFont's widest.
                if (charWidth + textWidth > maxWidth) {
                    vector.addElement(buffer.toString());
                    buffer.delete(0, buffer.length());
                }
                buffer.append(charAt);
            }
            i++;
        }
        // Any text left after the last break becomes the final line.
        if (i == length && buffer.length() > 0) {
            vector.addElement(buffer.toString());
        }
        int size = vector.size();
        String[] result;
        if (size > 0) {
            String[] tmp = new String[size];
            for (int j = 0; j < size; j++) {
                tmp[j] = (String) vector.elementAt(j);
            }
            result = tmp;
        } else {
            // Empty text leaves lines null, and paint then draws nothing.
            result = null;
        }
        this.lines = result;
    }
}
