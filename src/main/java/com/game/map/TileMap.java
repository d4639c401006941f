/*
 * Keeps a single map in static fields, so every caller shares the same loaded map. loadMap reads a
 * packed file in which offset tables let it skip to the requested map's tile layers, its sprite
 * node and its animation node. Every sprite file id named by those nodes sets a bit in a mask, and
 * that mask then decides which entries of the trailing sprite section are parsed with Sprite.read
 * and which are skipped. setView turns a camera position into a tile range and pixel offset and
 * draws the background, and release drops the per-map arrays and sprites.
 */
package com.game.map;

import com.android.b.Graphics;
import com.android.b.Image;
import com.jalvivio.GameState;
import com.game.graphics.GameUtils;
import com.app.data.GameData;
import com.game.sprite.Sprite;

import java.io.DataInputStream;

/**
 * 地图管理器
 */
public final class TileMap {

	private static int viewCol;
	private static int viewRow;
	private static int viewPixelX;
	private static int viewPixelY;
	private static int endCol;
	private static int endRow;


	/**
	 * Neither offset is assigned in this class, so endCol and endRow depend on values set
	 * elsewhere.
	 */
	private static byte colOffset;
	private static byte rowOffset;

	private static Image mapImage;		//地图图片对象

	private static Graphics mapGraphics;		//地图图片Graphics对象
	/**
	 * 以下是地图数据 
	 */
	
	public static byte 			tileWidth;							//瓦片宽度
	public static byte			tileHeight;							//瓦片高度
	public static short				mapPixelWidth;					//地图宽度
	public static short				mapPixelHeight;					//地图高度
	protected static short[][]	spriteFrameLists;				//sp帧列表
	public static Sprite[]		sprites;							//Sprite列表
	/**
	 * One bit per sprite file id, 64 ids to each long.
	 */
	public static long[]		spriteLoadedBits;					//Sprite状态位
	protected static short[][]	animFrameLists;					//逻辑帧物理帧映射列表
	static int			defaultViewSize	= 800;
	public static int				scrollY;
	public static short		scrollX;
	
	
	private static short			mapCols;						//地图总列数
	private static short			mapRows;						//地图总行数
	private static byte[]		bottomTileIDs;					//底层位图id列表
	private static byte[]		middleTileIDs;					//中层位图id列表
	private static byte[]		middleTileAttbs;					//中层瓦片属性列表
	private static byte			spriteCount;					//sprite数量
	private static short[]		spriteFileIDs;					//Sprite文件id列表
	private static byte[]		sp1Pattles;						//sp1调色板列表
	private static byte[]		sp2Pattles;						//sp2调色板列表
	private static byte			animCount;						//动画数量
	private static short[]		animFileIDs;
	private static byte[]		animDatas;						//逻辑帧数据列表
	private static byte[][]		animFrameMergeCounts;
	private static int			viewX;							//摄象机坐标x
	private static int			viewY;							//摄象机坐标y
	
	
	
	/**
	 * 释放地图数据
	 */
	public static void release() {
		   // Tile sizes, pixel sizes, spriteFrameLists and animFrameLists are left as they are.
		   // The sprites array is kept with its slots nulled, so it can be refilled.
		   TileMap.bottomTileIDs = null;
		   TileMap.middleTileIDs = null;
		   TileMap.middleTileAttbs = null;
		   TileMap.spriteFileIDs = null;
		   TileMap.sp1Pattles = null;
		   TileMap.sp2Pattles = null;	
		   TileMap.spriteCount = 0;
		   
		   TileMap.animFileIDs = null;
		   TileMap.animDatas = null;
		   TileMap.animFrameMergeCounts = null;
		   TileMap.animCount = 0;
		   
		   if (TileMap.sprites != null){
				for (int i = 0; i < TileMap.sprites.length; i++) {
					if (TileMap.sprites[i] != null){
						TileMap.sprites[i].release();	
						TileMap.sprites[i] = null;
					}
				}
			}
	}

