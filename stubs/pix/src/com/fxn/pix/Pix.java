// Stand-in for the Pix image picker (not served here): start() opens PixActivity for a result
// under the options' request code; the result carries IMAGE_RESULTS, a list of one picture path.
package com.fxn.pix;

import android.app.Activity;
import android.content.Intent;

public class Pix {

    public static final String IMAGE_RESULTS = "image_results";

    public static void start(Activity context, Options options) {
        context.startActivityForResult(new Intent(context, PixActivity.class), options.requestCode);
    }
}
