package com.elremex.android.common;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen of every tool: shows the preferences XML passed as extra "resource".
 */
public class DDPreferenceActivity extends PreferenceActivity {

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(getIntent().getIntExtra("resource", 0));
  }
}
