// Stand-in for the device's Google Maps system library: its presence is what the app checks for.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
}
