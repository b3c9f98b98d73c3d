package di.com.commonmodule.util;

import java.math.BigDecimal;

/**
 * Normalises amount text from the accounts service: "$1,234.50" gives "1234.50" and "(12.00)"
 * gives "-12.00". Text that is not an amount (a category, a date) comes back trimmed and
 * otherwise unchanged, so parsing twice gives the same result. null stays null.
 */
public final class AmountParser {

    private AmountParser() {
    }

    public static String parse(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        String digits = trimmed.replace("$", "").replace(",", "").replace(" ", "");
        boolean negative = digits.startsWith("(") && digits.endsWith(")");
        if (negative) {
            digits = digits.substring(1, digits.length() - 1);
        }
        if (digits.isEmpty()) {
            return trimmed;
        }
        try {
            BigDecimal value = new BigDecimal(digits);
            return (negative ? value.negate() : value).toPlainString();
        } catch (NumberFormatException e) {
            return trimmed;
        }
    }
}
