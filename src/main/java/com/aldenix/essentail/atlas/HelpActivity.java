/*
 * Plain screen that only inflates the static help layout; it reads no extras and keeps no state.
 */
package com.aldenix.essentail.atlas;

import android.app.Activity;
import android.os.Bundle;

public class HelpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
