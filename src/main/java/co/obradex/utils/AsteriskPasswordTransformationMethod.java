/*
 * Replaces every character of a password field's text with '*', keeping the text's length.
 */
package co.obradex.utils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Shows each character of a password as '*' instead of the platform's dot.
 */
public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(final CharSequence source, View view) {
        return new CharSequence() {
            @Override
            public int length() {
                // Keeping the source length keeps the cursor and selection positions in line with
                // the real text.
                return source.length();
            }

            @Override
            public char charAt(int index) {
                return '*';
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                // Returns masked text again, so no slice ever exposes the real characters; the
                // view argument is not used.
                return getTransformation(source.subSequence(start, end), null);
            }

            @Override
            public String toString() {
                StringBuilder stars = new StringBuilder();
                // Example: "abc" becomes "***".
                for (int i = 0; i < length(); i++) stars.append('*');
                return stars.toString();
            }
        };
    }
}
