package com.game.bill;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import net.zaltetia.frozenbubble.wyjxjd.BillPoint;
import net.zaltetia.frozenbubble.wyjxjd.Store;
import net.zaltetia.frozenbubble.wyjxjd.ui.R;

/**
 * Buys one of the game's billing points (extra BILLING_SN) through the China Mobile billing SDK;
 * APP_ID, BILLING_INFO and BILLING_PRICE (in fen) are optional.
 */
public class PaymentActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String sn = getIntent().getStringExtra("BILLING_SN");
		String info = getIntent().getStringExtra("BILLING_INFO");
		for (BillPoint point : Store.BILLING_POINTS) {
			if (info == null && point.getSn().equals(sn)) {
				info = point.getName();
			}
		}
		int price = getIntent().getIntExtra("BILLING_PRICE", 0);
		TextView text = new TextView(this);
		text.setText(price > 0 ? String.format("%s  %d.%02d", info, price / 100, price % 100) : info);
		setContentView(text);

		// the full version is bought once, the items again and again
		GameInterface.doBilling(this, true, !"001".equals(sn), Store.getMMPayCode(sn),
				getIntent().getStringExtra("APP_ID"), new GameInterface.IPayCallback() {
					@Override
					public void onResult(int resultCode, String billingIndex, Object obj) {
						if (resultCode == GameInterface.BILLING_RESULT_SUCCESS) {
							Store.onItemBillSuccess(sn, getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd",
									MODE_PRIVATE));
						} else {
							Toast.makeText(PaymentActivity.this, getString(R.string.buy_product_failed),
									Toast.LENGTH_SHORT).show();
						}
						finish();
					}
				});
	}
}
