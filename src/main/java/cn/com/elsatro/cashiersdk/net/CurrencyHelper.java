package cn.com.elsatro.cashiersdk.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Currency code to the one-character symbol shown before an amount; CNY when the code is empty or
 * unknown.
 */
public class CurrencyHelper {

    private static final CurrencyHelper INSTANCE = new CurrencyHelper();

    private final Map<String, String> symbols = new HashMap<>();

    private CurrencyHelper() {
        symbols.put("CNY", "¥");
        symbols.put("USD", "$");
        symbols.put("EUR", "€");
        symbols.put("GBP", "£");
        symbols.put("JPY", "¥");
    }

    public static CurrencyHelper getInstance() {
        return INSTANCE;
    }

    public String getSymbol(String currency) {
        String symbol = symbols.get(currency);
        return symbol == null ? "¥" : symbol;
    }
}
