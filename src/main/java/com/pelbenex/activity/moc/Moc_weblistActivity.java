package com.pelbenex.activity.moc;

import android.os.Bundle;

import org.json.JSONObject;

/** Shows the page that a page's goPage names in "data": its url, with its title in the header. */
public class Moc_weblistActivity extends Moc_daibanwebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the superclass sees the rewritten extras. Missing or bad
        // data leaves them as they were.
        try {
            JSONObject data = new JSONObject(getIntent().getStringExtra("data"));
            getIntent().putExtra("url", data.getString("url"));
            getIntent().putExtra("title", data.optString("title"));
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);
    }
}
