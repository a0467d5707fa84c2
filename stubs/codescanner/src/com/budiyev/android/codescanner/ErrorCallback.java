// Stand-in for the code-scanner library's error callback (not served here).
package com.budiyev.android.codescanner;

public interface ErrorCallback {

    void onError(Throwable error);
}
