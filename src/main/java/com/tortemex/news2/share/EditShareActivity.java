/*
 * Lets the user edit the text of a pending share before posting it, using the ShareInfo held by
 * the ShareManager singleton. onCreate loads that data, shows a thumbnail or the image URLs in a
 * gallery, and fills the editor. It keeps a character count against 144 minus the length reserved
 * for the hashtag and suffix. Image URLs are downloaded on background threads that fill a shared
 * bitmap array and signal a handler to redraw the gallery. Submit appends the hashtag and suffix,
 * then either shares at once when authorized or starts a sina login; leaving without a share
 * cancels the manager's listener.
 */
package com.tortemex.news2.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

import unnamed.ShareManager;
import unnamed.ShareResultListener;
import unnamed.AuthHelper;
import unnamed.HttpUtil;
import unnamed.ImageGalleryAdapter;
import unnamed.LoginHelper;
import unnamed.ToastHelper;
import unnamed.NetworkUtils;
import unnamed.ShareInfo;
import unnamed.ShareMessageHandler;

public class EditShareActivity extends Activity {

	private LinearLayout cancelButton, submitButton;

	private EditText contentEdit;

	private TextView bindStatus, textStatus, availableSize,weiboTitle;

	private Gallery imageGallery;

	private LoginHelper loginHelper;

	private String hashTag;

	private String initialText;

	private String prefixText;
	/**
	 * Created in setupGallery on the UI thread before any download thread starts, so the threads
	 * can post to it and the redraw runs on the UI thread.
	 */
	private RefreshHandler refreshHandler;

	/**
	 * Set on create and resume, and cleared on stop unless an authorization is in progress.
	 */
	private boolean isActive = false;

	private AuthHelper authHelper;

	private ToastHelper toaster;
	
	private ArrayList<String> imageUrls;

    private String suffixText;
    
    /**
     * Characters held back from the 144 limit for the text that buildShareText appends; set by
     * computeReservedLength.
     */
    private int reservedLength;

    private ImageGalleryAdapter galleryAdapter;
    
    /**
     * Shared between the gallery adapter and the download threads, each of which writes only its
     * own index.
     */
    private Bitmap[] bitmaps;
    
    public ShareInfo shareContent;
    
