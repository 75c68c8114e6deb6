package co.obradex.view.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

  private int min, max;

  public InputFilterMinMax(int min, int max) {
    this.min = min;
    this.max = max;
  }

  public InputFilterMinMax(String min, String max) {
    this.min = Integer.parseInt(min);
    this.max = Integer.parseInt(max);
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                             int dend) {
    try {
      // The candidate value is the existing text with the replaced range swapped for the new
      // characters, e.g. "4" then typed "2" gives 42.
      int input = Integer.parseInt(dest.subSequence(0, dstart).toString()
          + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
      if (isInRange(min, max, input) || canReachRange(min, max, input)) {
        return null;
      }
    } catch (NumberFormatException nfe) { }
    // Returning "" rejects the edit. Non-numeric input and values beyond int range are also
    // rejected via NumberFormatException.
    return "";
  }

  // Bounds may be given in either order
  private boolean isInRange(int bound1, int bound2, int value) {
    return bound2 > bound1 ? value >= bound1 && value <= bound2 : value >= bound2 && value <= bound1;
  }

  // A first digit below a minimum such as 10 is kept while more digits can still bring it in range
  private boolean canReachRange(int bound1, int bound2, int value) {
    for (long low = value, high = value; value > 0 && low <= Math.max(bound1, bound2); low *= 10, high = high * 10 + 9) {
      if (high >= Math.min(bound1, bound2)) {
        return true;
      }
    }
    return false;
  }
}
