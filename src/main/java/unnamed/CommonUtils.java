/*
 * Static helpers for hashing, storage discovery and free-space checks, URL file-name parsing,
 * package install and launch, network checks, recursive deletion and a persistent device
 * identifier. The methods are independent except where one builds on another: getFileNameFromUrl
 * uses getFileExtension, getAvailableStoragePath uses hasEnoughSpace and findSecondaryStorage, and
 * getOrAssignTagId uses generateTaskId.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CommonUtils {


	
	/**
	 * Hex MD5 of the string's chars, each narrowed to its low 8 bits before hashing; returns an
	 * empty string if MD5 is unavailable and otherwise 32 lowercase hex digits.
	 */
	public static String md5(String info){
		MessageDigest md=null;
		try{
			md=MessageDigest.getInstance("MD5");
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
		
		char[] encodeChars=info.toCharArray();
		byte[] data=new byte[encodeChars.length];
		for(int i=0;i<encodeChars.length;i++)
			data[i]=(byte)encodeChars[i];
		
		byte[] res=md.digest(data);
		StringBuffer sb=new StringBuffer();
		
		for(int i=0;i<res.length;i++){
			int v=(int)res[i]&0xff;
			// Pads single-digit bytes, so 0x0a gives "0a" rather than "a", keeping two characters
			// per byte.
			if(v<16)
				sb.append("0");
			sb.append(Integer.toHexString(v));
		}
		
		return sb.toString();
		
	}
	
	/**
	 * Scans the output of the mount command for a FAT or FUSE filesystem under /mnt/ other than
	 * primary storage and returns its mount point, or null if none is found or the command fails.
	 */
	public static String findSecondaryStorage(){
		String filtered=null;
		String primaryPath=Environment.getExternalStorageDirectory().getAbsolutePath();
        // The trailing slash is dropped so primaryPath compares equal to mount points as printed
        // by mount.
        if (primaryPath.endsWith("/"))
            primaryPath = primaryPath.substring(0, primaryPath.length() - 1);		
		
		InputStream input = null;
		InputStreamReader reader = null;
		BufferedReader bufReader = null;
		
		try{
	        Process process = Runtime.getRuntime().exec("mount");
	        input = process.getInputStream();
	        reader = new InputStreamReader(input);
	        bufReader = new BufferedReader(reader);
	        
	        String line=null;
	        while((line=bufReader.readLine())!=null){
	        	// Each matching line overwrites the previous choice, so the last qualifying mount
	        	// wins; the mount point is the second space-separated field, e.g. "dev
	        	// /mnt/sdcard2 vfat rw" yields "/mnt/sdcard2".
	        	if(line.contains("secure") || line.contains("asec"))//rule out secure container
	            	continue;
	        	else if(line.contains("fat")&&line.contains("/mnt/")){
	        		String[] fields=line.split(" ");
	        		if(fields != null && fields.length > 1&&!primaryPath.trim().equals(fields[1].trim())){
	        			filtered=fields[1];
	        		}	        		
	        	}else if(line.contains("fuse") && line.contains("/mnt/")){
	        		String[] fields=line.split(" ");
	        		if(fields != null && fields.length > 1&&!primaryPath.trim().equals(fields[1].trim())){
	        			filtered=fields[1];
	        		}
	        	}
	        }
	        	
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(bufReader!=null)
				try {
					bufReader.close();
				} catch (IOException e) {
				}
			if(reader!=null)
				try{
					reader.close();
				} catch (IOException e) {
				}
			if(input!=null)
				try {
					input.close();
				} catch (IOException e) {
				}
		}
		
		return filtered;
		
	}
	
	public static PackageInfo getPackageInfo(Context context){
		PackageInfo packageInfo=null;
		try{
			packageInfo=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return packageInfo;
	}
	
	public static String getPackageName(Context context){
		String packageName=null;
		try{
			// Returns null when package info cannot be read, because the exception from
			// dereferencing a null PackageInfo is caught here.
			packageName=getPackageInfo(context).packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return packageName;
	}
	
	public static String getFileExtension(String url){
		if(url==null||url.endsWith("/"))
			return null;
		
		String extension=null;
		int endIndex=url.indexOf("?");
		int index=endIndex==-1?url.lastIndexOf("."):url.lastIndexOf(".",endIndex);
		if(index>=0)
			extension=url.substring(index,endIndex==-1?url.length():endIndex);
		
		if(TextUtils.isEmpty(extension)||extension.contains("/"))
			extension=null;
		
		return extension;
	}
	
	public static String getFileNameFromUrl(String url){
		String extension=getFileExtension(url);
		
		if(TextUtils.isEmpty(extension)||url.lastIndexOf("/")==-1)
			return null;
		
		String fileName=url.substring(url.lastIndexOf("/")+1,url.lastIndexOf(extension));
		
		return fileName+extension;
	}


	public static String getMapValue(String key,Map<String, String> valueMap){
		// Returns null both for a null map and for a missing key.
		if(valueMap==null||!valueMap.containsKey(key))
			return null;
		
		return valueMap.get(key);
	}
	
	public static void chmodFile(String permission,String path){
		try{
			String[] command={"chmod", permission, path};
			Runtime runtime = Runtime.getRuntime();
			// Starts chmod as a separate process and returns without waiting for it or reading its
			// exit status.
			runtime.exec(command);
		}catch(IOException e){	
			e.printStackTrace();
		}
	}
	
	public static boolean isNetworkAvailable(Context context){
		ConnectivityManager manager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info=manager.getActiveNetworkInfo();
		
		// True only when an active network exists and reports itself available.
		return info!=null&&info.isAvailable();
	}

    	public static boolean isWifiAvailable(Context context){
		ConnectivityManager manager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    	NetworkInfo info=manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		return info!=null&&info.isAvailable();
	}
	
	public static AlertDialog showNetworkSettingsDialog(final Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);   
        builder.setTitle("网络设置提示:").setMessage("网络连接不可用,是否进行设置?")  
               .setPositiveButton("设置", new DialogInterface.OnClickListener() {  
                   @Override  
                   public void onClick(DialogInterface dialog, int which) {  
                       Intent intent=null;  
                       // Newer systems open the wireless settings screen by action; older ones
                       // name the settings component directly.
                       if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){  
                    	   intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);                         }else{  
                    	   intent = new Intent();  
                           ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");               
                           intent.setComponent(comp);  
                           intent.setAction("android.intent.action.VIEW");  
                           }  
                       context.startActivity(intent);  
                   }  
               }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
                   @Override  
                   public void onClick(DialogInterface dialog, int which) {  
                       dialog.dismiss();  
                   }  
               }).create();
               
               return builder.show();
	}
	
	public static PackageInfo getArchiveInfo(Context context,String archivePath){
		return context.getPackageManager().getPackageArchiveInfo(archivePath, 0);
	}
	
	public static List<PackageInfo> getInstalledPackages(Context context){
		return context.getPackageManager().getInstalledPackages(0);
	}
	
	public static boolean installApk(Context context,String apkPath){
	   boolean rs=true;
	   Intent intent = new Intent(Intent.ACTION_VIEW);  
	   File file = new File(apkPath);
	   // Missing, non-regular or empty files return false without starting anything; otherwise the
	   // installer is launched with read access to the file's URI and true is returned.
	   if (file == null||!file.exists()||!file.isFile()||file.length()<=0)
		   return false;
       intent.setDataAndType(ByteUtils.getUriForFile(context, file), "application/vnd.android.package-archive");  
       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);  
       context.startActivity(intent);
       return rs;
	}
	
	public static boolean launchApp(Context context,String packageName){
		try {
			PackageInfo packageInfo=context.getPackageManager().getPackageInfo(packageName, 0);
	        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
	        resolveIntent.setPackage(packageInfo.packageName);

	        List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

	        // The first activity answering ACTION_MAIN in the package is launched; false is
	        // returned when there is none or the package is not installed.
	        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
	        if (resolveinfo != null) {
	            String packageName2 = resolveinfo.activityInfo.packageName;
	            String className = resolveinfo.activityInfo.name;

	            Intent intent = new Intent(Intent.ACTION_MAIN);
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	            ComponentName cn = new ComponentName(packageName2, className);

	            intent.setComponent(cn);
	            context.startActivity(intent);
	            return true;
	        }
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return false;
	}
	
	public static int generateTaskId(){
		return DownloadConstants.idCounter.getAndIncrement();
	}
	
	public static int getOrAssignTagId(Bundle bundle){
		// getInt yields 0 for a missing key, so presence is checked separately; a new id from the
		// shared counter is stored in the bundle, so later calls return the same id.
		int tagId=bundle.getInt("tag_id");
		if(!bundle.containsKey("tag_id")){
		   tagId=generateTaskId();
		   bundle.putInt("tag_id", tagId);
		}
		
		return tagId;
	}
	
	public static boolean hasEnoughSpace(String path,long desiredSize){
		boolean rs=false;
		
		if(!TextUtils.isEmpty(path)){ 
	        StatFs statFs=new StatFs(path); 
	        // Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes
	        // give 4,096,000; an empty path returns false.
	        long avCounts = statFs.getAvailableBlocks(); 
	        long sbCounts = statFs.getBlockSize(); 
	        long av = avCounts * 1L * sbCounts; 
	        	        
	        rs=av>=desiredSize; 
		}
		
		return rs;
	}
	
	public static String getAvailableStoragePath(Context context,long desiredSize){		
		String rs=null;
		
		// Tried in order: primary external storage, then the secondary mount, each with dataDir
		// appended, then the app's internal files directory without it; null when none has
		// desiredSize bytes free.
		String state=Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)&&hasEnoughSpace(Environment.getExternalStorageDirectory().getAbsolutePath(),desiredSize))
			rs=Environment.getExternalStorageDirectory().getAbsolutePath()+DownloadConstants.dataDir;
		
		// The mount scan runs even when primary storage was already chosen.
		String secondaryStoragePath=CommonUtils.findSecondaryStorage();
		
		if(TextUtils.isEmpty(rs)&&!TextUtils.isEmpty(secondaryStoragePath)&&hasEnoughSpace(secondaryStoragePath,desiredSize))
			rs=secondaryStoragePath+DownloadConstants.dataDir;
		
		if(TextUtils.isEmpty(rs)&&hasEnoughSpace(context.getFilesDir().getAbsolutePath(),desiredSize))
	    	rs=context.getFilesDir().getAbsolutePath();
		
		return rs;
	}
	
	public static void deleteFilePath(String path){
		if(path!=null)
			deleteRecursively(new File(path));
	}
	
	public static void deleteRecursively(File file){
		if(file!=null&&file.exists()){
			// Children are deleted first because a directory must be empty before it can be
			// deleted.
			if(file.isDirectory()){
				File[] files=file.listFiles();
				if(files!=null)
				   for(File f:files)
					   deleteRecursively(f);
			}
			
			// When deletion fails, opening a FileOutputStream truncates a file to zero length; for
			// a directory the open fails and the error is only logged.
			if(!file.delete()){
				FileOutputStream fos=null;
				try{
					fos=new FileOutputStream(file);
				}catch(FileNotFoundException e){
					e.printStackTrace();
				}finally{
					if(fos!=null)
						try{
							fos.close();
						}catch(Exception e){
						}
				}
			}
		}
	} 
	
	/**
	 * Falls back from the telephony device id to ANDROID_ID unless that is empty or one of two
	 * fixed rejected values, then to an id stored in default shared preferences, and finally to a
	 * newly generated one saved there for later calls.
	 */
	public static String getDeviceId(Context context){
	    String deviceId=((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	    
	    if(TextUtils.isEmpty(deviceId)){
	    	deviceId=Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	    	if(TextUtils.isEmpty(deviceId)||deviceId.equals("9774d56d682e549c")||deviceId.equals("0000000000000000")){
	    		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
	    		deviceId=prefs.getString("PREFS_DEVICE_ID", null);
	    		if(TextUtils.isEmpty(deviceId)){
	    		    deviceId="";
	    			try{
	    				String uniqueId=UUID.randomUUID().toString();
	    				MessageDigest digest=MessageDigest.getInstance("MD5");
	    				digest.update(uniqueId.getBytes(), 0, uniqueId.length());
	    				byte[] md5=digest.digest();
	    				// The MD5 of a random UUID is formatted as 32 uppercase hex digits with
	    				// leading zeros and cut to its first 16; if hashing throws, an empty
	    				// string is stored instead.
	    				String uniqueId2=String.format("%032X", new BigInteger(1,md5));
	    				deviceId=uniqueId2.substring(0,16);
	    			}catch(Exception e){
	    				
	    			}
	    			prefs.edit().putString("PREFS_DEVICE_ID", deviceId).commit();
	    		}
	    	}
	    }
	    
		return deviceId;
	}


}
