// Stand-in for the Spanner library (not served here): a SpannableStringBuilder whose append
// calls chain, and append(text, spans...) styles the appended text with the given spans.
package lt.neworld.spanner;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class Spanner extends SpannableStringBuilder {

    @Override
    public Spanner append(CharSequence text) {
        super.append(text);
        return this;
    }

    public Spanner append(CharSequence text, Object... spans) {
        int start = length();
        super.append(text);
        for (Object span : spans) {
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
