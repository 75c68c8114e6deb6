package co.obradex.Models;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only if the existing text followed by the new input parses as an int within the
 * bounds.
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
        // Throws NumberFormatException if either bound is not an integer.
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }    public CharSequence filter(CharSequence source, int
            start, int
                                            end, Spanned dest, int dstart, int dend)
    {
        try
        {            int input = Integer.parseInt(dest.toString() +
                source.toString());
            if (isInRange(min, max, input))
                return null;        }
        catch (NumberFormatException nfe) { }
        // An empty result drops the inserted text. Input that is not a number or does not fit in
        // an int is dropped too.
        return "";
    }
    private boolean isInRange(int a, int b, int c)
    {
        // The bounds may come in either order: (10, 1) accepts the same range as (1, 10).
        return
                b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
