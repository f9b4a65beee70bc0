package com.brivovan.ngu.paypal;

/**
 * PayPal payment settings.
 */
public class PayPalConfig {
    /**
     * The yearly price in USD.
     */
    public static final String AMOUNT = "9.99";
}
