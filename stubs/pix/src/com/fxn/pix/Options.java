// Stand-in for the Pix image picker's options (not served here): the builder calls the app
// makes; only the request code is used by the stand-in picker.
package com.fxn.pix;

import android.content.pm.ActivityInfo;

public class Options {

    public static final int SCREEN_ORIENTATION_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public enum Mode { Picture }

    int requestCode;

    public static Options init() {
        return new Options();
    }

    public Options setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** The stand-in picker always returns one picture. */
    public Options setCount(int count) {
        return this;
    }

    /** No camera here. */
    public Options setFrontfacing(boolean frontFacing) {
        return this;
    }

    /** No gallery grid here. */
    public Options setSpanCount(int spanCount) {
        return this;
    }

    /** The stand-in picker always returns a picture. */
    public Options setMode(Mode mode) {
        return this;
    }

    /** The stand-in picker shows nothing. */
    public Options setScreenOrientation(int screenOrientation) {
        return this;
    }

    /** The picture is written to the app's cache dir instead. */
    public Options setPath(String path) {
        return this;
    }
}
