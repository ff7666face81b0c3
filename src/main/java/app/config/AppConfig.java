/*
 * Holds the merchant, terminal, access code and server base URL as public static fields that any
 * code can read or reassign.
 */
package app.config;

public class AppConfig {
    public static String merchantId = "YOUR_MERCHANT_ID";
    public static String terminalId = "YOUR_TERMINAL_ID";
    public static String accessCode = "YOUR_ACCESS_CODE";
    public static String serverUrl = "https://recharge.example:8443/app-web/api/";
}
