/*
 * Rebuilds the full text an edit would produce, parses it as an int and returns null to accept the
 * edit or an empty string to reject it; bounds may be given in either order.
 */
package co.obradex.Models;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only if the text it would produce parses as an int within the bounds, or one that
 * can still reach the bounds as more digits are typed.
 */
public class InputFilterMinMax implements InputFilter
{
    private int min, max;

    public InputFilterMinMax(int min, int max)
    {
        this.min = min;
        this.max = max;
    }
    public InputFilterMinMax(String min, String max)
    {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }    public CharSequence filter(CharSequence source, int
            start, int
                                            end, Spanned dest, int dstart, int dend)
    {
        try
        {            int input = Integer.parseInt(dest.subSequence(0, dstart).toString() +
                source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()).toString());
            if (isInRange(min, max, input) || canReachRange(min, max, input))
                return null;        }
        catch (NumberFormatException nfe) { }
        return "";
    }
    private boolean isInRange(int a, int b, int c)
    {
        return
                b > a ? c >= a && c <= b : c >= b && c <= a;
    }
    /**
     * Appending k digits to a non-negative c spans c·10^k to c·10^k+10^k−1; with bounds 10..99 and
     * c=1, the second pass gives 10..19 and returns true. Negative values mirror this, and longs
     * keep the products from overflowing.
     */
    private boolean canReachRange(int a, int b, int c)
    {
        long lo = Math.min(a, b), hi = Math.max(a, b), from = c, to = c;
        if (c >= 0)
        {
            while (from <= hi) { if (to >= lo) return true; from = from * 10; to = to * 10 + 9; }
        }
        else
        {
            while (to >= lo) { if (from <= hi) return true; from = from * 10 - 9; to = to * 10; }
        }
        return false;
    }
}
