/*
 * Loads a frame-based sprite sheet from a stream and draws single frames from it. read parses
 * optional frame rectangles, then either a paletted image, made of PNG bytes plus several palette
 * tables, or a direct-color image. For paletted sprites setPalette writes one palette table into
 * the PNG's PLTE chunk through patchPngChunk, decodes it, and caches one image per palette. When
 * GameState.useFastPath is on and rectangles exist, every frame of every palette is cut into its
 * own image at load time and the source data is dropped. drawFrame draws from currentImage when it
 * is set, otherwise from the pre-cut frame images.
 */
package com.game.sprite;

import com.android.b.Graphics;
import com.android.b.Image;
import com.jalvivio.GameState;

import java.io.DataInputStream;

public final class Sprite{
	
	/**
	 * Frame i uses indices 2i and 2i + 1; frameSources follows the same layout.
	 */
	public short[]					frameBounds;						//[width-height]0        width-height为一个矩形区域宽度、高度
	public short[]					frameSources;						//0-src                  src为矩形区域在图中的起点坐标
	public Image				currentImage;						//当前调色板对应的图片
	private short						frameCount;							//帧的数量
	private byte						paletteCount;						//调色板数量
	private short						paletteEntries;						//一个调色板对应的数据长度
	private byte[]						frameIndexData;						//调色板数据
	private byte[]						pixelData;							//PNG图像数据
	private Image[]			paletteImages;						//用于储存原始调色板图
	/**
	 * Laid out palette by palette: the slot for palette p, frame i is p * frameCount + i.
	 */
	private Image[]			frameImages;						//用于储存帧图
	public boolean						directColor;						//图像为直接色（无调色板）
	private boolean						hasFrameRects;						//是否包含帧矩形数据
	private boolean						fullyLoaded;						//为true表示拆分了所有帧
	/**
	 * Static, so every sprite shares it; it is built on the first palette patch.
	 */
	private static int[]				crcTable;							//CRC表（用于修改png CRC）
	/**
	 * -1 means no palette is applied yet, which forces setPalette to do work.
	 */
	private int							currentPalette;						//用于判定有没有切过调色板
	/**
	 * 读取原始数据
	 */
	public static Sprite read(DataInputStream input){
		try{
			Sprite spt = new Sprite();
			// A flag byte of 0 means frame rectangles follow.
			spt.hasFrameRects = input.readByte() == 0;
			spt.frameCount = input.readShort();
			
			int i;
			
			//读取图片的帧矩阵数据
			if (spt.hasFrameRects){//包含帧坐标
				spt.frameBounds = new short[spt.frameCount << 1];
				for (i = 0; i < spt.frameCount; i++){
					spt.frameBounds[(i << 1)] = input.readShort();
					spt.frameBounds[(i << 1) + 1] = input.readShort();;
				}
				spt.frameSources = new short[spt.frameCount << 1];
				for (i = 0; i < spt.frameCount; i++){
					spt.frameSources[(i << 1)] = input.readShort();
					spt.frameSources[(i << 1) + 1] = input.readShort();	
				}
			}
			
			spt.paletteCount = input.readByte();
			spt.paletteImages = new Image[spt.paletteCount];
			spt.paletteEntries = input.readShort();
			
			if (spt.paletteEntries > 0){//非直接色
				// Palette p's table starts at p * paletteEntries.
				spt.frameIndexData = new byte[spt.paletteCount * spt.paletteEntries];
				input.readFully(spt.frameIndexData);	
				spt.pixelData = new byte[input.readInt()];
				input.readFully(spt.pixelData); 
				spt.frameImages = new Image[spt.frameCount * spt.paletteCount];
				spt.currentPalette = -1;//设置一个非默认调色板，然后立即切换回默认调色板
				spt.setPalette(0);
				spt.directColor = false; 

				if (GameState.useFastPath && spt.hasFrameRects) {
					//按每个调色板拆分出所有帧图
					int index = 0;
					// Each setPalette call decodes that palette before its frames are cut.
					// Afterward currentImage is null, so the final setPalette(0) only records
					// palette 0 and drawFrame takes the pre-cut branch.
					for (int p = 0; p < spt.paletteCount; p++) {
						spt.setPalette(p);
						for (i = 0; i < spt.frameCount; i++, index++) {
							int frameSrc = spt.frameSources[(i << 1)];
							int frameSuf = spt.frameSources[(i << 1) + 1];
							int w = spt.frameBounds[(i << 1)];
							int height = spt.frameBounds[(i << 1) + 1];
							spt.frameImages[index] = Image.createImage(spt.currentImage, frameSrc, frameSuf, w, height);
						}
					}
					spt.fullyLoaded = true;
					spt.frameIndexData = null;
					spt.pixelData = null;
					spt.paletteImages = null;
					spt.currentImage = null;
					spt.currentPalette = -1;
					spt.setPalette(0);
				}

				// setPalette nulls frameIndexData once every palette has been decoded, and the PNG
				// bytes are no longer needed at that point either.
				if (spt.frameIndexData == null) spt.pixelData = null;//所有调色板图都已生成

				return spt;
			} else {//直接色
				spt.directColor = true;
				// With a single direct-color image, currentPalette stays 0 and the pre-cut frame
				// for frame i sits in slot i.
				spt.frameImages = new Image[spt.frameCount * spt.paletteCount];
				byte[] data = new byte[input.readInt()];
				input.readFully(data);
				System.gc(); 
				spt.currentImage = Image.createImage(data, data.length);
			
				if (GameState.useFastPath && spt.hasFrameRects) {
					for (i = 0; i < spt.frameCount; i++) {
						int frameSrc = spt.frameSources[(i << 1)];
						int frameSuf = spt.frameSources[(i << 1) + 1];
						int w = spt.frameBounds[(i << 1)];
						int height = spt.frameBounds[(i << 1) + 1];
						spt.frameImages[i] = Image.createImage(spt.currentImage, frameSrc, frameSuf, w, height);
					}
					spt.fullyLoaded = true;
					// Dropping frameSources is fine here because the pre-cut drawing path reads
					// only frameBounds.
					spt.frameSources = null;
					spt.frameIndexData = null;
					spt.pixelData = null;
					spt.paletteImages = null;
					spt.currentImage = null;
					spt.currentPalette = 0;
				}
				spt.currentPalette = 0;
			}

			return spt;
		}catch (Exception ex){
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * 把指定调色板的数据写入PNG的PLTE块，并重新计算该块的CRC
	 *
	 * @param pixelData 要修改的PNG数据
	 * @param frameIndexData 调色板数据来源
	 * @param palletIndex 调色板索引
	 * @param frameSize 一个调色板的数据长度
	 */
	private static void patchPngChunk(byte[] pixelData, byte[] frameIndexData, int palletIndex, int frameSize){ 
		//找到pixelData数据里面PLTE块的位置
		int offset = 8;
		int chunkLen;
		while (true){
			chunkLen = ((pixelData[offset] & 0xFF) << 24) 
					 + ((pixelData[offset + 1] & 0xFF) << 16) 
					 + ((pixelData[offset + 2] & 0xFF) << 8)
					 + ((pixelData[offset + 3] & 0xFF));
			//P	L	T	E
			if (pixelData[offset + 4] == 80 
			&& pixelData[offset + 5] == 76 
			&& pixelData[offset + 6] == 84 
			&& pixelData[offset + 7] == 69){
					break;
			}
			offset = 8 + chunkLen + 4 + offset;
		}
		//从frameIndexData复制 chunkLen 个数据到pixelData[offset + 8]位置
		System.arraycopy(frameIndexData, palletIndex * frameSize, pixelData, offset + 4 + 4, chunkLen);

		// This is the index of the CRC field, just after the chunk data.
		int chunkLen2 = chunkLen + 4 + offset + 4;
		//===修改数组后进行CRC校验===========================
		int i, j;
		if(crcTable == null)
		{	
			int c;
			crcTable = new int[256];
			// This is the standard CRC-32 table with the reflected polynomial that PNG uses.
			for(i = 0; i < 256; i++){
				c = i;		//初始化c
				for(j = 0; j < 8; j++){
					if ((c & 1) == 1){
						c = 0xedb88320 ^ (c >>> 1);
					}else{
						c = (c >>> 1);
					}
				}
				crcTable[i] = c;
			}
		}
		int crc = 0xFFFFFFFF;
		// The CRC covers the chunk type and its data. -crc - 1 equals ~crc, the final inversion,
		// and the result is stored big-endian.
		for(i = offset+4; i < chunkLen2; i++)
			crc = crcTable[(crc ^ pixelData[i]) & 0xFF] ^ (crc >>> 8);
		crc = -crc - 1;
		int crcA = crc & 0xFF000000;
		int crcB = crc & 0x00FF0000;
		int crcC = crc & 0x0000FF00;
		int crcD = crc & 0x000000FF;
		pixelData[chunkLen2 + 0] = (byte)(crcA >> 24);	
		pixelData[chunkLen2 + 1] = (byte)(crcB >> 16);
		pixelData[chunkLen2 + 2] = (byte)(crcC >> 8);
		pixelData[chunkLen2 + 3] = (byte)(crcD);
	}

	/**
	 * 设置调色板
	 */
	private void setPalette(int palletIndex){
		// Direct-color sprites have no palette tables and ignore this call.
		if (this.paletteEntries > 0) {
			if (palletIndex == this.currentPalette) {
				return;
			}
			if ((palletIndex < 0) || (palletIndex >= this.paletteCount)) {
				throw new IllegalArgumentException("ContractionMLG->setPallette():Pallette index is illegal!");
			}
			if (palletIndex != this.currentPalette){
				this.currentPalette = palletIndex;
				this.currentImage = null;
				if (!this.fullyLoaded){
					if (this.paletteImages[this.currentPalette] == null){
						patchPngChunk(this.pixelData, this.frameIndexData, this.currentPalette, this.paletteEntries);

						// pixelData is patched in place, which is safe because each earlier
						// palette's image was already decoded and cached.
						this.currentImage = (this.paletteImages[this.currentPalette] = Image.createImage(this.pixelData, this.pixelData.length));

						// Once all palettes are cached, the tables are dropped and later switches
						// read from the cache.
						for (int i = 0; i < this.paletteCount; i++){
							if (this.paletteImages[i] == null) return;
						}
						this.frameIndexData = null;
					}else{
						this.currentImage = this.paletteImages[this.currentPalette];
					}
				}
			}
		}
	}

	public final int getFrameWidth(int frameIndex){
		return this.frameBounds[(frameIndex << 1)];
	}


	public final int getFrameHeight(int frameIndex){
		return this.frameBounds[((frameIndex << 1) + 1)];
	}
	
	public final void release(){
		
		this.frameBounds = null;
		this.frameSources = null;
		this.frameIndexData = null;
		this.pixelData = null; 
		int i;
		if (this.paletteImages != null) {
			for (i = 0; i < this.paletteImages.length; i++) {
				if (this.paletteImages[i] != null) {
					this.paletteImages[i].release();
				}
			}
		}
		if (this.frameImages != null) {
			for(i = 0; i < this.frameImages.length; i++) {
				if (this.frameImages[i] != null) {
					this.frameImages[i].release();
				}
			}
		}
		if (this.currentImage != null){
			this.currentImage.release();
		}

		this.paletteImages = null;
		this.frameImages = null;
		this.currentImage = null;
	}
	
	/**
	 * 使用另一个Sprite的帧数据并切换调色板
	 */
	public final void copyPaletteFrom(Sprite fa, int iPalette){
		// Acts only on a sprite without its own rectangles, taking the other sprite's arrays by
		// reference and then switching palette.
		if (!this.hasFrameRects){
			this.frameBounds = fa.frameBounds;
			this.frameSources = fa.frameSources;
			setPalette(iPalette);
		}
	}	
	
	/**
	 * 绘制指定帧
	 */
	public final void drawFrame(Graphics g, int frame, int x, int y, int transform){
		
		// frameBounds is needed on both paths, so it must be present even when frames were
		// pre-cut.
		int w = this.frameBounds[(frame << 1)];
		int h = this.frameBounds[((frame << 1) + 1)];
	
		// Example: frameCount 4, palette 1 and frame 2 select pre-cut slot 6.
		if (this.currentImage == null)
			SpriteDrawer.drawRegion(g, this.frameImages[(this.frameCount * this.currentPalette + frame)], 0, 0, w, h, x, y, 20, transform);
		else {
			int frameSrc = this.frameSources[(frame << 1)];
			int frameSuf = this.frameSources[((frame << 1) + 1)];

			SpriteDrawer.drawRegion(g, this.currentImage, frameSrc, frameSuf, w, h, x, y, 20, transform);
		}
	}

}
