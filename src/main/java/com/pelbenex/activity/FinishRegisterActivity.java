/*
 * An activity subclass that adds no behaviour to the platform Activity.
 */
package com.pelbenex.activity;

import android.app.Activity;

public class FinishRegisterActivity extends Activity {
}
