/*
 * Runs an HTTP GET described by a Bundle and hands that same Bundle back to a Handler with the
 * response text added. The constructor reads headers and query parameters from nested bundles,
 * buildRequest assembles the GET from them with the bundle's URL, onHeaders stamps the task id and
 * cancels on any status but 200, onResult stores the body under "JSON", and onFinish sends the
 * bundle in one Message whose what code defaults to 123.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tortemex.android.games.task.ThreadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class BundleRequestTask<T> extends JsonTask<T>{
	private Header[] headers;
	private List<NameValuePair> params;
	private int what=123;
	private final Message message;
	private Bundle requestBundle;

	public BundleRequestTask(Handler handler,Bundle data){
		message=Message.obtain(handler);
        this.requestBundle=data;
		headers=toHeaders(requestBundle.getBundle("http_request_headers"));
		params=toParams(requestBundle.getBundle("http_request_params"));
	}
	
	@Override
	public void onHeaders(int statusCode,Map<String, String> headers){
		super.onHeaders(statusCode, headers);
        // The id goes into the returned bundle so the handler can tell which task a reply belongs
        // to.
        requestBundle.putInt("task_id",taskId);
		if(statusCode!=HttpStatus.SC_OK)
			cancel();
	}

	@Override
	public void onResult(Object data) {
		if(data!=null){
			requestBundle.putString("JSON",data.toString());
		}else{
			requestBundle.putString("JSON","");
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		// Any outcome other than FINISHED overwrites "JSON" with an empty string, and the message
		// is sent in every case, so an empty value marks a failed or cancelled request.
		if(!ThreadTask.Status.FINISHED.equals(status)){
			requestBundle.putString("JSON","");
		}
		// setMessageWhat only changes the field, so it takes effect only if called before this
		// point.
		message.what=what;
		message.obj=requestBundle;
		message.sendToTarget();
		cancel();
	}
	
	/******* request tool functions ******/
	
	@Override
	public void setMessageWhat(int what){
		this.what=what;
	}
	
	@Override
	public HttpUriRequest buildRequest() {	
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
	
	protected Header[] toHeaders(Bundle headerMap){
		Header[] headers=null;
		// Returns null, not an empty array, when the bundle is missing or empty.
		if(headerMap!=null&&!headerMap.isEmpty()){
			headers=new Header[headerMap.size()];
			int i=0;
			for(String field:headerMap.keySet()){
				headers[i]=new BasicHeader(field,headerMap.getString(field));
				i++;
			}
		}

		return headers;
	}

    protected List<NameValuePair> toParams(Bundle paramMap){
		List<NameValuePair> params=null;
		if(paramMap!=null&&!paramMap.isEmpty()){
			params=new ArrayList<NameValuePair>();
			for(String field:paramMap.keySet())
				params.add(new BasicNameValuePair(field,paramMap.getString(field)));
		}
		return params;
	}
	
}
