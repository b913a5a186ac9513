/*
 * Shows the screen reached after the video finishes: onStart makes this activity the moreApps
 * button's listener, and onClick opens a market search for the publisher's apps.
 */
package com.gardadex.mediaplayer.softballch1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Ending extends Activity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relatedapps);
	}

	@Override
	public void onClick(View v) {
		// Compares by identity with the moreApps button in the current layout, so a click from any
		// other view does nothing.
		if (v == findViewById(R.id.moreApps)) {
			Intent updateIntent = new Intent(
					"android.intent.action.VIEW",
					Uri.parse("market://search?q=pub:ExamplePublisher"));
			startActivity(updateIntent);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Button currentButton;

		currentButton = (Button) findViewById(R.id.moreApps);
		currentButton.setOnClickListener(this);
	}
}