	/**
	 * 载入地图
	 * @param mapIndex  地图索引
	 * @param fileName 地图读取 路径
	 */	
	public static void loadMap(int mapIndex, String fileName){
		DataInputStream input = null;
		try {
			int spriteNode, animNode;
            int[] mapSizes;
			int[] mapOffsets;


			// Example: mapCount 100 gives 100/64 + 1 = 2 longs. This field only fixes the length;
			// the bits for this map collect in the local loadedBits.
			if (TileMap.spriteLoadedBits == null) TileMap.spriteLoadedBits = new long[GameData.mapCount / 64 + 1];
			long[] loadedBits = new long[TileMap.spriteLoadedBits.length];

			input = GameUtils.openStream(fileName);
			input.readInt();
			input.readInt();

			//地图文件的地图大小节点
			int sSize = input.readByte();
			// The table holds count + 1 ints; they are read only to step past them.
			mapSizes = new int[sSize + 1];

			for (int w = 0; w < mapSizes.length; w++) {
				mapSizes[w] = input.readInt();
			}

			//地图头数据(MAP_HEADER)
			int iMapSize = input.readUnsignedByte();
			// Offsets count from the end of this table, and the last entry is the total length.
			// Example: offsets {0, 500, 1200} and map 1 skip 500 bytes, read 700 bytes, then skip
			// 1200 - 1200 = 0 bytes. Map 0 skips 700 bytes afterward. Both end up at the sprite
			// node table, as long as each map's data fills its offset span exactly. mapIndex must
			// be below the count.
			mapOffsets = new int[iMapSize + 1];

			for (int w = 0; w < mapOffsets.length; w++) {
				mapOffsets[w] = input.readInt();
			}

			//跳过之前的数据，来到指定地图文件的起始位置
			input.skipBytes(mapOffsets[mapIndex]);

			TileMap.mapCols = input.readShort();//地图列数
			TileMap.mapRows = input.readShort();//地图行数
			TileMap.tileWidth = input.readByte();//block瓦片宽度
			TileMap.tileHeight = input.readByte();//block瓦片高度
			// The product is cast to short, so a size above 32767 wraps negative.
			TileMap.mapPixelWidth = (short) (TileMap.mapCols * TileMap.tileWidth);//地图像素宽度
			TileMap.mapPixelHeight = (short) (TileMap.mapRows * TileMap.tileHeight);//地图像素高度

			//MAP_SPRITE节点索引
			spriteNode = input.readByte();
			//MAP_ANIMATION节点索引
			animNode = input.readByte();

			// Each of the three layers holds one byte per cell, mapCols * mapRows bytes.
			TileMap.bottomTileIDs = new byte[TileMap.mapCols * TileMap.mapRows];//底层瓦片id列表
			input.readFully(TileMap.bottomTileIDs);
			TileMap.middleTileIDs = new byte[TileMap.mapCols * TileMap.mapRows];//中层瓦片id列表
			input.readFully(TileMap.middleTileIDs);
			TileMap.middleTileAttbs = new byte[TileMap.mapCols * TileMap.mapRows];//瓦片属性(只有一个字节)
			input.readFully(TileMap.middleTileAttbs);
						
			//中层id为-1且属性大于0时，把属性合并进id
			for (int i = TileMap.middleTileAttbs.length; --i >= 0;){
				if ((TileMap.middleTileIDs[i] == -1) && (TileMap.middleTileAttbs[i] > 0)) {
					// An empty middle cell (-1) with attribute a becomes a - 129 and its attribute
					// is cleared. Example: a = 1 gives -128 and a = 3 gives -126, so these ids
					// never collide with -1.
					TileMap.middleTileIDs[i] = (byte) (-128 - (1 - TileMap.middleTileAttbs[i]));
					TileMap.middleTileAttbs[i] = (byte) 0;
				}
			}

			input.skipBytes(mapOffsets[iMapSize] - mapOffsets[mapIndex + 1]);

			//MAP_SPRITE=======================================
			//MAP_SPRITE节点数量
			int NODE_LEN_MAP_SPRITE = (int) input.readByte() & 0xFF;

			//地图精灵(MAP_SPRITE)数据偏移量列表
			int[] mapSprites = new int[NODE_LEN_MAP_SPRITE + 1];
			for (int w = 0; w < mapSprites.length; w++) {
				mapSprites[w] = input.readInt();
			}

			//跳过之前的数据，来到指定MAP_SPRITE的起始位置
			input.skipBytes(mapSprites[spriteNode]);

			//Sprite数据开始
			TileMap.spriteFileIDs = new short[TileMap.spriteCount = input.readByte()];
			TileMap.spriteFrameLists = new short[TileMap.spriteCount][];
			for (int i = 0; i < TileMap.spriteCount; i++){
				TileMap.spriteFileIDs[i] = input.readShort();
				// Example: file id 70 sets bit 6 of word 1.
				loadedBits[TileMap.spriteFileIDs[i] / 64] |= 1L << (TileMap.spriteFileIDs[i] % 64);
			}
			for (int i = 0; i < TileMap.spriteCount; i++){
				short len = input.readShort();
				TileMap.spriteFrameLists[i] = new short[len];
				for (int j = 0; j < len; j++)
					TileMap.spriteFrameLists[i][j] = input.readShort();
			}
			
			
			// The unsigned count is doubled to give the byte length, two bytes per entry.
			TileMap.sp1Pattles = new byte[((int) input.readByte() & 0xFF) << 1];
			input.readFully(TileMap.sp1Pattles);

			//SPRITE调色板信息
			TileMap.sp2Pattles = new byte[((int) input.readByte() & 0xFF) << 1];
			input.readFully(TileMap.sp2Pattles);

			//跳过MAP_SPRITE的其他节点，来到指定MAP_ANIMATION的起始位置
			input.skipBytes(mapSprites[NODE_LEN_MAP_SPRITE] - mapSprites[spriteNode + 1]);


			//MAP_ANIMATION节点===============================================
			//MAP_ANIMATION节点数量
			byte NODE_LEN_MAP_ANIMATION = input.readByte();
			//动画(MAP_ANIMATION)数据偏移量列表
			int[] animationOffsets = new int[NODE_LEN_MAP_ANIMATION + 1];

			for (int w = 0; w < animationOffsets.length; w++) {
				animationOffsets[w] = input.readInt();
			}

			//跳过之前的数据，来到指定MAP_ANIMATION的起始位置
			input.skipBytes(animationOffsets[animNode]);

			TileMap.animFileIDs = new short[TileMap.animCount = input.readByte()];
			TileMap.animFrameLists = new short[TileMap.animCount][];
			for (int i = 0; i < TileMap.animCount; i++){
				TileMap.animFileIDs[i] = input.readShort();
				// Animation file ids share the same mask, so a sprite used by either node gets
				// loaded.
				loadedBits[TileMap.animFileIDs[i] / 64] |= 1L << (TileMap.animFileIDs[i] % 64);
			}
			for (int i = 0; i < TileMap.animCount; i++){
				short len = input.readShort();
				TileMap.animFrameLists[i] = new short[len];
				for (int j = 0; j < len; j++)
					TileMap.animFrameLists[i][j] = input.readShort();
			}
			TileMap.animDatas = new byte[(int) input.readByte() << 1];
			input.readFully(TileMap.animDatas);

			byte count = input.readByte();
			animFrameMergeCounts = new byte[count][];
			for (int i = 0; i < count; i++){
				byte len = input.readByte();
				// Each merge list is read as len * 4 bytes.
				animFrameMergeCounts[i] = new byte[len << 2];
				input.readFully(animFrameMergeCounts[i]);
			}
				
			input.skipBytes(animationOffsets[NODE_LEN_MAP_ANIMATION] - animationOffsets[animNode + 1]);

			int end = GameData.mapCount + 1;
			// mapCount + 1 offsets; the difference between consecutive offsets is the byte size of
			// one sprite entry, and it is used for skipping.
			int[] spriteOffsets = new int[end];
			for (int w = 0; w < spriteOffsets.length; w++) {
				spriteOffsets[w] = input.readInt();
			}

			//Sprites数据
			for (int i = 0; i < GameData.mapCount; i++){
				// sprites must already hold at least mapCount slots. A flagged entry is parsed by
				// Sprite.read, which has to consume exactly that entry's bytes for the next skip
				// to land correctly.
				if ((loadedBits[i / 64] & 1L << i % 64) != 0L) {
					TileMap.sprites[i] = Sprite.read(input);
				}else{
					input.skipBytes(spriteOffsets[i + 1] - spriteOffsets[i]);
				}
			}
			scrollX = 0;
			scrollY = 0;

		}
		catch (Exception e) {
			// Failures are rethrown unchecked. Fields assigned before the failure keep their new
			// values, so the statics can mix the new map with the old one.
			throw new RuntimeException(e);
		}
		finally {
			try {
				if (input != null) input.close();
			}
			catch (Exception e) {
			}
		}
	}



