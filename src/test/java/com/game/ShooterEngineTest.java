/*
 * Robolectric tests for the engine's sprite loader, animation player, region drawing, random
 * helper and two file loaders. png() encodes a 2x2 indexed image in memory, sprite() wraps it in a
 * sprite record, trickle() serves those bytes one per bulk read, and set() fills private Animation
 * fields by reflection. Static engine state is shared across tests in the JVM.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import com.a.animation.Animation;
import com.a.animation.AnimationPainter;
import com.android.b.Graphics;
import com.android.b.Image;
import com.game.graphics.GameUtils;
import com.game.map.TileMap;
import com.game.sprite.Sprite;
import com.game.sprite.SpriteDrawer;
import com.jalvivio.GameState;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine's loaders, animation player, sprite drawer and random helper. */
@RunWith(RobolectricTestRunner.class)
public class ShooterEngineTest {

  /** A 2x2 PNG with a two-colour palette (PLTE of 6 bytes), both entries red. */
  private static byte[] png() throws IOException {
    // Both palette entries are red 255 with green and blue 0, so every pixel of the new image
    // decodes as opaque red.
    byte[] red = {(byte) 255, (byte) 255};
    byte[] none = {0, 0};
    BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(1, 2, red, none, none));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }

  /** A sprite record as the data files hold it: one 2x2 frame, direct colour (palettes 0) or that many palettes. */
  private static byte[] sprite(boolean frameRects, int palettes) throws IOException {
    byte[] png = png();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // The leading byte is 0 when frame rectangles follow and 1 when they do not, the opposite of
    // the parameter's truth value.
    out.writeByte(frameRects ? 0 : 1);
    out.writeShort(1);
    if (frameRects) {
      out.writeShort(2);
      out.writeShort(2);
      out.writeShort(0);
      out.writeShort(0);
    }
    // The palette count byte is never below 1: a direct-colour record still says 1 but gives a
    // palette length of 0, so no palette bytes follow.
    out.writeByte(Math.max(palettes, 1));
    out.writeShort(palettes == 0 ? 0 : 6);
    if (palettes > 0) {
      for (int p = 0; p < palettes; p++) {
        out.write(new byte[] {(byte) 255, 0, 0, (byte) 255, 0, 0});
      }
    }
    out.writeInt(png.length);
    out.write(png);
    return bytes.toByteArray();
  }

  /** A stream that hands out one byte per bulk read, as InputStream allows. */
  private static DataInputStream trickle(byte[] data) {
    // Only the three-argument read is overridden; DataInputStream.readFully keeps looping over it,
    // while a single bulk read would get one byte.
    return new DataInputStream(new FilterInputStream(new ByteArrayInputStream(data)) {
      @Override
      public int read(byte[] b, int off, int len) throws IOException {
        return super.read(b, off, Math.min(len, 1));
      }
    });
  }

  /**
   * Looks fields up on Animation itself, so the name must be declared there, not inherited; an
   * unknown name throws NoSuchFieldException and fails the test.
   */
  private static void set(Object target, String name, Object value) throws Exception {
    Field field = Animation.class.getDeclaredField(name);
    field.setAccessible(true);
    field.set(target, value);
  }

  @Test
  public void spriteReadFillsItsArraysKeepsUnbuiltPalettesAndReportsCutData() throws Exception {
    Sprite trickled = Sprite.read(trickle(sprite(true, 0)));
    assertNotNull("a bulk read fills the whole image even when the stream delivers it in pieces", trickled);
    assertNotNull(trickled.currentImage);

    Sprite palettes = Sprite.read(new DataInputStream(new ByteArrayInputStream(sprite(false, 2))));
    palettes.copyPaletteFrom(palettes, 1);
    assertNotNull("a palette not built at load is built from the kept PNG data when switched to", palettes.currentImage);

    // The flag is static and shared by every test in this JVM, so it is reset in finally even when
    // the assertion fails.
    GameState.useFastPath = true;
    try {
      assertNotNull("the fast path splits frames only when the sprite has frame rectangles",
          Sprite.read(new DataInputStream(new ByteArrayInputStream(sprite(false, 0)))));
    } finally {
      GameState.useFastPath = false;
    }

    byte[] whole = sprite(true, 0);
    try {
      // The record's header is 18 bytes and any PNG is longer than that, so half the record ends
      // inside the image bytes, after their length has been read.
      Sprite cut = Sprite.read(new DataInputStream(new ByteArrayInputStream(Arrays.copyOf(whole, whole.length / 2))));
      // fail throws an AssertionError, which is not a RuntimeException, so the catch below cannot
      // swallow it.
      fail("a cut sprite record is reported, not returned as " + cut);
    } catch (RuntimeException expected) {
      // the loader sees the failure
    }
  }

  @Test
  public void animationLookupsAndReversePlaybackStayInsideTheirTables() throws Exception {
    Animation anim = new Animation();
    // The only part has id 5 and sprite index 5, so image 7, held in the upper 16 bits of offsets,
    // matches no part.
    anim.partCount = 1;
    set(anim, "partIds", new short[] {5});
    set(anim, "partSpriteIndex", new short[] {5});
    // action 0: frames 0 and 1, one tick each; frame 0 shows module 0 = frame 0 of image 7, which is not a part
    anim.cellB = new byte[] {2};
    anim.cellIndex = new short[] {0, 4};
    anim.rects = new short[] {1 << 10, 0, (1 << 10) | 1, 0};
    set(anim, "pairBytesA", new byte[4]);
    set(anim, "pairBytesB", new byte[] {1, 1});
    set(anim, "pairIndex", new short[] {0, 1, 2});
    set(anim, "tableValues", new int[] {0, 0});
    set(anim, "offsets", new int[] {7 << 16});
    set(anim, "uRects", new short[] {0, 0, 8, 8});
    set(anim, "vRects", new short[] {0, 0, 8, 8});
    AnimationPainter player = new AnimationPainter(anim);

    // an image missing from the parts is no sprite, which both draws skip
    player.drawLayer(null, 0, 0, 0, 0, false);
    player.drawAt(null, 0, 0, 0, false);

    // Flag 2 is set before the action change, and the change then starts at frame 1 rather than 0,
    // as the next assertion shows.
    player.addFlags(2);
    player.changeAction(0);
    assertEquals(1, player.sequenceIndex);
    // Trace: start at 1, one update steps back to 0, the next wraps to 1, the last frame, not to
    // -1.
    player.update();
    assertEquals(0, player.sequenceIndex);
    player.update();
    assertEquals("reverse playback wraps from the first frame to the last, not past it", 1, player.sequenceIndex);
    assertTrue(player.isLastFrame());
  }

  @Test
  public void centredRegionsSkipOnlyTheTransformsMappedToSixOrSeven() throws Exception {
    Image source = Image.createImage(png(), png().length);
    Constructor<Graphics> graphics = Graphics.class.getDeclaredConstructor(Canvas.class);
    graphics.setAccessible(true);
    int[] drawn = new int[8];
    for (int transform = 0; transform < 8; transform++) {
      Bitmap target = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
      SpriteDrawer.drawRegion(graphics.newInstance(new Canvas(target)), source, 0, 0, 2, 2, 10, 10, 3, transform);
      // Color.RED is opaque pure red, exactly the PNG's colour, so an undrawn transparent pixel
      // records 0.
      drawn[transform] = target.getPixel(10, 10) == Color.RED ? 1 : 0;
    }
    // transforms 1 and 6 map to 6 and 7
    assertEquals("anchor 3 draws every transform but those mapped to 6 or 7", "[1, 0, 1, 1, 1, 1, 0, 1]", Arrays.toString(drawn));
  }

  @Test
  public void randomBoolReturnsBothValues() {
    boolean seenTrue = false;
    boolean seenFalse = false;
    for (int i = 0; i < 200; i++) {
      if (GameUtils.randomBool()) {
        seenTrue = true;
      } else {
        seenFalse = true;
      }
    }
    assertTrue("randomBool gives true and false", seenTrue && seenFalse);
  }

  @Test
  public void animationAndMapLoadersReportAMissingFile() {
    // The static context is set to Robolectric's application before either load and stays set for
    // later tests in this JVM.
    com.android.b.ContextHolder.context = RuntimeEnvironment.getApplication();
    try {
      Animation.load("data/none.bin", new int[] {0}, new Animation[1], new Sprite[1]);
      fail("a failed animation load is reported to its caller");
    } catch (RuntimeException expected) {
      // the loader sees the failure
    }
    try {
      TileMap.loadMap(0, "data/none.bin");
      fail("a failed map load is reported, not left with tile size " + TileMap.tileWidth);
    } catch (RuntimeException expected) {
      // the loader sees the failure
    }
  }
}
