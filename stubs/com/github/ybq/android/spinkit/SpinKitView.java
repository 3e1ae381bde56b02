// Stand-in for Android-SpinKit's SpinKitView (the library can't be had): an indeterminate ProgressBar
// that shows the style drawable it is given.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context) {
        super(context);
        // Unlike the library's view, no default spinner style is set; the platform's drawable
        // shows until one is given.
        setIndeterminate(true);
    }
}
