/*
 * Shows a help page. The launching intent names a raw resource that holds HTML, plus an optional
 * title and icon. onCreate reads the resource line by line into one string and loads it into a
 * WebView under the title and icon.
 */
package com.elremex.android.common;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class HelpActivity extends BaseActivity {

  private int iconResId;
  private int fileResourceId;
  private String title;

  @Override
  protected final String getActivityName() {
    return "HelpActivity";
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    fileResourceId = intent.getIntExtra("fileResourceId", -1);
    iconResId = intent.getIntExtra("iconId",-1);
    title = intent.getStringExtra("title");
    
    // getIntExtra returns -1 when the extra is absent, so the layout and page are set up only when
    // a resource id was passed.
    if (fileResourceId >= 0) {
      setContentView(R.layout.help);
      if (title != null) {
        TextView text = (TextView) findViewById(R.id.textView1);
        text.setText(title);
      }

      // The icon is set only for ids above 0, while a file id of 0 is accepted.
      if (iconResId > 0) {
        ImageView iv = (ImageView) findViewById(R.id.imageView1);
        iv.setImageResource(iconResId);
      }
      WebView webView = (WebView) findViewById(R.id.web_engine);

      // read the content
      String html = "";

      try {
        BufferedReader reader;
        reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(fileResourceId)));
        String s;
        // readLine strips line breaks, so each line gets its break back.
        while ((s = reader.readLine()) != null) {
          html+=s + "\n";
        }
        reader.close();
      }
      catch (IOException e) {
        e.printStackTrace();
        // On a read error the WebView shows this fixed message instead of partial content.
        html = "Failed loading web page!";
      }
      webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
  }
}
