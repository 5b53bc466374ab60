/*
 * Action numbers only; AddonModule registers its five signed handlers under them.
 */
package standin;

/** The signed-request action numbers: the values of the same names in unnamed.AppConstants. */
public final class Actions {
    public static final int LOGIN_URL = 1;
    public static final int BALANCE_URL = 2;
    public static final int reqpinAction = 3;
    public static final int URL_TPIN_CHANGE = 4;
    public static final int BALANCE_CHECK_URL = 5;
    public static final int balanceTransferUrl = 6;
    public static final int TOPUP_URL = 7;
    public static final int AUTO_RENEWAL_REQUEST_ID = 8;
    public static final int CUSTOMER_INFO_ENDPOINT = 9;
    public static final int ACTIVATION_URL = 10;
    public static final int REGEN_URL = 11;
    public static final int ADDON_RECHARGE_URL = 12;
    public static final int ALACARTE_URL = 13;
    public static final int BOUQUET_ALACARTE_URL = 14;
    public static final int submitRequestType = 15;
    public static final int AUTO_RECHARGE_URL = 16;
    public static final int URL_TROUBLESHOOT_INITIAL = 17;
    public static final int URL_TROUBLESHOOT_LEVEL1 = 18;
    public static final int URL_TROUBLESHOOT_LEVEL2 = 19;
}
