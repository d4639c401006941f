/*
 * Turns a stored transform code into a drawing transform and clips the source rectangle to the
 * image before calling Graphics.drawRegion.
 */
package com.game.sprite;

import com.android.b.Graphics;
import com.android.b.Image;

public final class SpriteDrawer{
	 
	//变换编号到绘制用变换值的映射
	public static final int[] transformIds = {
			 0
			,6
			,3
			,5
			,2
			,1
			,7
			,4
	};
	 
	/**
	 * This table is not read within this class.
	 */
	public static final int[] transformFlags= {						//翻转或旋转坐标信息
			 0 
			,90
			,180
			,270
			,8192
			,16384
			,8282
			,8462
			
	};   

	public static void drawRegion(Graphics g, Image source
			,int x_src, int y_src
			, int width, int height
			, int x_dest, int y_dest
			, int anchor, int transform)
	{
		if (anchor == 3)
		{
			int trans = transformIds[transform];
			// Negative origins are clamped to 0 without shrinking the size, and the size is
			// trimmed to the image edge. Example: a 64-wide image with x 50 and width 20 gives
			// width 14.
			if (x_src < 0) x_src = 0;
			if (y_src < 0) y_src = 0;
			width = (x_src + width) > source.getWidth() ? (width - (((x_src + width) - source.getWidth()))) : width;
			height = (y_src + height) > source.getHeight() ? (height - (((y_src + height) - source.getHeight()))) : height;
			// With anchor 3, mapped values 6 and 7 are not drawn.
			if((trans != 6) && (trans != 7)) {
				g.drawRegion(source, x_src, y_src, width, height, trans, x_dest, y_dest, anchor);
			}
		} else {
			int trans = transformIds[transform];
			if (x_src < 0) x_src = 0;
			if (y_src < 0) y_src = 0;
			width = (x_src + width) > source.getWidth() ? (width - (((x_src + width) - source.getWidth()))) : width;
			height = (y_src + height) > source.getHeight() ? (height - (((y_src + height) - source.getHeight()))) : height;
			g.drawRegion(source, x_src, y_src, width, height, trans, x_dest, y_dest, anchor);
		}
		
	}
}
