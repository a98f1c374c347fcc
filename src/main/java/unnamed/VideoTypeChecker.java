/*
 * String checks for video and ad member types and for outbound click types. Each check compares
 * case-insensitively with the literal as receiver, so a null type gives false.
 */
package unnamed;

public class VideoTypeChecker {

    public static boolean isVideoType(String type) {

        return "video".equalsIgnoreCase(type);
    }

    public static boolean isAdAppType(String type) {

        return "adapp".equalsIgnoreCase(type);
    }

    public static boolean isAdNewType(String type) {

        return "adnew".equalsIgnoreCase(type);
    }

    public static boolean isAdvertType(String type) {

        return "advert".equalsIgnoreCase(type);
    }

    /**
     * True for advert, adnew or adapp.
     */
    public static boolean isAnyAdType(String type) {

        return isAdvertType(type) || isAdNewType(type) || isAdAppType(type);
    }

    /**
     * clickInfo must be non-null; only its clickType is read.
     */
    public static boolean isOutType(AdClickInfo clickInfo) {

        return "adout".equalsIgnoreCase(clickInfo.clickType) ||
                "gout".equalsIgnoreCase(clickInfo.clickType);
    }
}
