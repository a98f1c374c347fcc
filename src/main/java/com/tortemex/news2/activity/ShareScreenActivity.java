/*
 * Lets the user decorate the screenshot held in AppConfig.shareScreenBitmap with one sticker
 * overlay and one text overlay, then share the result. A horizontal list fed by ScreenShotCache
 * shows stored sticker names in adapter mode 1 or stored comment texts in mode 2. Position 0 of
 * the list opens a picker or the comment editor instead of placing an item. The top bar's right
 * button captures the content layout into a new bitmap and hands it, along with the article
 * extras, to ShareDialog2. After a share, the chosen sticker and text are stored again. The static
 * screenshot is cleared when the page closes or is destroyed.
 */
package com.tortemex.news2.activity;

import unnamed.KeyboardUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.view.HorizontalListView;
import com.tortemex.news2.view.SingleTouchView;
import com.tortemex.news2.widget.IfengTop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.ActivityHelper;
import unnamed.ThemeHelper;
import unnamed.ShareManager;
import unnamed.AppConfig;
import unnamed.ScreenShotCache;
import unnamed.ShareDialog2;
import unnamed.SourceAdapter;

public class ShareScreenActivity extends Activity implements ShareDialog2.ShareDialogListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	/** 分享的用于编辑的截屏图片*/
	private RelativeLayout contentLayout;
	
	private TextView addTextButton;
	private TextView addImageButton;
	
	/** 文字编辑组件*/
	private View commentModule;
	private TextView submitButton;
	private TextView closeButton;
	private EditText commentEditText;
	
	private SingleTouchView textOverlay;
	private SingleTouchView imageOverlay;
	
	private HorizontalListView sourceList;
	private SourceAdapter sourceAdapter;
	
	/**
	 * Records whether the text overlay was already editable when touched. A following single click
	 * reopens the comment editor only in that case, so the first tap just selects the overlay.
	 */
	private boolean textSelected = false;
	
	/** 本地缓存的图片或文字列表*/
	private ArrayList<String> sourceImages = new ArrayList<String>();
	
	private String selectedText;
	private String selectedImagePath;
	
	private IfengTop topBar;
	
	private ScreenShotCache imageManager;
	/** 分享所使用的必要信息*/
	private String articleUrl;
	private String articleTitle;
	private String articleContent;
	private String documentId;
	private String articleSource;
	private Channel channel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.applyTheme(this, 1);
		
		// Without a screenshot the page finishes before any layout is set, so nothing below runs.
		if (AppConfig.shareScreenBitmap == null) {
			finish();
			return;
		}
		
		if (AppConfig.isNightMode) {
			setTheme(R.style.nightTheme);
		} else {
			setTheme(R.style.dayTheme);
		}
		setContentView(R.layout.share_screen);
		
		// get extra data
		Bundle b = getIntent().getExtras();
		// Without extras, the share fields stay null and are passed to ShareDialog2 as null.
		if(b != null) {
			articleUrl = b.getString("url");
			articleTitle = b.getString("title");
			articleContent = b.getString("content");
			documentId = b.getString("documentId");
			articleSource = b.getString("src");
			channel = b.getParcelable("extra.com.ifeng.news2.channel");
		}
		
		ImageView shareImageView = (ImageView) findViewById(R.id.share_content_screen);
		shareImageView.setImageBitmap(AppConfig.shareScreenBitmap);
		
		contentLayout = (RelativeLayout) findViewById(R.id.share_screen_content);
		contentLayout.setOnClickListener(this);
		
		addTextButton = (TextView) findViewById(R.id.share_screen_add_text);
		addImageButton = (TextView) findViewById(R.id.share_screen_add_image);
		addImageButton.setOnClickListener(this);
		addTextButton.setOnClickListener(this);
		
		sourceList = (HorizontalListView) findViewById(R.id.share_screen_image_src);
		imageManager = new ScreenShotCache(this);
		sourceImages = imageManager.getImageNames();
		sourceAdapter = new SourceAdapter(this, sourceImages, 1,
				imageManager);
		sourceList.setAdapter(sourceAdapter);
		sourceList.setOnItemClickListener(this);
		// The page opens on the sticker list: both tabs take the colours and grounds a tap on 加贴图 gives them (night or day).
		onClick(addImageButton);
		
		commentModule = findViewById(R.id.share_screen_comment_module);
		submitButton = (TextView) findViewById(R.id.detail_submit_comment_button);
		closeButton = (TextView) findViewById(R.id.detail_close_commment_button);
		commentEditText = (EditText) findViewById(R.id.detail_comment_editText);
		
		topBar = (IfengTop) findViewById(R.id.top);
		topBar.setRightButtonVisible(View.VISIBLE);
		// The top bar's right button (IfengTop makes it without a word) shares the finished picture.
		((TextView) topBar.findViewById(R.id.right_txt)).setText(R.string.share_screen_share);
		
		topBar.setAllContentClickListener(new IfengTop.AllContentClickListener() {
			@Override
			public void onBackClick() {
				closeScreen();
			}
			
			@Override
			public void onRightClick() {
				// when edit complete
				if (textOverlay != null) {
					// Both overlays leave edit mode before the layout is drawn into the cache, so
					// the capture shows them as they look outside editing.
					textOverlay.setEditable(false);
				}
				if (imageOverlay != null) {
					imageOverlay.setEditable(false);
				}
				
				contentLayout.setDrawingCacheEnabled(true);
				contentLayout.buildDrawingCache();
				Bitmap bitmap = contentLayout.getDrawingCache();
				// A copy is taken because destroyDrawingCache on the next line releases the cached
				// bitmap.
				Bitmap shareBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight());
				contentLayout.destroyDrawingCache();
				
				ShareDialog2 shareDialog = new ShareDialog2(ShareScreenActivity.this, shareBitmap,
						articleUrl, articleTitle, articleContent, documentId, articleSource,
						StatisticUtil.StatisticPageType.article, BaseShareUtil.ArticleType.other, channel);
				shareDialog.setListener(ShareScreenActivity.this);
				shareDialog.show(ShareScreenActivity.this);
			}
			
			@Override
			public void onTitleClick() {
				// do nothing
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.share_screen_content:
			// A tap on the picture outside the overlays ends editing for both.
			if (textOverlay != null) {
				textOverlay.setEditable(false);
			}
			if (imageOverlay != null) {
				imageOverlay.setEditable(false);
			}
			break;
		
		// 选择显示文字列表
		case R.id.share_screen_add_text:
			if (AppConfig.isNightMode) {
				addTextButton.setBackgroundColor(getResources().getColor(
						R.color.share_screen_action_bg_selected_night));
				addTextButton.setTextColor(getResources().getColor(
						R.color.share_screen_action_text_selected_night));
				
				addImageButton.setBackgroundColor(getResources().getColor(
						R.color.share_screen_action_bg_unselected_night));
				addImageButton.setTextColor(getResources().getColor(
						R.color.share_screen_action_text_unselected_night));
			} else {
				addTextButton.setBackgroundColor(getResources().getColor(
						R.color.share_screen_action_bg_selected));
				addTextButton.setTextColor(getResources().getColor(
						R.color.share_screen_action_text_selected));
				
				addImageButton.setBackgroundColor(getResources().getColor(
						R.color.share_screen_action_bg_unselected));
				addImageButton.setTextColor(getResources().getColor(
						R.color.share_screen_action_text_unselected));
			}
			
			// Switches the list to mode 2 (comment texts); onItemClick and buttonOnClick branch on
			// this mode.
			sourceImages = imageManager.getCommentNames();
			sourceAdapter.setData(sourceImages, 2);
			sourceAdapter.notifyDataSetChanged();
			break;
		// 选择显示图片列表
		case R.id.share_screen_add_image:
			if (AppConfig.isNightMode) {
				addImageButton.setBackgroundColor(getResources().getColor(
						R.color.share_screen_action_bg_selected_night));
				addImageButton.setTextColor(getResources().getColor(
						R.color.share_screen_action_text_selected_night));
				
				addTextButton.setBackgroundColor(getResources().getColor(
						R.color.share_screen_action_bg_unselected_night));
				addTextButton.setTextColor(getResources().getColor(
						R.color.share_screen_action_text_unselected_night));
			} else {
				addImageButton.setBackgroundColor(getResources().getColor(
						R.color.share_screen_action_bg_selected));
				addImageButton.setTextColor(getResources().getColor(
						R.color.share_screen_action_text_selected));
				
				addTextButton.setBackgroundColor(getResources().getColor(
						R.color.share_screen_action_bg_unselected));
				addTextButton.setTextColor(getResources().getColor(
						R.color.share_screen_action_text_unselected));
			}
			
			sourceImages = imageManager.getImageNames();
			sourceAdapter.setData(sourceImages, 1);
			sourceAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the add entry. In text mode it opens an empty comment editor, and in
		// sticker mode it starts the picker with request code 100.
		if (position == 0) {
			if (2 == sourceAdapter.getMode()) {
				selectedText = null;
				setCommentVisible(true);
				sendTxtMarkStatistic("blank");
			} else if (1 == sourceAdapter.getMode()) {
				Intent cropIntent = new Intent(this, ShareScreenCommentImageAcivity.class);
				startActivityForResult(cropIntent, 100);
			}
			return;
		}
		
		if (1 == sourceAdapter.getMode()) {
			// 操作界面事件的整体结构为：一定会有一个选中的对象，为了强调前台存在一个能够编辑的图片
			// 因此采用onClick之后设置isEditable=true的设计，再提前执行另一个的编辑结束事件
			if (imageOverlay == null) {
				createImageOverlay();
			} else {
				// to topmost
				contentLayout.removeView(imageOverlay);
				contentLayout.addView(imageOverlay);
			}
			if (textOverlay != null) {
				textOverlay.setEditable(false);
			}
			imageOverlay.setEditable(true);
			
			// For example, tapping position 3 loads the sticker named sourceImages.get(3) into the
			// overlay.
			selectedImagePath = sourceImages.get(position);
			imageOverlay.setImageBitamp(imageManager.loadImage(selectedImagePath));
			
			// 数据更新显示
			selectAdapterItem(position);
			
			//发送统计pv
			if (selectedImagePath.contains("init_")) {
				sendPicMarkStatistic("init");
			} else {
				sendPicMarkStatistic("udf");
			}
		} else if (2 == sourceAdapter.getMode()) {
			if (textOverlay == null) {
				createTextOverlay();
			} else {
				// to topmost
				contentLayout.removeView(textOverlay);
				contentLayout.addView(textOverlay);
			}
			textOverlay.setEditable(true);
			if (imageOverlay != null) {
				imageOverlay.setEditable(false);
			}
			// The text sticker gets the same tilt and size arguments here as in buttonOnClick.
			textOverlay.setImageDegree(-30);
			textOverlay.setImageBitamp(ScreenShotCache.createCommentBitmap(this,
					sourceImages.get(position), 34));
			selectedText = sourceImages.get(position);
			
			// 数据更新显示
			updateAdapterItem(position);
			sendTxtMarkStatistic("other");
		}
		
	}
	
	private void setCommentVisible(boolean visible) {
		if (visible) {
			commentModule.setVisibility(View.VISIBLE);
			commentEditText.setText(selectedText);
		} else {
			commentModule.setVisibility(View.GONE);
		}
		// The soft keyboard follows the editor: it is shown when the module opens and hidden when
		// it closes.
		KeyboardUtils.setKeyboardVisible(getApplicationContext(), commentEditText, visible);
	}
	
	public void buttonOnClick(View v) {
		if (v == submitButton) {
			String text = commentEditText.getText().toString();
			// Empty input adds nothing and only closes the editor.
			if (!TextUtils.isEmpty(text)) {
				imageManager.addComment(text);
				if (textOverlay == null) {
					createTextOverlay();
				}
				selectedText = text;
				textOverlay.setImageDegree(-30);
				textOverlay.setImageBitamp(ScreenShotCache.createCommentBitmap(this,
						selectedText, 34));
				// Marks item 1, the entry next to the add entry, and then reloads the comment list
				// only if it is the one on screen.
				updateAdapterItem(1);
				if (sourceAdapter.getMode() == 2) {
					sourceImages = imageManager.getCommentNames();
					sourceAdapter.setData(sourceImages, 2);
					sourceAdapter.notifyDataSetChanged();
				}
			}
			setCommentVisible(false);
		} else if (v == closeButton) {
			setCommentVisible(false);
		}
	}
	
	/** 统计文字mark的发送*/
	private void sendTxtMarkStatistic(String id) {
		new ActionStatistic.Builder().
		addType(StatisticUtil.StatisticRecordAction.txtmark).
		addId(id).
		builder().runStatistics();
	}
	
	/** 统计图片mark的发送*/
	private void sendPicMarkStatistic(String id) {
		new ActionStatistic.Builder().
		addType(StatisticUtil.StatisticRecordAction.picmark).
		addId(id).
		builder().runStatistics();
	}
	
	@Override
	protected void onActivityResult(final int requestCode,final int resultCode,final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 is the picker started from position 0. Any other request passes the listed
		// codes to ShareManager and then finishes this page.
		if (requestCode == 100) {
			Bitmap bitmap = null;
			int from = 0;
			// Result 10 carries a content Uri. The decoded bitmap is turned by the EXIF rotation
			// read from the backing file and counted as a user sticker (from = 2).
			if (resultCode == 10) {
				from = 2;
				Uri uri = data.getData();
				if (uri != null) {
					File imageFile = ScreenShotCache.getFileFromUri(this, uri);
					try {
						bitmap = ScreenShotCache.loadBitmapFromUri(this, uri);
					} catch (IOException e) {
						e.printStackTrace();
					}
					int orientation = ScreenShotCache.readExifRotation(imageFile.getAbsolutePath());
					if (bitmap != null) {
						bitmap = ScreenShotCache.rotateBitmap(bitmap, orientation);
						sendPicMarkStatistic("udf");
					}
				}
			} else if (resultCode == 11) {
				// Result 11 carries a drawable id. A missing id reads as 0 and leaves bitmap null,
				// so nothing is placed.
				int id = data.getIntExtra("image_from_drawable", 0);
				if (id != 0) {
					from = 1;
					bitmap = BitmapFactory.decodeResource(getResources(), id);
					sendPicMarkStatistic("init");
				}
			}
			if (bitmap != null) {
				if (imageOverlay == null) {
					createImageOverlay();
				}
				imageOverlay.setImageBitamp(bitmap);
				// 数据更新显示
				selectAdapterItem(1);
				
				// Stores the new sticker with its source (1 built-in, 2 user) and keeps its path
				// for onShareFinished.
				selectedImagePath = imageManager.saveImage(bitmap, from);
				
				// In text mode the sticker list is not shown, so it is reloaded only when mode 1
				// is active.
				if (sourceAdapter.getMode() == 1) {
					sourceImages = imageManager.getImageNames();
					sourceAdapter.setData(sourceImages, 1);
					sourceAdapter.notifyDataSetChanged();
				}
			}
		} else {
			if (requestCode == 32973
					|| requestCode == 10103
					|| requestCode == 10104
					|| requestCode == 600) {
				ShareManager.getInstance().onActivityResult(requestCode,
						resultCode, data);
			}
			finish();
		}
	}
	
	private void createTextOverlay() {
		textOverlay = new SingleTouchView(this);
		textOverlay.setSingleTouchListener(new SingleTouchView.OnSingleTouchListener() {
			@Override
			public void onTouched(SingleTouchView view) {
				// 点击表示可编辑，并移动到最顶端
				textSelected = view.isEditable();
				contentLayout.removeView(textOverlay);
				contentLayout.addView(textOverlay);
				if (imageOverlay != null) {
					imageOverlay.setEditable(false); // 不能和文字的编辑模式同时存在
				}
			}
			
			@Override
			public void onDeleted(SingleTouchView view) {
				// Clearing the field makes the next pick build a new overlay. Passing -1 clears
				// the highlighted list item.
				contentLayout.removeView(textOverlay);
				textOverlay = null;
				// 清除选区
				updateAdapterItem(-1);
			}
		});
		textOverlay.setSingleClickListener(new SingleTouchView.OnSingleClickListener() {
			@Override
			public void onSingleClick(SingleTouchView view) {
				if (textSelected) {
					setCommentVisible(true);
				}
			}
		});
		contentLayout.addView(textOverlay);
	}
	
	private void createImageOverlay() {
		imageOverlay = new SingleTouchView(this);
		imageOverlay.setSingleTouchListener(new SingleTouchView.OnSingleTouchListener() {
			@Override
			public void onTouched(SingleTouchView view) {
				// 点击表示可编辑，并移动到最顶端
				contentLayout.removeView(imageOverlay);
				contentLayout.addView(imageOverlay);
				if (textOverlay != null) {
					textOverlay.setEditable(false); // 不能和图片的编辑模式同时存在
				}
			}
			@Override
			public void onDeleted(SingleTouchView view) {
				contentLayout.removeView(imageOverlay);
				imageOverlay = null;
				// 清除选区
				selectAdapterItem(-1);
			}
		});
		contentLayout.addView(imageOverlay);
	}
	
	private void closeScreen() {
		// With the field already null, onDestroy skips its recycle step.
		AppConfig.shareScreenBitmap = null; 
		finish();
	}
	
	private void selectAdapterItem(int position) {
		sourceAdapter.setSelected(position);
		sourceAdapter.notifyDataSetChanged();
	}
	
	private void updateAdapterItem(int position) {
		sourceAdapter.updateItem(position);
		sourceAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onShareFinished() {
		// 进行保存状态工作，保存上一次这些内容信息
		if (!TextUtils.isEmpty(selectedImagePath)) {
			// The image is loaded before it is deleted, so the same bitmap can be saved again
			// under the source given by the "init_" test.
			Bitmap bitmap = imageManager.loadImage(selectedImagePath);
			imageManager.deleteImage(selectedImagePath);
			if (selectedImagePath.contains("init_")) {
				imageManager.saveImage(bitmap, 1);
			} else {
				imageManager.saveImage(bitmap, 2);
			}
		}
		if (!TextUtils.isEmpty(selectedText)) {
			// Removing and then adding the text stores it again without creating a second copy.
			imageManager.removeComment(selectedText);
			imageManager.addComment(selectedText);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reached when the page ends by another route, such as the finish after a share result.
		// The screenshot is recycled and the static reference dropped.
		if (AppConfig.shareScreenBitmap != null) {
			AppConfig.shareScreenBitmap.recycle();
			AppConfig.shareScreenBitmap = null;
		}
	}
}
