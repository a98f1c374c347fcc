/*
 * Downloads a URL into a file in a local cache directory, using a conditional GET so an unchanged
 * file is not fetched again. prepareCache picks the cache file and, if it already exists, adds an
 * If-Modified-Since header from its timestamp; onHeaders stops early on 304, fails on other
 * non-200 codes and otherwise opens the file. onResult appends each byte chunk, and onFinish
 * closes the file, copies the server's Last-Modified onto it and posts the file path to the
 * handler. onError removes a partly written file, and the fields headers, cacheFile and
 * lastModified carry state between these steps.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tortemex.android.games.task.ThreadTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class CachedHttpTask extends HttpTask{
	private Header[] headers;
	private List<NameValuePair> params;
	/**
	 * HTTP date pattern; its zone is set to GMT just before each format or parse.
	 */
	private DateFormat dateFormat=new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z",Locale.US);
	private Context context;
	private File cacheFile;
	private BufferedOutputStream cacheStream;
	private long lastModified;
	private Message message;
	private Bundle requestBundle;

	public CachedHttpTask(Context context,Handler handler,Bundle data,Map<String, String> headerMap,Map<String, String> paramMap){
		this.context=context;
		requestBundle=data;
		headers=toHeaders(headerMap);
		params=toParams(paramMap);
		// 141 is the default what code; setMessageWhat replaces it on this same Message.
		message=Message.obtain(handler,141);
	}
	
	public CachedHttpTask(Context context,Handler handler,Bundle data){
		this(context,handler,data,null,null);
	}
	
	@Override
	public void setMessageWhat(int what){
		message.what=what;
	}
	
	@Override
	public void prepareCache(){
		super.prepareCache();
		
		// Without a network the task is cancelled before any file is touched.
		if(!CommonUtils.isNetworkAvailable(context)){
			cancel();
			return;
		}
		
		String status=Environment.getExternalStorageState();
		if(status.equals(Environment.MEDIA_MOUNTED))
			cacheFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+DownloadConstants.imageCacheDir);
		else
			cacheFile=new File(context.getCacheDir().getAbsolutePath()+DownloadConstants.imageCacheDir);
		
		String fileName= CommonUtils.getFileNameFromUrl(requestBundle.getString("http_request_url"));
		
		// A plain file sitting at the directory path would make mkdirs fail, so it is removed
		// first.
		if(cacheFile.exists()&&!cacheFile.isDirectory())
			cacheFile.delete();
		// Fails when the directory cannot be created or the URL yields no file name, for example a
		// URL ending in "/" or lacking an extension.
		if((!cacheFile.exists()&&!cacheFile.mkdirs())||(TextUtils.isEmpty(fileName))){
			onError();
			return;
		}
		cacheFile=new File(cacheFile,fileName);
		try{
			// headers is never null here because toHeaders returns an empty array when there are
			// no headers, so the copy keeps the caller's headers and puts the conditional header
			// last.
			if(cacheFile.exists()){
				lastModified=cacheFile.lastModified();
				/*在头里加入if-modified-since*/
				Header[] temp=new Header[headers.length+1];
				dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				temp[temp.length-1]=new BasicHeader("If-Modified-Since",dateFormat.format(new Date(lastModified)));
				System.arraycopy(headers, 0, temp, 0, headers.length);
				headers=temp;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
    
	@Override
	public void onHeaders(int statusCode,Map<String, String> headers){
		super.onHeaders(statusCode, headers);
		if(statusCode==HttpStatus.SC_NOT_MODIFIED){/*文件没有被修改,取消请求执行*/
			// Marking the task FINISHED before cancelling makes onFinish report the existing
			// cached file and stops onError from deleting it.
			status=ThreadTask.Status.FINISHED;
			cancel();
			return;
		}
		
		if(statusCode!=HttpStatus.SC_OK){/*其他异常,取消http请求*/
			// The cached file has not been opened yet, so it is kept.
			cacheFile=null;
			onError();
			return;
		}

		// Opening the stream truncates the cached file before any body bytes arrive. From here on,
		// a failure leaves a partial file, which onError removes.
		if(openCacheStream()){
			// The server's Last-Modified replaces lastModified, which onFinish stamps onto the
			// file so the next If-Modified-Since echoes the server's own time; if the header is
			// absent or unparseable the earlier value stays, which is the old file's time or 0
			// when there was none.
			String lastModifiedStr=headers.get("Last-Modified");
			if(!TextUtils.isEmpty(lastModifiedStr)){
				try {
					dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
					lastModified=dateFormat.parse(lastModifiedStr).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}else
			onError();
	}
	
	@Override
	public void onResult(Object data){
		try {
			// Data is expected as byte arrays and each chunk is flushed at once; a failed write
			// routes to onError, which removes the partial file.
			cacheStream.write((byte[])data);
			cacheStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
			onError();
		} 
	}

	@Override
	public void onFinish() {
		super.onFinish();
		try{
			// Closing first ensures no later write to the file changes the timestamp set just
			// below.
			closeStream();
			// Only a FINISHED task posts a message; failed or cancelled ones post nothing, while
			// cancel runs in every case.
			if(ThreadTask.Status.FINISHED.equals(status)){
				cacheFile.setLastModified(lastModified);
				requestBundle.putString("data_cache_path", cacheFile.getAbsolutePath());
				message.obj=requestBundle;
				message.sendToTarget();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			cancel();
		}
	}
	
	@Override
	public void onError(){
		super.onError();
		// A FINISHED task's file is complete and kept; otherwise a partial file is deleted, and if
		// deletion fails it is truncated to zero length by opening and closing a FileOutputStream.
		if(!ThreadTask.Status.FINISHED.equals(status)&&cacheFile!=null&&cacheFile.exists()&&cacheFile.isFile()){
			if(!cacheFile.delete()){
				try{
					System.out.println("------------->"+cacheFile);
					FileOutputStream fos=new FileOutputStream(cacheFile);
					fos.close();
				}catch(FileNotFoundException e){
					e.printStackTrace();
				}catch(IOException e){
					e.printStackTrace();
				}
				
			}		
			
		}
	}
	
	private void closeStream(){
		if(cacheStream!=null)
			try {
				cacheStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	private boolean openCacheStream(){
		boolean rs=true;
		try{
			cacheStream=new BufferedOutputStream(new FileOutputStream(cacheFile));
			// The file becomes readable by all users and writable by its owner only.
			cacheFile.setReadable(true, false);
			cacheFile.setWritable(true, true);
		}catch(Exception e){
			e.printStackTrace();
			rs=false;
		}
		return rs;
	}
	

	/******* request tool functions ******/
 
	@Override
	public HttpUriRequest buildRequest() throws IllegalArgumentException {	
		String url=requestBundle.getString("http_request_url");
		if(params!=null){
			String paramStr=URLEncodedUtils.format(params, "UTF-8");
			if(!url.contains("?"))
				url+="?"+paramStr;
			else
				url+="&"+paramStr;
		}
		HttpGet request=new HttpGet(url);
		request.setHeaders(headers);

		return request;
	}
	
	protected Header[] toHeaders(Map<String, String> headerMap){
		Header[] headers=null;
		// Unlike toParams, this returns an empty array rather than null, which prepareCache relies
		// on when extending the array.
		if(headerMap!=null&&headerMap.size()>0){
			headers=new Header[headerMap.size()];
			int i=0;
			for(Map.Entry<String,String> entry:headerMap.entrySet()){
				headers[i]=new BasicHeader(entry.getKey(),entry.getValue());
				i++;
			}
		}else
			headers=new Header[0];
		
		return headers;
	}
	
	protected List<NameValuePair> toParams(Map<String, String> paramMap){		
		List<NameValuePair> params=null;
		if(paramMap!=null&&paramMap.size()>0){
			params=new ArrayList<NameValuePair>();
			for(Map.Entry<String,String> entry:paramMap.entrySet())
				params.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
		}
		return params;
	}
	
}
