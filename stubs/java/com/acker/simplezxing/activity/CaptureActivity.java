// Stand-in for the camera scanner's screen: the camera is a device, so a plain Activity stands in.
package com.acker.simplezxing.activity;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
