package unnamed;

/**
 * Where the next pull-down refresh of a channel comes from (the statistic's pty and tag); read and
 * cleared by the channel when it reports the refresh, empty for a refresh the user pulled.
 */
public class RefreshSource {

    public static String pty = "";

    public static String tag = "";
}
