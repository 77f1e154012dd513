package util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a number field of the sell screen within [min, max]: an edit goes through only if the
 * text it leads to is a whole number in that range; any other edit is dropped.
 */
public class NumberRangeFilter implements InputFilter {
    private final int min;
    private final int max;

    public NumberRangeFilter(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        try {
            int value = Integer.parseInt(text);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a whole number: dropped below
        }
        return "";
    }
}
