/*
 * Fills one grid of game cells from a GamePopularize array, showing each game's details plus a
 * download button and progress bar that reflect its DownloadRecord status. Views are tagged with
 * the item's sequenceNumber plus a suffix, and DownloadHandler uses those tags to find them. A
 * button click hands an existing record to the download handler as what 105, or creates, checks
 * and inserts a new record and posts what 100. Icons come from the fragment's bitmap cache by file
 * path; otherwise a request message goes to the fragment's image handler.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.android.games.activity.PopularizeFragment;
import com.tortemex.android.games.activity.TabMainActivity;
import com.tortemex.android.games.bean.DownloadRecord;
import com.tortemex.android.games.bean.GameDetail;
import com.tortemex.android.games.bean.GamePopularize;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class PopularizeAdapter extends BaseAdapter {
	private GamePopularize[] popularizes;
	private LayoutInflater inflater;
	private TabMainActivity activity;
	private PopularizeFragment fragment;
	/**
	 * Taken once from the fragment in the constructor; all click messages go to this instance.
	 */
	private DownloadHandler handler;

	public PopularizeAdapter(TabMainActivity activity,PopularizeFragment fragment, GamePopularize[] data) {
		this.activity = activity;
		this.fragment = fragment;
		inflater = LayoutInflater.from(activity);
		popularizes = data;
		handler = fragment.getDownloadHandler();
	}

	@Override
	public int getCount() {
		return popularizes.length;
	}

	@Override
	public Object getItem(int position) {
		return popularizes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public GamePopularize[] getPopularizes() {
		return popularizes;
	}
	
	public void refresh(){
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(ResourceUtils.getLayoutId(activity,
					"games_layout_simplify_game_detail_option"), null);
		}
		// Recycled views keep their ViewHolder in the tag, so the findViewById lookups run only
		// for freshly inflated cells.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.layout = (RelativeLayout) convertView.findViewById(ResourceUtils.getViewId(activity, "layout"));
			holder.icon = (ImageView) convertView.findViewById(ResourceUtils.getViewId(activity,"ico"));
            holder.name = (TextView) convertView.findViewById(ResourceUtils.getViewId(activity,"name"));
            holder.size = (TextView) convertView.findViewById(ResourceUtils.getViewId(activity,"size"));
            holder.category = (TextView) convertView.findViewById(ResourceUtils.getViewId(activity,"category"));
            holder.progress = (ProgressBar) convertView.findViewById(ResourceUtils.getViewId(activity,"progress"));
            holder.download = (Button) convertView.findViewById(ResourceUtils.getViewId(activity,"download"));
			convertView.setTag(holder);
		}
		GamePopularize gp = (GamePopularize) getItem(position);
		final GameDetail detail = gp.detail;
		final int idx = gp.sequenceNumber;
		
		// Tags are reset on every bind because a recycled view may have shown another item;
		// sequenceNumber 4 gives "4progress" and "4download", the tags DownloadHandler searches
		// for.
		holder.icon.setTag(idx+"ico");
		holder.progress.setTag(idx+"progress");
		holder.download.setTag(idx+"download");
		
		// 设置默认图
        holder.icon.setImageResource(ResourceUtils.getDrawableId(activity, "games_pic_game_default_icon"));
		holder.name.setText(detail.name);
		holder.size.setText(detail.size);
		holder.category.setText(detail.category);
		// The default icon, full bar and plain download label clear whatever a recycled view last
		// showed; the status switch below overrides them.
		holder.progress.setProgress(100);
        holder.download.setText(ResourceUtils.getStringId(activity, "games_strings_download_button_text"));
        
        DownloadRecord record = detail.downloadRecord;
        if (record != null) {
        	int ratio = 0;
        	// 100 and 101 show the ratio (40 of 160 gives 25), labelled with the percent only once
        	// startTime is positive and with the wait text before that; 105 shows the same ratio
        	// with the continue label; 102 and 103 show install, and 104 shows open.
        	switch (record.status) {
            case 100:
            case 101:
            	if (record.totalSize > 0) {
            		ratio = (int) (100f * record.downloadedSize / record.totalSize);
            	}
            	holder.progress.setProgress(ratio);
            	holder.download.setText(
            			record.startTime > 0 ? 
            			new StringBuilder().append(ratio).append("%").toString() :						
            			activity.getResources().getString(ResourceUtils.getStringId(activity, "games_strings_download_button_wait_text")));
                break;
            case 102:
            case 103:
            	holder.download.setText(ResourceUtils.getStringId(activity, "games_strings_download_button_install_text"));
                break;
            case 104:
            	holder.download.setText(ResourceUtils.getStringId(activity, "games_strings_download_button_open_text"));
                break;
            case 105:
            	if (record.totalSize > 0) {
            		ratio = (int) (100f * record.downloadedSize / record.totalSize);
            	}
            	holder.progress.setProgress(ratio);
                holder.download.setText(ResourceUtils.getStringId(activity, "games_strings_download_button_goon_text"));
                break;
            }
        }
		
		// The listener is set on every bind so it captures this item's detail.
		holder.download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The record is read at click time, so a record created by an earlier click is
				// reused instead of a new one being made.
				DownloadRecord record =  detail.downloadRecord;
				if (record != null) {
					Message msg = Message.obtain(handler, 105, record);
					msg.sendToTarget();
				} else {
					ToastUtil.show(activity, "所有游戏<点击下载>");
					ToastUtil.show(activity, new StringBuilder().append(detail.name).append("<首页下载>").toString());
					DownloadRecordDao dao = new DownloadRecordDao(activity);
					// New records get recomId "0" and status 100, the same recomId the duplicate
					// query below matches on.
					final DownloadRecord info = new DownloadRecord();
					info.recomId = "0";
					info.gameId = detail.gameId;
					info.iconUrl = detail.iconUrl;
					info.name = detail.name;
					info.downloadUrl = detail.downloadUrl;
					info.createTime = System.currentTimeMillis();
					info.status = 100;
					
					if (TextUtils.isEmpty(info.gameId) 
							|| TextUtils.isEmpty(info.downloadUrl)) {
						Toast.makeText(activity, 
								new StringBuilder().append(info.name)
								.append("，下载取消； ").append("原因：信息不全")
								.toString(), Toast.LENGTH_LONG).show();
						// Exit is reported before this early return so every enter has a matching
						// exit.
						NBSActionInstrumentation.onClickEventExit();
						return;
					}
					
					Cursor cursor = null;
					try {
						// A row already stored for the same game and recomId is adopted and posted
						// as 105 rather than inserting a duplicate.
						cursor = dao.query(null, "game_id=? AND recom_id=?",
								new String[] { info.gameId, info.recomId }, null, null, null);
						if (cursor.getCount() > 0) {
							DownloadRecord existing = DownloadTable.fromCursor(cursor);
							detail.downloadRecord = existing;
							Toast.makeText(
									activity,
									new StringBuilder().append(existing.name)
											.append(" 已存在下载任务").toString(),
									Toast.LENGTH_SHORT).show();
							Message msg = Message.obtain(handler,
									105, existing);
							msg.sendToTarget();
						} else {
							long result = dao.insert(info);
							// Only a successful insert attaches the record to detail and posts
							// what 100 to start the download; -1 is treated as failure and only
							// shows a toast.
							if (result != -1) {
								detail.downloadRecord = info;
								Message msg = Message.obtain(handler,
										100, info);
								msg.sendToTarget();
							} else {
								Toast.makeText(activity,
										new StringBuilder().append(info.name)
												.append(" 添加下载失败").toString(),
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						// Any exception from the query, the cursor read or the insert ends in a
						// generic toast; the cursor is closed in finally either way.
						Toast.makeText(activity, "增加下载时出现问题，请重试", Toast.LENGTH_SHORT).show();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		if (!TextUtils.isEmpty(detail.iconUrl)) {
			if(!TextUtils.isEmpty(detail.iconPath)) {
				try {
					// The path is both the cache key and the file to decode. A null result clears
					// iconPath so the request below runs; an exception leaves iconPath set, so no
					// request is sent on this bind.
					Bitmap bitmap = fragment.getBitmapCache().loadBitmap(detail.iconPath, detail.iconPath);
					if(bitmap != null) {
						holder.icon.setImageBitmap(bitmap);
					} else {
						detail.iconPath = null;
					}
				} catch (Exception e) {
				}
			}
			if (TextUtils.isEmpty(detail.iconPath)) {
				Bundle bundle = new Bundle();
				bundle.putString("http_request_url", detail.iconUrl);
				bundle.putParcelable("tag_id", gp);
				// The bundle carries the icon URL and the item itself; what 140 is handled by the
				// fragment's image handler.
				Message msg = Message.obtain(fragment.getImageHandler(), 140, bundle);
				msg.sendToTarget();			
			}
		}
		// border
		int resId = (position + 1) % 4 == 0 ? 0 : ResourceUtils.getDrawableId(activity, "games_drawable_border_right_shape");
		// Every fourth cell (positions 3, 7, ...) gets no background, and all others get the
		// right-border drawable.
		holder.layout.setBackgroundResource(resId);
		return convertView;
	}

	/**
	 * Caches one cell's child views and is stored as the cell's tag.
	 */
	class ViewHolder{
		public RelativeLayout layout;
		public ImageView icon;
		public TextView name;
		public TextView size;
		public TextView category;
		public ProgressBar progress;
		public Button download;
	}
}
