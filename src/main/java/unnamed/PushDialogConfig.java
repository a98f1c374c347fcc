package unnamed;

/**
 * What the red-envelope push dialog on the main screen shows, and whether it is shown at all.
 */
public class PushDialogConfig {

    public static boolean redEnvelopeEnabled = false;

    public static String redEnvelopeTitle = "";

    public static String redEnvelopeContent = "";
}
