/*
 * Shows the game's levels as a paged grid of 20 per page and starts the game at a tapped level.
 * onCreate reads the levels.txt asset into a LevelManager to learn the total level count. onStart
 * takes the highest reached level from shared preferences, clamps it and renders the page holding
 * it. The prev and next buttons move between pages. A tap on a reached level from the third on,
 * while the "unlock_all_level" flag is unset, opens a dialog that launches the payment activity;
 * any other reached level is stored in preferences before FrozenBubble is started.
 */
package net.zaltetia.frozenbubble.wyjxjd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.game.WiGamePaymentCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.zaltetia.frozenbubble.wyjxjd.ui.R;

public class LevelChoose extends Activity {
	private GridView levelLayout;
	private LevelManager levelManager;
	/**
	 * Zero-based index of the highest reached level. Levels with a higher index get the locked
	 * image and ignore taps.
	 */
	private int topLevel;
	private int pageNumber;
	/**
	 * Used both to build a page and to map a tapped grid position back to a level index.
	 */
	private final int pageLevels=20;
	private final int packageNeedUnlock=20;
	private TextView txt_ly;	
	private ImageButton btn_next;
	private ImageButton btn_prev;
	
	/**
	 * Stays 0 if reading the levels asset throws.
	 */
	private int totalLevels = 0;	
	
	private boolean isFullversion;
	
	private WiGamePaymentCallback mClient;
	
	private final int costLY=20;
	
	private void findViews(){
		btn_prev=(ImageButton)findViewById(R.id.btn_prev);
		btn_next=(ImageButton)findViewById(R.id.btn_next);
		txt_ly=(TextView)findViewById(R.id.txt_ly);
	}
	/**
	 * Sends the product id and description as extras to the payment activity. The purchase result
	 * is not read here.
	 */
	private void makePurchase(String pdId, String pdDesc, String pdPriceCent) {

		Intent i = new Intent(this, com.game.bill.PaymentActivity.class);

		i.putExtra("APP_ID", "0001");

		i.putExtra("BILLING_SN", pdId);

		i.putExtra("BILLING_INFO", pdDesc);

		int amount = 100;

		i.putExtra("BILLING_PRICE", amount);
		
		startActivity(i);		

	}
	
