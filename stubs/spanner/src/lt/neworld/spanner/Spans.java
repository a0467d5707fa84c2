// Stand-in for the Spanner library's Spans (not served here): the spans the app passes to
// Spanner.append.
package lt.neworld.spanner;

import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;

public class Spans {

    public static ForegroundColorSpan foreground(int color) {
        return new ForegroundColorSpan(color);
    }

    /** A font family span; the app passes "10". */
    public static TypefaceSpan font(String family) {
        return new TypefaceSpan(family);
    }
}
