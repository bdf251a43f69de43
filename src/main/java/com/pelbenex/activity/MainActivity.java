/*
 * An activity class that adds nothing to the platform Activity.
 */
package com.pelbenex.activity;

import android.app.Activity;

public class MainActivity extends Activity {
}
