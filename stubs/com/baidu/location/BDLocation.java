// Stand-in for the Baidu location SDK: a found location.
package com.baidu.location;

public class BDLocation {

    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