	/**
	 * 根据摄象机位置更新地图视图并绘制背景
	 * @param graphics Graphics对象
	 * @param screenX 摄象机坐标x
	 * @param screenY 摄象机坐标Y
	 */
	public static void setView(Graphics graphics, int screenX, int screenY){
		viewX = screenX;
		viewY = screenY;
		// loadMap must have set the tile sizes first, because a zero size divides by zero.
		// Example: tileWidth 16 and screenX 40 give column 2 and pixel offset -8.
		viewRow = screenY / TileMap.tileHeight;
		viewCol = screenX / TileMap.tileWidth;
		endRow = viewRow + rowOffset;
		endCol = viewCol + colOffset;
		viewPixelY = -(screenY % TileMap.tileHeight);
		viewPixelX = -(screenX % TileMap.tileWidth);

		//背景图绘制两次，第二张接在第一张下方
		graphics.drawImage(GameState.mapImage, 0, scrollX + scrollY, 36);
		// Subtracting height * -1 adds the height. Example: a scroll sum of 0 and a 480-pixel
		// image put the copies at 0 and 480. Both draws use GameState.mapImage, not this class's
		// mapImage field.
		graphics.drawImage(GameState.mapImage, 0, scrollX + scrollY - GameState.mapImage.getHeight() * -1, 36);
	}
	

	public static void releaseGraphics() {
		// Only this class's references are cleared; GameState.mapImage is untouched.
		TileMap.mapGraphics = null;
		TileMap.mapImage = null;
	}
}