	private View.OnClickListener btnClkListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
				case R.id.btn_prev:
					showPage(-1);
					break;
				case R.id.btn_next:
					showPage(1);
					break;
			}
			
		}

	};
	
	/**
	 * Builds one map per level on the page, from start = page*20 up to end = start+20. Page 1
	 * covers indices 20 to 39, labelled 21 to 40. A new adapter and click listener are set on
	 * every call, and the "ly" text is refreshed as well.
	 */
	private void renderList(int page){
		
		SharedPreferences prefs = getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd", MODE_PRIVATE);
		
		int ly=prefs.getInt("ly", 0);
		
		txt_ly.setText(getString(R.string.ly)+":"+ly);
		
		levelLayout = (GridView) findViewById(R.id.level_grid);

		ArrayList<HashMap<String, Object>> listItem;

		listItem = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> map;

		int btnImage;

		int levelNum;
		int start,end;
		start=page*pageLevels;
		end=start;
		end+=pageLevels;
		for (int i = start; i < end; i++) {
			map = new HashMap<String, Object>();

			// The index equal to topLevel counts as reached.
			if (i > topLevel) {

				btnImage = com.qz.game01.R.drawable.gc_leaderboard_title_remind;

			} else {

				btnImage = com.qz.game01.R.drawable.gc_leaderboard_search_friend_icon;

			}

			map.put("ItemImage", btnImage);

			// Labels are one-based while indices are zero-based.
			levelNum = i + 1;

			map.put("ItemText", levelNum);
			

			listItem.add(map);

		}

		SimpleAdapter adapter = new SimpleAdapter(this,

		listItem, R.layout.level_item,

		new String[] { "ItemImage", "ItemText" }, new int[] {

		R.id.ItemImage, R.id.ItemText });

		levelLayout.setAdapter(adapter);

		levelLayout.setOnItemClickListener(new ItemClickListener());

	}
	
	private void setListeners(){		
		btn_prev.setOnClickListener(btnClkListener);
		btn_next.setOnClickListener(btnClkListener);
	}
	
	/**
	 * Clamps the page to the range 0 to totalLevels/20 - 1, then redraws it. With 60 levels, the
	 * last page is 60/20 - 1 = 2.
	 */
	private void showPage(int direction){
		pageNumber+=direction;
		if(pageNumber<=0){
			pageNumber=0;
		}
		if(pageNumber>=(totalLevels/pageLevels-1)){
			pageNumber=(totalLevels/pageLevels-1);
		}
		renderList(pageNumber);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.noNotificationBar(this);

		setContentView(R.layout.level_choose);
		InputStream input;
		try {
			// Reads the whole asset into a buffer sized by available(), then hands it to
			// LevelManager along with the stored top level.
			input = getAssets().open("levels.txt");
			int size = input.available();
			byte[] buffer = new byte[size];
			input.read(buffer);
			input.close();
			SharedPreferences prefs = getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd",
					MODE_PRIVATE);
			topLevel = prefs.getInt("topLevel", 0);
			levelManager = new LevelManager(buffer, topLevel);
			totalLevels = levelManager.getTotalLevel();
		} catch (IOException e) {
			e.printStackTrace();
		}
		findViews();
		setListeners();
		SharedPreferences prefs = getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd",MODE_PRIVATE);
		topLevel = prefs.getInt("topLevel", 0);
		// Starts on the page holding the top level: with a top level of 25, 25/20 gives page 1.
		pageNumber=topLevel/pageLevels;
		
		int ly=prefs.getInt("ly", 0);
		
		txt_ly.setText(getString(R.string.ly)+":"+ly);
		txt_ly.setVisibility(View.GONE);
		
		
		// On a successful purchase with fee id "001", stores the flag that ItemClickListener reads
		// before allowing levels from the third on.
		mClient = new WiGamePaymentCallback(){

			@Override
			public void onBuyProductFailed(String feeId) {
				Toast.makeText(LevelChoose.this, getString(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.buy_product_failed), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onBuyProductOK(String feeId) {
				if (feeId.equalsIgnoreCase("001")) {
					SharedPreferences prefs = getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd",
			                MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("unlock_all_level", true);
					editor.commit();
					Toast.makeText(LevelChoose.this, getString(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.update_ok), Toast.LENGTH_SHORT).show();
				}
			}			
		};
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart(){
		super.onStart();
		SharedPreferences prefs = getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd",
                MODE_PRIVATE);
		topLevel = prefs.getInt("topLevel", 0);
		
		// Clamps stored progress beyond the last level to the final index, so the computed page
		// still exists.
		if (topLevel >= (totalLevels - 1)) {
			topLevel = totalLevels - 1;
		}
		
		pageNumber=topLevel/pageLevels;
		// Runs on every start, so returning from the game redraws newly reached levels as
		// unlocked.
		renderList(pageNumber);
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {
			// Works only if pageNumber still matches the page that renderList drew.
			int toLevel = pageNumber*pageLevels+position;
			
			SharedPreferences prefs = getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd",MODE_PRIVATE);
			
			// Re-read on every tap, so a purchase stored since the last tap takes effect at once.
			isFullversion=prefs.getBoolean("unlock_all_level", false);
			
				// Taps on locked levels do nothing.
				if (toLevel <= topLevel) {

					// From the third level on, the full version must be bought
					if (toLevel >= 2 && !isFullversion) {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								LevelChoose.this);
	
						alertDialog.setMessage(getString(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.update_info)).setPositiveButton(
								getString(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.update),
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										makePurchase("001",getString(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.update),null);
									}
								});
	
						alertDialog.create().show();
	
					} else {
						// commit() writes synchronously, so the level choice is saved before
						// FrozenBubble starts.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("challenge_mode", false);
						editor.putInt("level", toLevel);
						editor.commit();
	
						Intent intent = new Intent();
	
						intent.setClass(LevelChoose.this, FrozenBubble.class);
	
						LevelChoose.this.startActivity(intent);
					}
	
				}
	
			}

	}
}
