/*
 * Runs a spot-the-difference game on a ViewFlipper with a level-select grid and a play screen.
 * Picking an unlocked level sets img01res to that level's first picture and calls startFind.
 * startFind reads candidate rectangles from a raw resource, keeps three of them at random in
 * usedRects, restarts a once-a-second countdown and redraws both images. Touches are mapped to
 * 400x300 image coordinates and mark the three indicator views, whose Integer tags (0 or 1) hold
 * the found state read by redrawImg0102, useTool and onTouch. Finishing both pictures of a level
 * unlocks the next one, and the highest unlocked index is kept in shared preferences as "passed".
 */
package dy.android.diffmm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.yueyue.zhaocha.zcInterface;

import df.util.enjoysrc.diffmm.EnjoyitDiffmmPro;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class main extends Activity implements View.OnTouchListener{
	protected static final String PREFS_NAME = main.class.getName();
	/**
	 * All resource arithmetic below assumes consecutive ids: level idx, picture k (1 or 2) starts
	 * at BaseImgRes + 4*idx + 2*(k-1), and its changed image is the next id.
	 */
	protected static final int BaseImgRes = R.drawable.c0101a; //imgres, should be at least 2 (一个用作背景并挖洞，另一个用来贴补刷新)
	protected static final int BaseBtnRes = R.drawable.d01; // btnres, should be at least 1
	protected static final int TotalPics = 24; //图片总数
	protected static final int PicsInGroup = 2;
	/**
	 * The tag file for the picture at image offset o is CntBaseRes + o/2, so offset 6 (level 2,
	 * picture 2) reads CntBaseRes+3.
	 */
	protected static final int CntBaseRes = R.raw.c0101;  //ResIDPattern must be key
	protected static final int RowBtnNum = 3;
	/**
	 * Highest level index the player may open; 0 means only the first button is unlocked.
	 */
	protected int passed;
	
	private LinearLayout mainView; //tab1
	private LinearLayout findit; //tab2
	/**
	 * Every rectangle parsed from the current tag file, in image pixel coordinates; usedRects
	 * holds the same Rect objects, cut down to the three differences in play.
	 */
	private ArrayList<Rect> tagRects=new ArrayList<Rect>(); 
	private ArrayList<Rect> usedRects=new ArrayList<Rect>(); 
	/**
	 * Gates onTouch; false between levels, after all three are found, and after time runs out.
	 */
	private boolean clickable=false;
	
	private SoundPool snd; //声音
	private int sndgood,sndbad;
	private ViewFlipper vf; 
	
	private int img01res;
	private ImageView img01,img02,countdownImg,findind1,findind2,findind3;
	private TextView findittitle;
	/**
	 * Picture within the current level, 1 or 2.
	 */
	private int findidx;
	private int countdownSeconds;
	private Handler countdownHandler;
	
	private Runnable countdownTick;
	
	/**
	 * Returns the package's versionName, or an empty string when it is null, empty, or the lookup
	 * throws.
	 */
	public static String getAppVersionName(Context context) { 
		String versionName = ""; 
		try { 
			PackageManager packageManager = context.getPackageManager(); 
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0); 
			versionName = packageInfo.versionName; 
			if (versionName == null || versionName.length() <= 0) 
				versionName = ""; 
		} catch (Exception e) { 
		} 
		return versionName; 
	} 


	public void onClickTool(View v) {
		zcInterface.setConfig(this,v);
		zcInterface.UseItem();
	}

  public void onResume() {
    super.onResume();
		EnjoyitDiffmmPro.gameResume(this);
  }
  public void onPause() {
    super.onPause();
    EnjoyitDiffmmPro.gamePause(this);
  }
  /**
   * Stops the pending countdown tick so it cannot fire after the activity is gone, then frees the
   * loaded sounds.
   */
  public void onDestroy() {
    super.onDestroy();
    countdownHandler.removeCallbacks(countdownTick);
    snd.release();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      LayoutInflater factory = LayoutInflater.from(this);
      
			mainView = (LinearLayout)factory.inflate(R.layout.main, null);
			findit = (LinearLayout)factory.inflate(R.layout.findit, null);
			
			TextView title = (TextView)mainView.findViewById(R.id.title);
			title.setText(String.format("示例作者制作 版本:%s",main.getAppVersionName(this)));
			
			countdownImg=(ImageView)findit.findViewById(R.id.djsimg);
			Button btnNext = (Button)findit.findViewById(R.id.btnnext);
			btnNext.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showNextGraph();
				}
			});
			
			//test
			Button btnTest = (Button)findit.findViewById(R.id.btntest);
			// Debug view: the right image shows the changed picture whole, and every candidate
			// rectangle, used or not, is outlined in red on both.
			btnTest.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bitmap bitmap01 ,bitmap02;
					bitmap01 = Bitmap.createBitmap(400,300, Config.ARGB_8888);
					Canvas canvas01 = new Canvas(bitmap01);
					bitmap02 = Bitmap.createBitmap(400,300, Config.ARGB_8888);
					Canvas canvas02 = new Canvas(bitmap02);
					
					Bitmap tmpbitmap,tmpbitmap2;
					tmpbitmap=decodeResource(getResources(),img01res);
					tmpbitmap2=decodeResource(getResources(),img01res+1);
					canvas01.drawBitmap(tmpbitmap,new Rect(0,0,400,300),new Rect(0,0,400,300),new Paint());
					canvas02.drawBitmap(tmpbitmap2,new Rect(0,0,400,300),new Rect(0,0,400,300),new Paint());
					
					tmpbitmap=decodeResource(getResources(),img01res+1);
					Paint p=new Paint();
					p.setFilterBitmap(true);
					for(int i=0;i<usedRects.size();i++)
					{
						canvas02.drawBitmap(tmpbitmap, usedRects.get(i) , usedRects.get(i),p);
					}
					
					p.setStyle(Style.STROKE);
					p.setColor(Color.RED);
					p.setStrokeWidth(3);
					for(int i=0;i<tagRects.size();i++)
					{
						canvas01.drawRect(tagRects.get(i), p);
						canvas02.drawRect(tagRects.get(i),p) ;
					}
					img01.setImageBitmap(bitmap01);
					img02.setImageBitmap(bitmap02);
					img01.invalidate();
					img02.invalidate();
				}
			});
			
			vf = new ViewFlipper(this);
			setContentView(vf);
		 
			// Add the two views
			vf.addView(mainView);
			vf.addView(findit);
			
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
      // At most two sounds play at once, enough for one good and one bad chime overlapping.
      snd=new SoundPool(2,AudioManager.STREAM_MUSIC,0);
      sndgood=snd.load(this, R.raw.good, 0);
      sndbad=snd.load(this, R.raw.bad, 0);
      
      findittitle=(TextView)findit.findViewById(R.id.findittitle);
      findind1=(ImageView)findit.findViewById(R.id.findind1);
      findind2=(ImageView)findit.findViewById(R.id.findind2);
      findind3=(ImageView)findit.findViewById(R.id.findind3);
      img01=(ImageView)findit.findViewById(R.id.img01);
      img02=(ImageView)findit.findViewById(R.id.img02);
      img01.setOnTouchListener(this);
      img02.setOnTouchListener(this);
      //zc
      EnjoyitDiffmmPro.initCtx(this);
      countdownHandler=new Handler();
      // Ticks once a second; while paused it skips the decrement but still redraws and reposts, so
      // the chain keeps running. At zero it stops reposting and blocks touches.
      countdownTick=new Runnable(){
      	public void run() {
      		if(!EnjoyitDiffmmPro.isPause()) //允许暂停
      			countdownSeconds--;
      		updateCountdownImg();
      		if(countdownSeconds<=0){
      			clickable=false;
      			AlertDialog.Builder builder = new AlertDialog.Builder(main.this); 
      			builder.setIcon(R.drawable.icon);  
						builder.setTitle("哎呀");  
						builder.setMessage("失败了，要加油哦");  
						builder.setPositiveButton("重新开始", new DialogInterface.OnClickListener() {  
	        	public void onClick(DialogInterface dialog, int whichButton) {
	        		// Rounds the image offset down to the level's first picture: offset 6 gives
	        		// 6/2/2 = 1, so img01res returns to BaseImgRes+4 and findidx to 1.
	        		final int groupidx=(img01res-BaseImgRes)/PicsInGroup /PicsInGroup ;
	        		img01res=BaseImgRes+PicsInGroup *(groupidx*PicsInGroup);
	        		findidx=1;
	        		startFind();
	        	}});
						builder.setNeutralButton("选关", new DialogInterface.OnClickListener() {  
	        	public void onClick(DialogInterface dialog, int whichButton) {
	        		// Returns to the level-select grid without restarting the countdown chain.
	        		vf.showPrevious();
	        	}});
						builder.setCancelable(false);  
						builder.show();
      		}
      		else
      			countdownHandler.postDelayed(countdownTick, 1000);
      	}
      };
      
      Handler handler=new Handler();
      // Built 100 ms later so the activity can show before the grid is filled; btns is only
      // populated once this runs.
      handler.postDelayed(new Runnable(){

				public void run() {

					LinearLayout btnLayout=(LinearLayout)mainView.findViewById(R.id.btnLayout);
					final int numBtns=12; 
					LinearLayout row=null;
					SharedPreferences settings =getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
					passed=settings.getInt("passed",0);
					
					WindowManager manage = getWindowManager();
		      Display display = manage.getDefaultDisplay();
		      // Button side from screen width, three per row: a 480-pixel-wide display gives
		      // (480-40)/3-10 = 136.
		      int w=(display.getWidth()-40)/RowBtnNum-10;
					for(int i=0;i<numBtns;i++){
						if(i%RowBtnNum==0){
							row = new LinearLayout(main.this);
						}
						ImageView v=new ImageView(main.this);
						v.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								int idx=(Integer)v.getTag();
								// Clicks on locked buttons (index above passed) are ignored.
								if(idx<=passed){
									float volume=getVolume();
									snd.play(sndgood, volume, volume, 0, 0, 1);
									vf.showNext();
									findidx=1;
									// Each level spans four image ids (two pictures of two images
									// each), so button 3 starts at BaseImgRes+12.
									img01res=BaseImgRes+PicsInGroup *(idx*PicsInGroup);
									startFind();
								}
								
							}});
						v.setScaleType(ScaleType.FIT_CENTER);
						v.setTag(Integer.valueOf(i));
						btns.add(v);
						if(i<=passed)
							v.setImageResource(BaseBtnRes+i);
						else
							v.setImageResource(R.drawable.suo);
						row.addView(v,new LinearLayout.LayoutParams(w,w));
						if(i%RowBtnNum==RowBtnNum-1)
							btnLayout.addView(row);
					}
					// Adds a final short row; with 12 buttons and 3 per row the last row was
					// already added inside the loop, so the check finds it and adds nothing.
					if(btnLayout.indexOfChild(row)<0)
						btnLayout.addView(row);

				}},100);  //not delay the view show
      
  }

  //use tool: mark all differences as found
  public boolean useTool()
  {
		// Returns true only when at least one indicator was still unfound; all three are then
		// marked and outlined.
		boolean used=false;
		if((Integer)findind1.getTag()!=1 || (Integer)findind2.getTag()!=1 || (Integer)findind3.getTag()!=1){
			findind1.setImageResource(R.drawable.zd);
			findind1.setTag(1);
			img01.invalidate(usedRects.get(0));
			img02.invalidate(usedRects.get(0));
			findind2.setImageResource(R.drawable.zd);
			findind2.setTag(1);
			findind3.setImageResource(R.drawable.zd);
			findind3.setTag(1);
			redrawImg0102();
			used=true;
		}
		// Success prompt is shown whenever all three are found after the call, including when
		// nothing was changed.
		if((Integer)findind1.getTag()==1 && (Integer)findind2.getTag()==1 && (Integer)findind3.getTag()==1){
	      EnjoyitDiffmmPro.showPromptSuccessAct(this);
		}
		return used;
  }
  
  public void resetLevelFunc()
  {
		// Resets time and indicators but keeps the current usedRects and does not repost the
		// countdown tick.
		countdownSeconds=60;
		findind1.setImageResource(R.drawable.mzd);
		findind1.setTag(0);
		findind2.setImageResource(R.drawable.mzd);
		findind2.setTag(0);
		findind3.setImageResource(R.drawable.mzd);
		findind3.setTag(0);
		redrawImg0102();
  }
  
	/**
	 * Targets the resource's own density so the decoder does not rescale the image, keeping the
	 * 400x300 pixel coordinates of the tag rectangles valid.
	 */
	private Bitmap decodeResource(Resources resources, int id) { 	  
		TypedValue value = new TypedValue();  
		resources.getValue(id, value, true);  
		BitmapFactory.Options opts = new BitmapFactory.Options();  
		opts.inTargetDensity = value.density;
		return BitmapFactory.decodeResource(resources, id, opts);  
	}

	private void updateCountdownImg() {
		Bitmap bitmap ;
		bitmap=Bitmap.createBitmap(70, 70, Config.ARGB_8888);
		Paint p=new Paint();
		p.setStyle(Style.FILL);
		p.setColor(Color.RED);
		p.setStrokeWidth(3);
		Canvas canvas = new Canvas(bitmap);
		// Six degrees per second, so 60 s fills the full circle and 45 s draws a 270-degree wedge
		// starting at the three o'clock position.
		float sweepAngle=countdownSeconds*6;
		canvas.drawArc(new RectF(0,0,70,70), 0, sweepAngle, true, p);
		Paint p1=new Paint();
		p1.setTextSize(30);
		canvas.drawText(String.format("%02d",countdownSeconds), 19,47, p1);		
		countdownImg.setImageBitmap(bitmap);
		countdownImg.invalidate();
	}
  
  /**
   * Reads the stream byte by byte until -1 and decodes the whole buffer as GBK.
   */
  private String convertStreamToStringRaw(InputStream is)
	throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i = is.read();
		while (i != -1) {
			baos.write(i);
		 	i = is.read();
		}
		return baos.toString("GBK");//按GBK解码
   	}
  
  /**
   * Returns a value in [min, max] inclusive. The 2 ms sleep moves the time-based seed on between
   * back-to-back calls, so successive calls in a loop get different seeds.
   */
  public static int getRandomInt(int min,int max)
	{
		try {
			Thread.sleep(2);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}  
		Random randomizer = new Random(System.currentTimeMillis());  
		return randomizer.nextInt(max-min+1) + min;
	}
  
  
	private ArrayList<ImageView> btns=new ArrayList<ImageView>(); //用于锁定
	/**
	 * Maps the music stream volume to 0..1 for SoundPool.play; returns full volume if the maximum
	 * is reported as 0.
	 */
	private float getVolume() {
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		int curVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if(maxVolume>0)
			return (float)curVolume/maxVolume;
		return 1;
	}

	private void startFind() {
		countdownSeconds=60;
		// Level number is offset/4 + 1; offset 6 shows "Level 2-2".
		findittitle.setText(String.format("Level %d-%d",(img01res-BaseImgRes)/PicsInGroup /PicsInGroup +1,findidx));
		// Cancels any pending tick before posting, so only one countdown chain runs at a time.
		countdownHandler.removeCallbacks(countdownTick);
		countdownHandler.postDelayed(countdownTick, 1000);
		findind1.setImageResource(R.drawable.mzd);
		findind1.setTag(0);
		findind2.setImageResource(R.drawable.mzd);
		findind2.setTag(0);
		findind3.setImageResource(R.drawable.mzd);
		findind3.setTag(0);
		//load tags
		InputStream is = getResources().openRawResource(CntBaseRes+(img01res-BaseImgRes)/PicsInGroup); //ResIDPattern must be key
		if (is != null) {
			try {
				String myText=convertStreamToStringRaw(is);
				myText=myText.trim();
				// Each non-empty line must be "x y w h" split by single spaces; any other token
				// count skips the line.
				String tags[] = myText.split("\n");
				tagRects.clear();
				usedRects.clear();
				for(int i=0;i<tags.length;i++){
					if(tags[i].length()>0){
						String[] numbers = tags[i].trim().split(" "); 
						Log.d("myown", tags[i]);
						if(numbers.length==4)
						{
							// Width and height become right and bottom: "10 20 30 40" gives
							// Rect(10,20,40,60).
							tagRects.add(new Rect(Integer.parseInt(numbers[0].trim()), 
								Integer.parseInt(numbers[1].trim()), 
								Integer.parseInt(numbers[2].trim())+Integer.parseInt(numbers[0].trim()), 
								Integer.parseInt(numbers[3].trim())+Integer.parseInt(numbers[1].trim())
							));
							usedRects.add(tagRects.get(tagRects.size()-1));
						}
					}
				}
				//移除多余的
				int needRemove=usedRects.size()-3;
				for(int i=0;i<needRemove;i++)
				{
					// The random value runs 0..tagRects.size() and is folded into the shrinking
					// usedRects range by the modulo.
					usedRects.remove(getRandomInt(0, tagRects.size())%usedRects.size());
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Redraws only after the indicators were reset to 0, so no outlines show on a fresh
		// picture.
		redrawImg0102();//draw
		
		// Touches are enabled last, after usedRects is rebuilt.
		clickable=true;
	}
	
	/**
	 * Left image is the base picture whole; right is the base picture with the changed image
	 * pasted only inside the three used rectangles, which is what creates the differences. Found
	 * ones are outlined in red on both.
	 */
	private void redrawImg0102() {
		Bitmap bitmap01 ,bitmap02;
		bitmap01 = Bitmap.createBitmap(400,300, Config.ARGB_8888);
		Canvas canvas01 = new Canvas(bitmap01);
		bitmap02 = Bitmap.createBitmap(400,300, Config.ARGB_8888);
		Canvas canvas02 = new Canvas(bitmap02);
		
		Bitmap tmpbitmap;
		tmpbitmap=decodeResource(getResources(),img01res);
		canvas01.drawBitmap(tmpbitmap,new Rect(0,0,400,300),new Rect(0,0,400,300),new Paint());
		canvas02.drawBitmap(tmpbitmap,new Rect(0,0,400,300),new Rect(0,0,400,300),new Paint());
		
		tmpbitmap=decodeResource(getResources(),img01res+1);
		Paint p=new Paint();
		p.setFilterBitmap(true);
		for(int i=0;i<usedRects.size();i++)
		{
			canvas02.drawBitmap(tmpbitmap, usedRects.get(i) , usedRects.get(i),p);
		}
		
		p.setStyle(Style.STROKE);
		p.setColor(Color.RED);
		p.setStrokeWidth(3);
		if((Integer)findind1.getTag()==1)
		{
			canvas01.drawRect(usedRects.get(0), p);
			canvas02.drawRect(usedRects.get(0), p) ;
		}
		if((Integer)findind2.getTag()==1)
		{
			canvas01.drawRect(usedRects.get(1), p);
			canvas02.drawRect(usedRects.get(1),p) ;
		}
		if((Integer)findind3.getTag()==1)
		{
			canvas01.drawRect(usedRects.get(2), p);
			canvas02.drawRect(usedRects.get(2),p) ;
		}
		img01.setImageBitmap(bitmap01);
		img02.setImageBitmap(bitmap02);
	}


	
	
	public boolean onTouch(View v, MotionEvent event) {
			// Returning false in every case leaves the event unconsumed.
			if(!clickable) return false;
			float x=event.getX(),y=event.getY();
			float xo = 400*x / v.getWidth(), yo = 300*y / v.getHeight(); //map touch to 400x300 image coordinates
			boolean goodPoint=false;
			
			// Either image can be touched since both share the same rectangles; an already found
			// difference does not count again.
			if(usedRects.get(0).contains((int) xo, (int) yo) && (Integer)findind1.getTag()!=1 )
			{
				findind1.setImageResource(R.drawable.zd);
				findind1.setTag(1);
				goodPoint=true;
				redrawImg0102();
				img01.invalidate(usedRects.get(0));
				img02.invalidate(usedRects.get(0));
			}
			if(usedRects.get(1).contains((int) xo, (int) yo) && (Integer)findind2.getTag()!=1 )
			{
				findind2.setImageResource(R.drawable.zd);
				findind2.setTag(1);
				goodPoint=true;
				redrawImg0102();
			}
			if(usedRects.get(2).contains((int) xo, (int) yo) && (Integer)findind3.getTag()!=1 )
			{
				findind3.setImageResource(R.drawable.zd);
				findind3.setTag(1);
				goodPoint=true;
				redrawImg0102();
			}
			
			float volume=getVolume();
			snd.play(goodPoint?sndgood:sndbad, volume, volume, 0, 0, 1);
			// A miss costs six seconds but never drops below 1, so the failure dialog comes from
			// the next tick instead of from here.
			if(!goodPoint){
				countdownSeconds-=6;
				if(countdownSeconds<1)
						countdownSeconds=1;
			}
			
			// After the third find, touches stop and the next picture loads one second later; the
			// running countdown is not cancelled here and startFind resets it.
			if((Integer)findind1.getTag()==1 && (Integer)findind2.getTag()==1 && (Integer)findind3.getTag()==1)
			{
				clickable=false;
				Handler handler=new Handler();
				handler.postDelayed(new Runnable(){
					public void run() {
						showNextGraph();
					}}, 1000);
			}
			return false;
	}

	private void showNextGraph() {
    		// Advances to picture 2 of the same level; only finishing picture 2 can unlock
    		// anything.
    		if(findidx<2){
    			findidx++;
    		}
    		else
    		{
    			findidx=1;
					//檢測是否通關
					final int curStage=(img01res+2-BaseImgRes)/PicsInGroup /PicsInGroup ;
					final int numBtns=12;
					// Level 12 is the last, so finishing it unlocks nothing.
					if(curStage<numBtns){
						ImageView v=btns.get(curStage);
						v.setImageResource(BaseBtnRes+curStage);
						// Saves progress only when it rises, so replaying earlier levels never
						// lowers passed.
						if(passed<curStage){
							passed=curStage;
							SharedPreferences settings =getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit(); 
							editor.putInt("passed",passed);
							editor.commit();
							Toast.makeText(main.this, String.format("第%d关已解锁",passed+1),1000).show();
						}
					}
					
    		}
    		// Moves to the next picture while one remains; 24 pictures at two ids each, so
    		// offset/2 = 23 is the last one and leads to the final dialog.
    		if((img01res-BaseImgRes)/PicsInGroup < TotalPics-1){
	    		img01res+=PicsInGroup;
	    		startFind();
    		}
    		else{
    			countdownHandler.removeCallbacks(countdownTick);
    			AlertDialog.Builder builder = new AlertDialog.Builder(main.this); 
    			builder.setIcon(R.drawable.icon);  
					builder.setTitle("呵呵");  
					builder.setMessage("恭喜全部过关！");  
					builder.setCancelable(false);
					builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {  
	        	public void onClick(DialogInterface dialog, int whichButton) {
	        		vf.showPrevious();
	        	}});
					builder.show();
    		}
    }

	public void onBackPressed() {
		EnjoyitDiffmmPro.exitToMenu(this);
	}
	
}
