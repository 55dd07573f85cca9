// Plain stand-in for zxing's CaptureActivity (a camera scanner, not served as a jar): there is no camera here,
// so the scan ends at once with nothing read.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
