/*
 * Rates a password against a user name, and offers regex checks for single character classes and
 * for characters outside printable ASCII. checkPasswordStrength first rejects short, name-equal
 * and single-class passwords, then tries the letter-digit test and the symbol test in that order.
 * reverse2 reuses one static StringBuffer shared by all callers.
 */
package hik.common.isms.upmservice.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PasswordStrength {
    private static StringBuffer sb = new StringBuffer();

    // Returns 0 for an empty, short or trivial password, otherwise 1 to 3 by the mix of character classes.
    public static int checkPasswordStrength(String user, String pass) {
        if (TextUtils.isEmpty(pass)) {
            return 0;
        } else if (pass.length() >= 8) {
            // Besides the user name itself, the name spelled backwards is rejected, e.g. user
            // operator1 with pass 1rotarepo scores 0.
            if (!pass.equals(user) && !pass.equals(reverse2(user)) && !isDigitsOnly(pass) && !isUpperOnly(pass) && !isLowerOnly(pass) && !isSymbolsOnly(pass)) {
                // Trace: abcd1234 fits lowercase plus digits and scores 1; abcd!@#$ fits lowercase
                // plus symbols and scores 2; Abcd1234 fits none of the two-class patterns and
                // scores 3.
                if (pass.length() >= 8 && isLetterDigitMix(pass)) {
                    return 1;
                } else {
                    return pass.length() >= 8 && isSymbolMix(pass) ? 2 : 3;
                }
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    private static boolean isLetterDigitMix(String pass) {
        // Matches strings made only of lowercase and digits, or only of uppercase and digits, with
        // at least one of each; a string with both upper and lower case never matches.
        Pattern pattern = Pattern.compile("^(?![a-z]+$)(?![0-9]+$)[0-9a-z]+$");
        boolean isMatch = pattern.matcher(pass).matches();
        if (!isMatch) {
            pattern = Pattern.compile("^(?![0-9]+$)(?![A-Z]+$)[0-9A-Z]+$");
            isMatch = pattern.matcher(pass).matches();
        }

        return isMatch;
    }

    private static boolean isSymbolMix(String pass) {
        // Four two-class patterns are tried in turn: digits with symbols, uppercase with symbols,
        // lowercase with symbols, and uppercase with lowercase; each lookahead rejects a string of
        // only one class.
        Pattern pattern = Pattern.compile("^(?![0-9]+$)(?![~`!@#$%^&\\*\\(\\)\\-_\\+=\\{\\}\\[\\]\\x22\\x5C\\| :;“'‘<,\\.>?/、]+$)[~`!@#$%^&\\*\\(\\)\\-_\\+=\\{\\}\\[\\]\\x22\\x5C\\| :;“'‘<,\\.>?/、0-9]+$");
        boolean isMatch = pattern.matcher(pass).matches();
        if (!isMatch) {
            pattern = Pattern.compile("^(?![A-Z]+$)(?![~`!@#$%^&\\*\\(\\)\\-_\\+=\\{\\}\\[\\]\\x22\\x5C\\| :;“'‘<,\\.>?/、]+$)[~`!@#$%^&\\*\\(\\)\\-_\\+=\\{\\}\\[\\]\\x22\\x5C\\| :;“'‘<,\\.>?/、A-Z]+$");
            isMatch = pattern.matcher(pass).matches();
        }

        if (!isMatch) {
            pattern = Pattern.compile("^(?![a-z]+$)(?![~`!@#$%^&\\*\\(\\)\\-_\\+=\\{\\}\\[\\]\\x22\\x5C\\| :;“'‘<,\\.>?/、]+$)[~`!@#$%^&\\*\\(\\)\\-_\\+=\\{\\}\\[\\]\\x22\\x5C\\| :;“'‘<,\\.>?/、a-z]+$");
            isMatch = pattern.matcher(pass).matches();
        }

        if (!isMatch) {
            pattern = Pattern.compile("^(?![A-Z]+$)(?![a-z]+$)[a-zA-Z]+$");
            isMatch = pattern.matcher(pass).matches();
        }

        return isMatch;
    }

    private static String reverse2(String origStr) {
        // Clears the shared buffer first, since it still holds the previous call's text.
        sb.setLength(0);
        sb.append(origStr);
        return sb.reverse().toString();
    }

    public static boolean isUpperOnly(String pass) {
        Pattern pattern = Pattern.compile("^[A-Z]+$");
        return pattern.matcher(pass).matches();
    }

    public static boolean isLowerOnly(String pass) {
        Pattern pattern = Pattern.compile("^[a-z]+$");
        return pattern.matcher(pass).matches();
    }

    public static boolean isDigitsOnly(String pass) {
        Pattern pattern = Pattern.compile("^[0-9]+$");
        return pattern.matcher(pass).matches();
    }

    public static boolean isSymbolsOnly(String pass) {
        Pattern pattern = Pattern.compile("^[^A-Za-z0-9]+$");
        return pattern.matcher(pass).matches();
    }

    public static boolean containsNonPrintable(String pass) {
        if (TextUtils.isEmpty(pass)) {
            return false;
        } else {
            char[] chars = pass.toCharArray();

            for(int i = 0; i < chars.length; ++i) {
                if (isNonPrintable(chars[i])) {
                    return true;
                }
            }

            return false;
        }
    }

    private static boolean isNonPrintable(char c) {
        // Each char is tested alone, so any char outside space to tilde, such as a tab or a
        // non-ASCII letter, counts as non-printable.
        Pattern pattern = Pattern.compile("^[^\\x20-\\x7e]+$");
        return pattern.matcher(String.valueOf(c)).matches();
    }
}
