/*
 * Holds the regular expressions that the sign-up and password forms test input against.
 */
package co.obradex.utils;

import java.util.regex.Pattern;

/**
 * Input rules of the sign-up and password forms. Callers use matcher(s).matches(), which must
 * match the whole text, so each pattern spells out the text around what it looks for.
 */
public class Constants {
    // true for a single digit and for any text that contains a digit
    public static final Pattern HAS_NUMBER = Pattern.compile(".*\\d.*");
    // first and last names: letters of any alphabet, and spaces between the parts of a name
    public static final Pattern NAME_RULES = Pattern.compile("[\\p{L} ]+");
    // the older sign-up form's password rules, each true for one such character or a text holding one
    public static final Pattern hasUppercase = Pattern.compile(".*[A-Z].*");
    public static final Pattern hasLowercase = Pattern.compile(".*[a-z].*");
    /**
     * The same Pattern object as HAS_NUMBER, so both follow the same rule.
     */
    public static final Pattern hasNumber = HAS_NUMBER;
    /**
     * Spaces and accented letters count as special, because the class excludes only ASCII letters
     * and digits.
     */
    public static final Pattern hasSpecialChar = Pattern.compile(".*[^A-Za-z0-9].*");
}
