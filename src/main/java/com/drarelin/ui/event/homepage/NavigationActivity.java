/*
 * Shows one guide image chosen by the integer "nav" extra and records in the "guid" preferences
 * that this guide was displayed; hideGuid closes the screen.
 */
package com.drarelin.ui.event.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drarelin.R;

public class NavigationActivity extends Activity {
	private int flag = 0;
	private ImageView guid_iv;
	private SharedPreferences sf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guid1);
		guid_iv = ((ImageView) findViewById(R.id.guid_iv));
		guid_iv.setImageResource(R.drawable.guid1);
		flag = getIntent().getIntExtra("nav", 0);
		sf = getSharedPreferences("guid", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		// Values 1 to 4 pick guid1 to guid4 and store a key named after the image, with the same
		// string as its value. Any other value keeps the guid1 image set above and writes nothing,
		// though commit still runs.
		switch (flag) {
		case 1:
			guid_iv.setImageResource(R.drawable.guid1);
			editor.putString("guid1", "guid1");
			break;
		case 2:
			guid_iv.setImageResource(R.drawable.guid2);
			editor.putString("guid2", "guid2");
			break;
		case 3:
			guid_iv.setImageResource(R.drawable.guid3);
			editor.putString("guid3", "guid3");
			break;
		case 4:
			guid_iv.setImageResource(R.drawable.guid4);
			editor.putString("guid4", "guid4");
			break;

		default:
			break;
		}
		editor.commit();
	}

	public void hideGuid(View v) {
		this.finish();
		// Zero means no enter animation; only the closing animation plays.
		overridePendingTransition(0, R.anim.nav_close);
	}

}
