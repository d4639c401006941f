/*
 * Shows an about screen built in code: a picture, the app name with its version, and a back
 * button, stacked and centred in a vertical layout. The back button and the Back key both go
 * through backToMenu, which starts Menu and finishes this activity.
 */
package net.zaltetia.frozenbubble.wyjxjd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.zaltetia.frozenbubble.wyjxjd.ui.R;

// its layout id (aboutus) holds main.java's puzzle screen, so the view is built here
public class Aboutus extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		ActivityUtil.noTitleBar(this);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.about);
		layout.addView(image);
		TextView text = new TextView(this);
		text.setText(getString(R.string.app_name) + " " + getString(R.string.app_version));
		text.setGravity(Gravity.CENTER);
		layout.addView(text);
		Button btn_back = new Button(this);
		// Fixed id from this app's R, while the label string comes from the com.qz.game01 resource
		// class.
		btn_back.setId(R.id.btn_back);
		btn_back.setText(com.qz.game01.R.string.back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToMenu();
			}
		});
		layout.addView(btn_back);
		setContentView(layout);
	}

	// Menu finished itself when it started this screen
	private void backToMenu() {
		Intent intent = new Intent();
		intent.setClass(Aboutus.this, Menu.class);
		// Menu is started before finish so a menu screen is on the task when this one closes.
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back so the default finish-only handling does not run; other
		// keys fall through.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
