package com.brivovan.ngu.paypal;

/**
 * PayPal payment settings.
 */
public class PayPalConfig {
    /**
     * The yearly price in USD, the one RegisterActivity's pay alert names.
     */
    public static final String AMOUNT = "9.99";
}
