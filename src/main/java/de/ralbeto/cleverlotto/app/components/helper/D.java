/*
 * Holds shared string constants: an empty JSON object, and the keys for a voucher's code, value
 * and percentage. DeepLinkHelper uses those keys both as link query names and as intent extra
 * names. The class also holds font asset file names and lottery id strings.
 */
package de.ralbeto.cleverlotto.app.components.helper;

public class D {

    // Common

    public static final String EMPTY_JSON = "{}";


    // Ticket bundle

    public static final String EXTRA_VOUCHER_CODE = "voucherCode";
    /**
     * Value and percentage travel as unparsed strings in intents; DeepLinkHelper.createVoucher
     * parses them as doubles.
     */
    public static final String EXTRA_VOUCHER_VALUE = "voucherValue";
    public static final String EXTRA_VOUCHER_PERCENTAGE = "voucherPercentage";


    // fonts

    public static final String FONT_LIGHT = "SourceSansPro-Light.otf";
    public static final String FONT_REGULAR = "SourceSansPro-Regular.otf";
    public static final String FONT_SEMIBOLD = "SourceSansPro-Semibold.otf";
    public static final String FONT_BOLD = "SourceSansPro-Bold.otf";


    // lottery ids

    public static final String LOTTERY_ID_KE = "DE_KE";
    public static final String LOTTERY_ID_S6 = "DE_S6";
    public static final String LOTTERY_ID_S7 = "DE_S7";
    public static final String LOTTERY_ID_EJ = "EU_EJ";
    public static final String LOTTERY_ID_EM = "EU_EM";
    public static final String LOTTERY_ID_GS = "DE_GS";
    public static final String LOTTERY_ID_L6 = "DE_L6";
    public static final String LOTTERY_ID_P5 = "DE_P5";
}
