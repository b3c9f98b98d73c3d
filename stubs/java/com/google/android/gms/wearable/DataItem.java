// Stand-in for a Wearable data item (a DataMap stored under a path).
package com.google.android.gms.wearable;

import android.net.Uri;

public interface DataItem {
    Uri getUri();
}
