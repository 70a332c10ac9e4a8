/*
 * Shows the About screen: the installed version name, an HTML page read from a raw resource into a
 * WebView, and a button that opens a mail chooser addressed to a string resource.
 */
package com.elremex.android.swiss_army_knife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elremex.android.utils.Log;

import java.util.Scanner;

/**
 * The About screen: the version name, the about text and a button that mails the author.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// If the package lookup fails, the error is only logged and the version view keeps its
		// layout text.
		try {
			((TextView) findViewById(R.id.version)).setText("version "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			Log.logError("AboutActivity", "no version name: " + e);
		}
		// The \\A delimiter makes next() return the whole resource as one token.
		String html = new Scanner(getResources().openRawResource(R.raw.about), "UTF-8").useDelimiter("\\A").next();
		((WebView) findViewById(R.id.web_engine)).loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The rfc822 type asks for mail apps, and the subject is the app name.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.about_email) });
				i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				startActivity(Intent.createChooser(i, getString(R.string.about_send_email)));
			}
		});
	}
}
