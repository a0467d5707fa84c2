// Stand-in for the code-scanner library's view (not served here): a plain FrameLayout that
// takes the camera preview's place in layouts; no camera is opened.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {

    public CodeScannerView(Context context) {
        super(context);
    }

    /**
     * Styled attributes are ignored, unlike in the library.
     */
    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
