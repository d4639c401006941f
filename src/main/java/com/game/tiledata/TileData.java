/*
 * Holds static tables for tile attributes and four map layers; nothing here fills them.
 */
package com.game.tiledata;

public final class TileData
{
	public static short[][]		tileAttributes;		//瓦块属性数据
	
	public static short[][][]	layer0Tiles;		//最底层地图数据

	
	public static short[][][]	layer1Tiles;		//尽量靠近最底层的地图数据

	
	public static short[][][]	layer2Tiles;		//尽量靠近人物的地图数据

	
	public static short[][][]	layer3Tiles;		//最顶层地图数据


}
