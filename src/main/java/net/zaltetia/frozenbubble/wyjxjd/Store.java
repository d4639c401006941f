/*
 * Shows the purchasable items in a list, and starts PaymentActivity with the serial number of the
 * row that was tapped. It also maps each serial number to a pay code and to a callback that writes
 * the reward into SharedPreferences. The static BILLING_POINTS table feeds both the on-screen list
 * and the static lookups getMMPayCode and onItemBillSuccess. onCreate must set sp before
 * setupItems runs, because fillList reads the unlock flag from it. The displayed names and listSns
 * are built in step, so a tapped position maps straight to its serial number.
 */
package net.zaltetia.frozenbubble.wyjxjd;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.game.bill.PaymentActivity;

import java.util.ArrayList;
import java.util.List;

import net.zaltetia.frozenbubble.wyjxjd.ui.R;

public class Store extends ListActivity {
	private ArrayList<String> listStrings;
	private ArrayList<String> listSns;
	private SharedPreferences sp;
	
	/**
	 * Entry 0 must be the full-unlock item, because fillList handles index 0 alone and starts its
	 * loop at index 1.
	 */
	public static final List<BillPoint> BILLING_POINTS = new ArrayList<BillPoint>();
	
	static {
		// Each callback writes into the preferences it is given. commit writes synchronously
		// before returning.
		BILLING_POINTS.add(new BillPoint("001", "激活游戏完整版", "YOUR_MM_PAYCODE_01", new BillPoint.OnBillSuccess() {				
			@Override
			public void onSuccess(SharedPreferences sp) {
				sp.edit().putBoolean("unlock_all_level", true).commit();
			}
		}));
		BILLING_POINTS.add(new BillPoint("002", "关卡跳过道具20个", "YOUR_MM_PAYCODE_02", new BillPoint.OnBillSuccess() {				
			@Override
			public void onSuccess(SharedPreferences sp) {
				// Counters are read, increased and written back. For example, a stored item_skip
				// of 5 becomes 25.
				int value = sp.getInt("item_skip", 0);
				value = value + 20;
				sp.edit().putInt("item_skip", value).commit();
			}
		}));
		BILLING_POINTS.add(new BillPoint("003", "彩虹球10个", "YOUR_MM_PAYCODE_03", new BillPoint.OnBillSuccess() {				
			@Override
			public void onSuccess(SharedPreferences sp) {
				// The default is 0, so the first purchase of 10 stores 10. Each later purchase
				// adds to the stored total.
				int value = sp.getInt("item_change_ball", 0);
				value = value + 10;
				sp.edit().putInt("item_change_ball", value).commit();
			}
		}));
		BILLING_POINTS.add(new BillPoint("004", "彩虹球25个", "YOUR_MM_PAYCODE_04", new BillPoint.OnBillSuccess() {				
			@Override
			public void onSuccess(SharedPreferences sp) {
				int value = sp.getInt("item_change_ball", 0);
				value = value + 25;
				sp.edit().putInt("item_change_ball", value).commit();
			}
		}));
		BILLING_POINTS.add(new BillPoint("005", "彩虹球40个", "YOUR_MM_PAYCODE_05", new BillPoint.OnBillSuccess() {				
			@Override
			public void onSuccess(SharedPreferences sp) {
				int value = sp.getInt("item_change_ball", 0);
				value = value + 40;
				sp.edit().putInt("item_change_ball", value).commit();
			}
		}));
		BILLING_POINTS.add(new BillPoint("006", "彩虹球55个", "YOUR_MM_PAYCODE_06", new BillPoint.OnBillSuccess() {				
			@Override
			public void onSuccess(SharedPreferences sp) {
				int value = sp.getInt("item_change_ball", 0);
				value = value + 55;
				sp.edit().putInt("item_change_ball", value).commit();
			}
		}));
		
		BILLING_POINTS.add(new BillPoint("007", "彩虹球70个", "YOUR_MM_PAYCODE_07", new BillPoint.OnBillSuccess() {				
			@Override
			public void onSuccess(SharedPreferences sp) {
				int value = sp.getInt("item_change_ball", 0);
				value = value + 70;
				sp.edit().putInt("item_change_ball", value).commit();
			}
		}));
		BILLING_POINTS.add(new BillPoint("008", "彩虹球90个", "YOUR_MM_PAYCODE_08", new BillPoint.OnBillSuccess() {				
			@Override
			public void onSuccess(SharedPreferences sp) {
				int value = sp.getInt("item_change_ball", 0);
				value = value + 90;
				sp.edit().putInt("item_change_ball", value).commit();
			}
		}));
		BILLING_POINTS.add(new BillPoint("009", "彩虹球130个", "YOUR_MM_PAYCODE_09", new BillPoint.OnBillSuccess() {				
			@Override
			public void onSuccess(SharedPreferences sp) {
				int value = sp.getInt("item_change_ball", 0);
				value = value + 130;
				sp.edit().putInt("item_change_ball", value).commit();
			}
		}));
		BILLING_POINTS.add(new BillPoint("010", "彩虹球180个", "YOUR_MM_PAYCODE_10", new BillPoint.OnBillSuccess() {				
			@Override
			public void onSuccess(SharedPreferences sp) {
				int value = sp.getInt("item_change_ball", 0);
				value = value + 180;
				sp.edit().putInt("item_change_ball", value).commit();
			}
		}));
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.noNotificationBar(this);
		setContentView(R.layout.store);
		// This is the same file name that unlockAllLevel uses, so both read and write the same
		// unlock_all_level flag.
		sp = this.getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd", MODE_PRIVATE);
		setupItems();
	}
	
	
	/**
	 * Linear search by serial number that returns the first match's pay code. It returns an empty
	 * string when no entry matches.
	 */
	public static String getMMPayCode(String sn){
		for(int i=0;i<BILLING_POINTS.size();i++){
			if(BILLING_POINTS.get(i).getSn().equals(sn)){
				return BILLING_POINTS.get(i).getMmCode();
			}
		}
		return "";
	}
	
