// Stand-in for the code-scanner library's scan modes (not served here).
package com.budiyev.android.codescanner;

public enum ScanMode {
    /**
     * Only SINGLE here; the library also has CONTINUOUS and PREVIEW.
     */
    SINGLE
}
