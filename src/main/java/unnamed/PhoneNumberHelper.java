package unnamed;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Splits the SIM's own phone number into the country calling code (taken from the SIM country)
 * and the national number. The caller checks the phone state permission first.
 */
public class PhoneNumberHelper {

    private static final String TAG = "PhoneNumberHelper";
    private static final HashMap<String, String> CALLING_CODES = new HashMap<String, String>();

    static {
        CALLING_CODES.put("cn", "86");
        CALLING_CODES.put("hk", "852");
        CALLING_CODES.put("mo", "853");
        CALLING_CODES.put("tw", "886");
        CALLING_CODES.put("us", "1");
        CALLING_CODES.put("ca", "1");
        CALLING_CODES.put("gb", "44");
        CALLING_CODES.put("jp", "81");
        CALLING_CODES.put("kr", "82");
        CALLING_CODES.put("sg", "65");
        CALLING_CODES.put("de", "49");
        CALLING_CODES.put("fr", "33");
        CALLING_CODES.put("in", "91");
        CALLING_CODES.put("au", "61");
        CALLING_CODES.put("ru", "7");
    }

    private String countryCallingCode = "";
    private String nationalNumber = "";

    public PhoneNumberHelper(TelephonyManager manager, EventLogger logger) {
        String number = null;
        String iso = null;
        try {
            number = manager.getLine1Number();
            iso = manager.getSimCountryIso();
        } catch (SecurityException e) {
            if (logger != null) {
                logger.error(TAG, "no access to the phone number", e);
            }
        }
        if (TextUtils.isEmpty(number)) {
            return;
        }
        String code = iso == null ? null : CALLING_CODES.get(iso.toLowerCase(Locale.US));
        countryCallingCode = code == null ? "" : code;
        String digits = number.replaceAll("[^0-9+]", "");
        if (digits.startsWith("+")) {
            digits = digits.substring(1);
            if (!TextUtils.isEmpty(countryCallingCode) && digits.startsWith(countryCallingCode)) {
                digits = digits.substring(countryCallingCode.length());
            }
        } else if (digits.startsWith("00") && !TextUtils.isEmpty(countryCallingCode)
                && digits.startsWith("00" + countryCallingCode)) {
            digits = digits.substring(2 + countryCallingCode.length());
        }
        nationalNumber = digits;
    }

    public boolean hasPhoneNumber() {
        return !TextUtils.isEmpty(nationalNumber);
    }

    public String getCountryCallingCode() {
        return countryCallingCode;
    }

    public String getNationalNumber() {
        return nationalNumber;
    }
}
