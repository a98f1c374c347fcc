/*
 * Maps a distribution channel to a flavor implementation class by name and instantiates it by
 * reflection, so the flavor classes are resolved only at runtime. Each public getter checks one
 * channel family through FlavorsField. It returns null when the channel is empty, matches nothing,
 * or the class cannot be loaded or created, so callers must handle null.
 */
package com.tortemex.flaover;

import android.text.TextUtils;

import com.tortemex.flaover.activity.ActivityFlavorsInterface;
import com.tortemex.flaover.app.AppFlavorsInterface;
import com.tortemex.flaover.push.PushFlavorInterface;
import com.tortemex.flaover.share.ShareFlavorsInterface;

public class FlavorsFactory {

    /**
     * Only a Huawei channel yields a login flavor; a Xiaomi channel, for example, leaves the name
     * empty and returns null.
     */
    public static ActivityFlavorsInterface getLoginActivityFlavorsInterface(String channel){
        ActivityFlavorsInterface ob = null;
        if(!TextUtils.isEmpty(channel)){
            // An empty name marks no match and skips the reflective lookup.
            String className = "";
            if(FlavorsField.isHuaweiChannel(channel)){
                className = "com.flavor.huawei.HWLoginFlavorsImpl";
            }
            if(!TextUtils.isEmpty(className)){
                ob = getAFFromString(className);
            }
        }
        return ob;
    }

    private static ActivityFlavorsInterface getAFFromString(String ClassName){
        ActivityFlavorsInterface ab = null;
        try{
            // Class.newInstance needs an accessible no-argument constructor; a missing class, a
            // failing constructor or a failed cast is caught here and yields null.
            ab = (ActivityFlavorsInterface)Class.forName(ClassName).newInstance();
        }catch(Exception e){
            e.printStackTrace();
        }
        return ab;
    }

    public static ShareFlavorsInterface getShareFlavorsInterface(String channel){
        ShareFlavorsInterface ob = null;
        if(!TextUtils.isEmpty(channel)){
            String className = "";
            if(FlavorsField.isHuaweiChannel(channel)){
                className = "com.flavor.huawei.HwShareFlavorsImpl";
            }
            if(!TextUtils.isEmpty(className)){
                ob = getSFFromString(className);
            }
        }
        return ob;
    }

    private static ShareFlavorsInterface getSFFromString(String ClassName){
        ShareFlavorsInterface sb = null;
        try{
            sb = (ShareFlavorsInterface)Class.forName(ClassName).newInstance();
        }catch(Exception e){
            e.printStackTrace();
        }
        return sb;
    }

    /**
     * Keyed on Xiaomi channels, unlike the Huawei checks used for login and share.
     */
    public static AppFlavorsInterface getAppFlavorsInterface(String channel){
        AppFlavorsInterface ob = null;
        if(!TextUtils.isEmpty(channel)){
            String className = "";
            if(FlavorsField.isXiaomiChannel(channel)){
                className = "com.flavor.miui.MiAppFlavorImpl";
            }
            if(!TextUtils.isEmpty(className)){
                ob = getAppFromString(className);
            }
        }
        return ob;
    }

    private static AppFlavorsInterface getAppFromString(String ClassName){
        AppFlavorsInterface appb = null;
        try{
            appb = (AppFlavorsInterface)Class.forName(ClassName).newInstance();
        }catch(Exception e){
            e.printStackTrace();
        }
        return appb;
    }

    public static PushFlavorInterface getPushFlavorInterface(String channel){
        PushFlavorInterface ob = null;
        if(!TextUtils.isEmpty(channel)){
            String className = "";
            if(FlavorsField.isGeneralChannel(channel)){
                className = "com.flavor.general.GeneralPushFlavorImpl";
            }
            if(!TextUtils.isEmpty(className)){
                // The untyped helper returns Object, so the cast is done here, and a null result
                // stays null.
                ob = (PushFlavorInterface)newInstance(className);
            }
        }
        return ob;
    }

    /**
     * Untyped form of the typed helpers above; any reflective exception is printed and null is
     * returned.
     */
    private static Object newInstance(String className){
        Object ob = null;
        try{
            ob = Class.forName(className).newInstance();
        }catch(Exception e){
            e.printStackTrace();
        }
        return ob;
    }
}
