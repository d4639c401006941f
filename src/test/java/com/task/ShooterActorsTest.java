/*
 * Checks that sprites and actors keep per-object fields and that a label centres its text on its
 * hitbox. Fields are read by name through reflection. The label paints into a transparent bitmap
 * through a Graphics built on a Canvas, and inkRows then finds the rows that hold ink.
 */
package com.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import com.android.b.Graphics;
import com.app.data.GameData;
import com.app.sprite.Hitbox;
import com.app.sprite.PlayerSprite;
import com.app.sprite.TextLabel;
import com.jalvivio.GameState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The shooter's actors and sprites: their own fields, and where a label draws its text. */
@RunWith(RobolectricTestRunner.class)
public class ShooterActorsTest {
  /** Rows of the bitmap holding any drawn pixel: {first, last}, or {-1, -1}. */
  private static int[] inkRows(Bitmap bitmap) {
    // A fresh ARGB_8888 bitmap is fully transparent, so any pixel with non-zero alpha was drawn.
    // The break stops at a row's first such pixel, since only whether the row has ink matters.
    int first = -1;
    int last = -1;
    int[] row = new int[bitmap.getWidth()];
    for (int y = 0; y < bitmap.getHeight(); y++) {
      bitmap.getPixels(row, 0, row.length, 0, y, row.length, 1);
      for (int pixel : row) {
        if (pixel >>> 24 != 0) {
          first = first < 0 ? y : first;
          last = y;
          break;
        }
      }
    }
    return new int[] {first, last};
  }

  @Test
  public void spritesKeepTheirOwnKindAndCentredLabelsSitOnTheMiddleOfTheirBox() {
    TextLabel label = new TextLabel();
    PlayerSprite plain = new PlayerSprite();
    // read by name: the same test runs on the classes from before the mend, whose kind is static
    assertEquals("a label stays kind 2 when another sprite is made after it", 2, (int) ReflectionHelpers.getField(label, "kind"));
    assertEquals(1, (int) ReflectionHelpers.getField(plain, "kind"));
    plain.setAction(1); // a sprite with no animation takes an action without failing

    // The box spans 0 to 200, so its vertical middle is row 100.
    label.hitbox = new Hitbox(new short[] {0, 0, 200, 200});
    label.setText("H");
    Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    GameState.lastGraphics = ReflectionHelpers.callConstructor(Graphics.class, ClassParameter.from(Canvas.class, new Canvas(bitmap)));
    label.paint(GameState.lastGraphics);
    int[] ink = inkRows(bitmap);
    assertTrue("no text drawn", ink[0] >= 0);
    int lineHeight = label.renderer.getHeight();
    // The midpoint of the inked rows must lie within half a line of 100. With a 20-pixel line,
    // rows 92 to 108 give 100 and pass; rows 202 to 218 would not.
    assertTrue("one centred line lies around the box's middle, not a line below: rows " + ink[0] + "-" + ink[1],
        Math.abs((ink[0] + ink[1]) / 2 - 100) < lineHeight / 2);
  }

  @Test
  public void delayedActorsKeepEachFieldAndTheClassFlagIsReadForTheActorsClass() {
    // row[0] = 2 gives the actor class 2, whose flag is bit 0 of GameData.tileAux[2]. Slots 15 to
    // 17 hold 7, 8 and 9, so a copy off by one slot puts the wrong number in attrs[21] or
    // attrs[22].
    short[] row = new short[39];
    row[0] = 2;
    row[5] = -1;
    row[15] = 7;
    row[16] = 8;
    row[17] = 9;
    DelayedActor actor = new DelayedActor();
    actor.init2(row);
    assertEquals("field 16 goes to attrs[21]", 8, actor.attrs[21]);
    assertEquals("field 17 goes to attrs[22]", 9, actor.attrs[22]);
    byte[] classFlags = GameData.tileAux;
    try {
      GameData.tileAux = new byte[] {0, 0, 1};
      assertTrue("class 2 has flag bit 0 set", actor.hasClassFlag());
    } finally {
      GameData.tileAux = classFlags;
    }
  }
}
