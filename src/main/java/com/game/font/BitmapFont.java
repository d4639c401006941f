/*
 * Renders text from one glyph atlas image. load reads the atlas bytes and a table of glyph
 * rectangles, and maps each character code to a glyph slot in charMap. drawString and stringWidth
 * look characters up through charIndex and advance by glyph width plus twice letterSpacing. load
 * must run before drawing or measuring, because charMap and the glyph arrays are null until then.
 * release frees only the atlas image.
 */
package com.game.font;

import com.android.b.Graphics;
import com.android.b.Image;
import com.game.graphics.GameUtils;
import com.game.sprite.SpriteDrawer;

import java.io.DataInputStream;
import java.util.Hashtable;

/**
 * 位图字符
 * 首先创建位图字符对象；
 * 然后调用加载资源方法（load）；
 * 最后释放资源。
 */
public final class BitmapFont
{
	/**
	 * Keys are Integer character codes read as ints by load; values are Integer slots into the
	 * glyph arrays.
	 */
	Hashtable	charMap;			//字符索引
	/**
	 * Keeps 3 until load replaces it with half the widest glyph.
	 */
	private int		spaceWidth	= 3;
	private Image	glyphImage;			//字符图片		
	private int		glyphCount;			//glyph总数量
	private short[]	glyphX;				//glyph x坐标在字体图片中的位置
	private short[]	glyphY;				//glyph y坐标在字体图片中的位置
	private short[]	glyphWidth;			//glyph 宽度
	private short[]	glyphHeight;		//glyph 高度
	private int		maxWidth	= 0;	//最大宽度
	private int		maxHeight	= 0;	//最大高度
	private int		letterSpacing= 0;	//字母间间隔
	private int		lineSpacing	= 0;	//行间间隔

	public static int getCurrentFont(){
		return currentFont;
	}

	public static void setCurrentFont(int v){
		BitmapFont.currentFont = v;
	}
	/**
	 * Static, so it is shared by every instance; this class only stores and returns it.
	 */
	private static int currentFont;

	/**
	 * 取得指定字符在图片中的索引，未找到时返回-1
	 */
	private int charIndex(char ch){
		int index = -1;
		// The char is boxed as an int so it matches the Integer keys load stores; an absent key,
		// or a negative stored slot, gives -1.
		if (this.charMap.containsKey((int)ch)) index = ((Integer) this.charMap.get((int)ch)).intValue();
		if (index < 0) index = -1;
		return index;
	}

	/**
	 * 绘制字符串
	 */
	public final void drawString(Graphics g, String str,int x, int y){
		char[] ch = str.toCharArray();
		int end = 0 + str.length();
		int start = 0;
		int drawX = x;
		int drawY = y;
		if (ch != null && start >= 0 && end <= ch.length) {
			drawX += letterSpacing;
			drawY += lineSpacing;
		
			for (int k = start; k < end; k++){
				if (ch[k] == '\n'){
					// Example: maxHeight 12 and lineSpacing 1 move the pen 14 pixels down, and x
					// returns to the start plus letterSpacing.
					drawY += maxHeight + (lineSpacing << 1);
					drawX = x + letterSpacing;
				}else if (ch[k] == ' '){
					drawX += (spaceWidth + (lineSpacing << 1));
				}else{
					int index = charIndex(ch[k]);
					if (index >= 0){
						SpriteDrawer.drawRegion(g, glyphImage, glyphX[index],glyphY[index], glyphWidth[index], glyphHeight[index], drawX, drawY, 0,0);
						drawX += (glyphWidth[index] + (letterSpacing << 1));
					}else{
						// An unknown character fills a maxWidth by maxHeight box in the marker
						// color, then restores the previous color so later drawing is unaffected.
						int cl = g.getColor();
						g.setColor(0x00FF0000);//绘制颜色标记
						g.fillRect(drawX, drawY, maxWidth, maxHeight);
						g.setColor(cl);
						drawX += (maxWidth + (letterSpacing << 1));
					}
				}
				
				
			}

		}
	}

	
	/**
	 * 从资源中加载位图和文件数据。
	 * 加载完资源后，释放资源
	 */
	public final boolean load(String fileName){
		DataInputStream input = null;
		try{
			if (this.charMap == null) this.charMap = new Hashtable();
		
			// Clearing drops the codes of a previously loaded font, so a reload does not keep
			// stale mappings.
			this.charMap.clear();
			
			input = GameUtils.openAsset(fileName);
			//读取字体贴图
			int size = input.readInt();
			input.readInt();
			byte[] data = new byte[size];
			input.readFully(data);
			// The image is built from exactly the size bytes read above; the int after the size
			// and the two ints after the data are read and ignored.
			this.glyphImage = Image.createImage(data,size);
			input.readInt();//bmpWidth
			input.readInt();//bmpHeight
			//读取字符信息
			this.glyphCount = input.readShort();
			this.glyphX = new short[this.glyphCount];
			this.glyphY = new short[this.glyphCount];
			this.glyphWidth = new short[this.glyphCount];
			this.glyphHeight = new short[this.glyphCount];
			
			for (int w = 0; w < this.glyphCount; w++) {
				// Each record is an int character code followed by x, y, width and height shorts;
				// a repeated code keeps the last slot.
				this.charMap.put(input.readInt(), Integer.valueOf(w));
				
				this.glyphX[w] = input.readShort();
				this.glyphY[w] = input.readShort();
				
				this.glyphWidth[w] = (short)input.readShort();
				if (this.glyphWidth[w] > this.maxWidth) this.maxWidth = this.glyphWidth[w];
				this.glyphHeight[w] = (short)input.readShort();
				if (this.glyphHeight[w] > this.maxHeight) this.maxHeight = this.glyphHeight[w];
				
			}
			
			// Example: widest glyph 10 gives a space width of 5.
			spaceWidth = maxWidth >> 1;
			return true;
		}catch (Exception e) {
			System.out.println(e.toString());
		}finally{
			try{
				if (input != null) input.close();
			}catch (Exception e) {
			}
		}
		return false;
	}

	public final int getMaxWidth(){
		return this.maxWidth;
	}

	public final int stringWidth(String str){
		
		if (str == null) return 0;
		int width = 0;
		int count = 0;

		
		// A newline adds no width and no spacing, so the lines of a multi-line string are summed
		// as one. Spaces and unknown characters still add spacing, and unknown ones add no width.
		// Example: glyphs 5 and 6 wide with letterSpacing 1 give 11 + 2*2 = 15.
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			int limitWidth = 0;
			if (ch == '\n'){
				limitWidth = 0;
			}else if (ch == ' '){
				limitWidth = this.spaceWidth;
			}else{
				int index = charIndex(ch);
				if (index >= 0) {
					limitWidth = this.glyphWidth[index];
				}else {
					String msg ="字符" + ch + "宽度未找到";
				}
			}
			width += limitWidth;

			if (ch == '\n'){
			}else{
				count++;
            }
		}
		
		return width + count * (letterSpacing << 1);
	}

	public final int getLineHeight(){
		// Matches the vertical step drawString takes on a newline.
		return this.maxHeight + (this.lineSpacing << 1);
	}

	/**
	 * 释放资源
	 */
	public final void release(){
		// Only the atlas image is freed; charMap and the glyph tables stay set.
		if (this.glyphImage != null){
			this.glyphImage.release();
			this.glyphImage = null;
		}
		
	}

}