	/**
	 * Runs only the first entry whose serial number matches. An unknown serial number changes
	 * nothing, and a null callback is skipped.
	 */
	public static void onItemBillSuccess(String sn, SharedPreferences sp) {
		for (int i = 0; i < BILLING_POINTS.size(); i++) {
			if (BILLING_POINTS.get(i).getSn().equals(sn)) {
				BillPoint.OnBillSuccess onSuccess = BILLING_POINTS.get(i).getOnSuccess();
				if (onSuccess != null) {
					onSuccess.onSuccess(sp);
				}
				break;
			}
		}
	}
	/**
	 * Sets the same flag as the "001" callback, without going through the billing table.
	 */
	public static void unlockAllLevel(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd", Context.MODE_PRIVATE);
		sp.edit().putBoolean("unlock_all_level", true).commit();
	}
	/**
	 * Once unlock_all_level is set, the "001" row is left out, so the list has 9 rows instead of
	 * 10, and position 0 then holds "002".
	 */
	private List<String> fillList() {
		listStrings = new ArrayList<String>();
		listSns = new ArrayList<String>();
		if (!sp.getBoolean("unlock_all_level", false)) {
			Log.d("PayMM", "fillList unlock_all_level sn=" + BILLING_POINTS.get(0).getSn());
			listStrings.add(BILLING_POINTS.get(0).getName());
			listSns.add(BILLING_POINTS.get(0).getSn());
		}
		for (int i = 1; i < BILLING_POINTS.size(); i++) {
			Log.d("PayMM", "fillList sn=" + BILLING_POINTS.get(i).getSn());
			listStrings.add(BILLING_POINTS.get(i).getName());
			listSns.add(BILLING_POINTS.get(i).getSn());
		}
		return listStrings;
	}

	private void makePurchase(String sn) {
			// The serial number is passed under the extra key BILLING_SN.
			Intent intent = new Intent(Store.this, PaymentActivity.class);
			intent.putExtra("BILLING_SN", sn);
			startActivity(intent);
	}
	private void setupItems() {
		// The list is built only here, from onCreate. onResume does not rebuild it, so a change to
		// unlock_all_level appears the next time the activity is created.
		ArrayAdapter<String> itemsAA = new ArrayAdapter<String>
		(this, android.R.layout.simple_list_item_1, fillList());
		setListAdapter(itemsAA);
	}

	@Override
	protected void onListItemClick
	(ListView listView, View itemView, int position, long id) {
		// Because listSns was filled in the same order as the adapter's names, the clicked
		// position indexes it directly.
		makePurchase(listSns.get (position));
		super.onListItemClick(listView, itemView, position, id);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