    /**
     * Read in onDestroy to decide whether the manager's listener is told the share was cancelled.
     */
    private boolean shareSucceeded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.share_to_blog);
		
		findViewById(R.id.bg).setBackgroundColor(0xFFF2F2F2);
		
		findViews();
		
		// Order matters here: loadShareData sets shareContent, imageUrls and reservedLength, which
		// setupGallery and setupContent then read.
		loadShareData();
		
		setupGallery();
		
		setupContent();
	    
	    setListeners();

		// onStop reads authHelper, so it must exist before the activity can stop.
		authHelper = new AuthHelper(this);
		
		isActive = true;

	}

	/**
	 * 控件绑定
	 */
	private void findViews() {
		
		cancelButton = (LinearLayout) findViewById(R.id.cancle);
		
		submitButton = (LinearLayout) findViewById(R.id.submit);
		
		contentEdit = (EditText) findViewById(R.id.share_edit);
		
		bindStatus = (TextView) findViewById(R.id.bind_status);
		
		textStatus = (TextView) findViewById(R.id.text_status);
		
		availableSize = (TextView) findViewById(R.id.avaliable_size);
		
		imageGallery = (Gallery) findViewById(R.id.share_garllery);
		
		weiboTitle = (TextView) findViewById(R.id.weibo_title);
	}

	/**
	 * 配置Gallery
	 */
    public void setupGallery() {
        
	    // A thumbnail takes precedence: the gallery then shows only that bitmap, and the URL
	    // branch with its listeners and downloads is skipped.
	    if(shareContent != null && shareContent.getThumbnail() != null){
	        
	        bitmaps = new Bitmap[1];
	        
	        bitmaps[0] = shareContent.getThumbnail();
	        
	        galleryAdapter = new ImageGalleryAdapter(this, bitmaps);
            
            imageGallery.setAdapter(galleryAdapter);
	    }
	    else if(imageUrls!=null && !imageUrls.isEmpty()){
	    	
	    	// Slots start null and are filled as downloads finish; the adapter holds the same
	    	// array, so it shows each bitmap after a refresh.
	    	bitmaps = new Bitmap[imageUrls.size()];
            
            galleryAdapter = new ImageGalleryAdapter(this, bitmaps);
            
            imageGallery.setAdapter(galleryAdapter);
            
            // With more than one image, the second one starts selected.
            if(bitmaps.length>1)
                imageGallery.setSelection(1);
            
            imageGallery.setSpacing(10);
            
            imageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if(position == 0)
                        view.setSelected(true);
                }
            });
            
            imageGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    
                    // The selected position matches the URL index, so the chosen image's URL
                    // becomes the one that is shared.
                    if (imageUrls != null && !imageUrls.isEmpty())
                        shareContent.setImageUrl(imageUrls.get(position));
                    
                }
            
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
            
            refreshHandler = new RefreshHandler();
            
            // One thread per URL, each given its index, so every result lands in the matching slot
            // whatever order the downloads finish in.
            for(int i=0;i<imageUrls.size();i++){
                
                String url = imageUrls.get(i);
                
                ImageDownloadThread idt = new ImageDownloadThread(url, i);
                
                idt.start();
            }
	    }
    }

    public void setupContent(){
    	
	   	// Any platform other than sina shows a blocking error dialog whose button closes the
	   	// activity; the rest of the setup still runs meanwhile.
	   	if(!"sina".equals(ShareManager.getInstance().getPlatformName())){
	   		
	   		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		
			dialog.setTitle("提示");
		
			dialog.setMessage("数据出错！");
		
			dialog.setIcon(R.drawable.icon);
		
			dialog.setCancelable(false);
		
			dialog.setPositiveButton("知道了！", new DialogInterface.OnClickListener() {
		
				@Override
				public void onClick(DialogInterface dialog, int which) {
		
					finish();
				}
				});
		
			dialog.create().show();
	   	}
        
        // The $TYPE marker in the layout's title text is replaced with the platform's display
        // name.
        String title = weiboTitle.getText().toString().replace("$TYPE", "新浪微博");
         
        bindStatus.setVisibility(View.GONE);
        
        weiboTitle.setText(title);
        
        toaster = ToastHelper.getInstance(this);
        
        contentEdit.setText(initialText);
        
        int length = contentEdit.getText().length();
        
        contentEdit.setSelection(length);
        
        // Example: a 10-character suffix, a 6-character hashtag and two separator spaces leave 126
        // characters. With 130 typed, the status shows "已超出" and the count shows 4.
        if (length <= 144-reservedLength) {
            
            textStatus.setText("还可输入");
        } 
        else
            textStatus.setText("已超出"); 
        
        // Math.abs lets one number serve as either the characters left or the overflow, with the
        // status text above telling which.
        availableSize.setText(""+Math.abs(144-reservedLength-length));
    }
    
    public void loadShareData(){
    	
    	shareContent = ShareManager.getInstance().getShareContent();
    	
    	if(shareContent != null){
    		
    		imageUrls = shareContent.getImageUrls();
    		
    		hashTag = shareContent.getTag();
    		
    		initialText = shareContent.getContent();
    		
    		prefixText = shareContent.getTitle();
    	}
    	else{
    		
    		// With no share data the same error dialog is shown, and imageUrls, hashTag,
    		// initialText and prefixText stay null.
    		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			
    		dialog.setTitle("提示");
		
    		dialog.setMessage("数据出错！");
		
    		dialog.setIcon(R.drawable.icon);
		
    		dialog.setCancelable(false);
		
    		dialog.setPositiveButton("知道了！", new DialogInterface.OnClickListener() {
		
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
		
    				finish();
    			}
    			});
		
    		dialog.create().show();
    	}
    	
    	// The suffix and the reserved length are set even when there is no share data.
    	suffixText = getResources().getString(R.string.share_suffix);
        
        computeReservedLength();
    }

    /**
     * 计算预留字符长度
     */
    private void computeReservedLength(){
        
        // One space separates the content from the suffix, and a hashtag adds its own length plus
        // one more space, matching buildShareText. Example: a 10-character suffix with no tag
        // reserves 11, which leaves 133 characters.
        if(TextUtils.isEmpty(hashTag))
            reservedLength = suffixText.length() + 1;
        else
            reservedLength = suffixText.length() + hashTag.length() + 2;
        
    }

    /*** 页面重新执行 **/
	@Override
	protected void onResume() {

		super.onResume();

		if (!isActive)
			isActive = true;
	}

	/*** 页面停止 **/
	@Override
	protected void onStop() {

		super.onStop();

		// While an authorization is in progress, the activity stays marked active through the
		// stop.
		if (!authHelper.isAuthorizing() && isActive)
			isActive = false;
	}

	/**
	 * 设置监听函数
	 */
	private void setListeners() {

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reports result code 203 with no data intent to the caller before closing.
				setResult(203,null);
				
				EditShareActivity.this.finish();
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Without a connection, only an error toast is shown and the share content is left
				// unchanged.
				if(NetworkUtils.isNetworkConnected()){
    				
    				// The hashtag and suffix are appended before either path, so the full text is
    				// already stored on shareContent when a login comes first.
    				shareContent.setContent(buildShareText());
    				
    				ShareManager shareHelper = ShareManager.getInstance();
    				
    				if (shareHelper.isAuthorized()) {
    					
    					// The channel posts the edited content with the stored account and keeps no
    					// listener. Setting shareSucceeded keeps onDestroy from reporting onCancel
    					// for a completed share.
    					shareHelper.share(shareContent, null);
    					shareSucceeded = true;
    					
    					EditShareActivity.this.finish();
    					
    				} else {
    					
    					String client = shareHelper.getPlatformName();
    					
    					// Only sina has a login path; an unauthorized share on any other platform
    					// does nothing.
    					if ("sina".equals(client)) {
    						
    					    loginHelper = new LoginHelper(EditShareActivity.this);
    					    
    						// The ShareResultListener receives the login outcome, and this
    						// activity is not closed here.
    						loginHelper.login(new ShareResultListener(EditShareActivity.this, "sina"),false);
    					}
    				}
    			}
    			else
    				toaster.show(R.drawable.toast_slice_wrong, R.string.network_err_title,R.string.network_err_message);
			}
		});

		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
		
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Recomputed on every edit with the same rule as setupContent. For example, with
				// 133 available, 140 typed shows 已超出 and 7.
				if ((s.length() <= 144-reservedLength)) {

					textStatus.setText("还可输入");
				} 
				else{
					textStatus.setText("已超出"); 
				}
				
				availableSize.setText(""+Math.abs(144-reservedLength-s.length()));
			}
		});
	}


	@Override
	protected void onDestroy(){
	    
	    // Bitmaps are recycled by hand only below Honeycomb; the checks skip slots whose download
	    // never filled them and bitmaps already recycled.
	    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && bitmaps!=null){
	        
            for(int i=0;i<bitmaps.length;i++){
                
                if(bitmaps[i] != null && !bitmaps[i].isRecycled())
                    bitmaps[i].recycle();
            }
        }
	    
	    // Closing without a completed share, whether by cancel, back or the error dialog, reports
	    // cancel to the manager's listener.
	    if(!shareSucceeded && ShareManager.getInstance().getListener() != null)
	        ShareManager.getInstance().getListener().cancel();
	    
	    super.onDestroy();
	}
	
	/**
	 * Downloads one image URL on a background thread and stores the decoded bitmap at its own
	 * index in the shared array.
	 */
	class ImageDownloadThread extends Thread{
        
		private String imageUrl;
        
		private int index;
        
        public ImageDownloadThread(String imageUrl, int index){
           
        	this.imageUrl = imageUrl;
           
        	this.index = index;
        }
        
        @Override
        public void run(){
            
        	InputStream inputStream = null;
        	
        	HttpURLConnection connection = null;
        	
            try {
                
            	connection = HttpUtil.openConnection(imageUrl);
            	
                inputStream = connection.getInputStream();
                
                // decodeStream returns null for data it cannot decode, which leaves that slot
                // empty but still triggers a redraw.
                Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                
                bitmaps[index] = bmp;
                
                refreshHandler.sendEmptyMessage(1);
                
                if(inputStream!=null)
                    inputStream.close();
                
            } catch (ClientProtocolException e) {
                
                e.printStackTrace();
            } catch (Throwable e) {
                
                // Throwable also catches errors such as running out of memory while decoding;
                // every failure is only logged.
                e.printStackTrace();
            }
            finally{
                
                // The stream is closed and the connection disconnected on every path, including
                // failures before the bitmap is stored.
                if(inputStream!=null){
                    
                    try {
                        
                    	inputStream.close();
                    } catch (IOException e) {}
                }
                
                if(connection!=null)
                	connection.disconnect();
            }
            
            super.run();
        }
    }
	
	class RefreshHandler extends Handler{
        
        @Override
        public void handleMessage(Message msg){
            
            // Code 1 is the only one sent, once for each finished download.
            switch(msg.what){
            
                case 1:
                    galleryAdapter.notifyDataSetChanged();
                break;
            }
            
            super.handleMessage(msg);
        }
    }
	
    /**
     * Builds the posted text from the editor. With no hashtag and an empty editor it uses the
     * title plus the suffix; with no hashtag it appends only the suffix; otherwise it joins
     * content, hashtag and suffix with single spaces. Example: content abc, tag t and suffix s
     * give "abc t s".
     */
    public String buildShareText(){
        String content = contentEdit.getText().toString();
        if(TextUtils.isEmpty(hashTag) && TextUtils.isEmpty(content)){
            
            content = prefixText + " " + suffixText;
        }else if(TextUtils.isEmpty(hashTag) && !TextUtils.isEmpty(content)){
            
            content = content + " " + suffixText;
        }else{
            
            content = content + " " + hashTag +" "+ suffixText;
        }
        
        return content;
    }
}
