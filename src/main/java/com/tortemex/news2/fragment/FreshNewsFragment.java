package com.tortemex.news2.fragment;

/**
 * The "newthing" channel of fresh posts around a place, listed as NormalChannelFragment lists the
 * channel of the argument "extra.com.ifeng.news2.channel". The place picked in the location page is
 * kept here for every instance.
 */
public class FreshNewsFragment extends NormalChannelFragment {

    public static String selectedLat;
    public static String selectedLng;
    public static String selectedLocationName;
    public static boolean isLocationSelected = false;

    /** The city the user is in, once located. */
    public static String localCity;
    public static String localCityCode;

    /** The name shown for a place the location names do not know. */
    public static String defaultLocationName = "当前位置";
}
