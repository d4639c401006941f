/*
 * Shows the help layout with no title bar; the title is removed before setContentView, as Android
 * requires.
 */
package net.zaltetia.frozenbubble.wyjxjd;

import android.app.Activity;
import android.os.Bundle;

import net.zaltetia.frozenbubble.wyjxjd.ui.R;

public class Help extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.noTitleBar(this);
		setContentView(R.layout.help);
	}
}
