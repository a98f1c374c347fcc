/*
 * Updates the download buttons and progress bars of game cells from messages whose obj is a
 * DownloadRecord. idSets maps a numeric game id to the sequence numbers of the cells showing that
 * game, and each cell's views are found in the bound view by the tags id+"progress" and
 * id+"download". Message what 100 checks the network, asks before downloading off WiFi, and starts
 * or resumes the task; 101 to 104 change labels, progress and toasts; 105 goes through
 * handleRecord, which acts on the record status and may post 100 or 104 back here.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tortemex.android.games.bean.DownloadRecord;
import com.tortemex.android.games.task.ThreadTask;

import java.util.HashSet;
import java.util.Set;

/**
 * 下载UI管理对象
 * 
 */
public class DownloadHandler extends Handler {
	private Context context;
	private View view;
	/**
	 * One game can appear in several cells, so all the cell ids in its set are updated together.
	 */
	private SparseArray<Set<Integer>> idSets;
	/**
	 * Zero-length array used only as the monitor that serialises task lookup and start between
	 * handleMessage and handleRecord.
	 */
	private byte[] lock = new byte[0];
	/**
	 * Kept so a repeated network failure dismisses the previous settings dialog before showing a
	 * new one; a failed dismiss is ignored.
	 */
	private AlertDialog dialog;
	
	public DownloadHandler(Context context) {
		this(context, null);
	}
	
	public DownloadHandler(Context context, View view) {
		super();
		this.context = context;
		this.view = view;
		idSets = new SparseArray<Set<Integer>>();
	}

	/**
	 * Takes a new root view and id map, such as the one from SectionAdapter.getPopularizeIdSets; a
	 * null map becomes an empty one, so later lookups never see null.
	 */
	public void bind(View view, SparseArray<Set<Integer>> idSets) {
		this.view = view;
		if (idSets == null) {
			idSets = new SparseArray<Set<Integer>>();
		}
		this.idSets = idSets;
	}
	
	/**
	 * get returns the fresh set only when the key is absent, so the identity check detects a new
	 * key: addId(7, 3) on an empty map stores {3}, then addId(7, 5) adds to that same set.
	 */
	public void addId(int key, int id) {
		final Set<Integer> empty = new HashSet<Integer>();
		Set<Integer> notNull = idSets.get(key, empty);
		notNull.add(id);
		if(notNull == empty) {
			idSets.put(key, empty);
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		final DownloadRecord record = (DownloadRecord) msg.obj;
		if (record == null || view == null) {
			return;
		}
		
		// gameId is parsed as an int, so a non-numeric id throws NumberFormatException here.
		int ids = Integer.valueOf(record.gameId);
		// An unknown game gives an empty set, so the arrays are empty and no branch below touches
		// a view.
		Set<Integer> idSet = idSets.get(ids, new HashSet<Integer>());
		ProgressBar[] progresses = new ProgressBar[idSet.size()];
		final Button[] buttons = new Button[idSet.size()];
		int index = 0;
		// progresses[i] and buttons[i] come from the same id, and case 102 relies on that pairing;
		// either entry is null when no view carries the tag.
		for(int id : idSet) {
			progresses[index] = (ProgressBar) view.findViewWithTag(id + "progress");
			buttons[index] = (Button) view.findViewWithTag(id + "download");
			index ++;
		}

		switch (msg.what) {
		case 100:	// 初始添加
			// 先检查和设置网络
			if (!CommonUtils.isNetworkAvailable(context)) {
				if (dialog != null) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
				}
				dialog = CommonUtils.showNetworkSettingsDialog(context);
				return;
			}
			for(ProgressBar progress : progresses) {
				if (progress != null) {
					// The percent is computed in float so integer division does not truncate it:
					// 250 of 1000 gives 25, and a totalSize of 0 or less shows 0.
					progress.setProgress(record.totalSize > 0 ? (int) (100f * record.downloadedSize / record.totalSize) : 0);
				}
			}
			
			// 如果当前任务未下载，提示用户非wifi网络连接,下载会产生流量费用
			synchronized (lock) {
				ThreadTask task = TaskFactory.findTask(record.id);
				if (task == null || task.isFinished()) {					
					// Off WiFi the record is first marked 105 and saved with the continue label,
					// so cancelling leaves it in that state; only the positive button starts the
					// download.
					if (!CommonUtils.isWifiAvailable(context)) {
						for(Button button : buttons) {
							if (button != null) {
								button.setText(ResourceUtils.getStringId(context, "games_strings_download_button_goon_text"));
							}
						}
						
						record.status = 105;
						DownloadRecordDao dao = new DownloadRecordDao(context);
						dao.update(record);
						
						new AlertDialog.Builder(context).setTitle("下载提示：《" + 
								record.name + "》")
								.setMessage("非WiFi连接网络中，下载文件可能会产生较高的流量费用")
								.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ThreadTask task = TaskFactory.resumeOrStartDownload(context, DownloadHandler.this, record);
										// 检测下载任务的状态,进而控制下载按钮显示
										for(Button button : buttons) {
											if (button != null) {
												button.setText(task.status != ThreadTask.Status.PENDING ? 
														new StringBuilder().append(
																record.totalSize > 0 ? 
																(int) (100f * record.downloadedSize / record.totalSize) : 0
														).append("%").toString() :
														context.getResources().getString(ResourceUtils.getStringId(context, "games_strings_download_button_wait_text")));								
											}
										}
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();

						// Returning skips the shared label update below; the positive button
						// instead passes this handler to resumeOrStartDownload and sets the labels
						// itself.
						return;
					}
					// 直接开始任务下载
					task = TaskFactory.resumeOrStartDownload(context, this, record);
				}
				
				// 检测下载任务的状态,进而控制下载按钮显示
				task.setHandler(this);
				// A task still PENDING shows the wait text and any other status shows the current
				// percent; the setHandler call above also rebinds an already running task to this
				// handler.
				for(Button button : buttons) {
					if (button != null) {
						button.setText(task.status != ThreadTask.Status.PENDING ? 
								new StringBuilder().append(
										record.totalSize > 0 ? 
										(int) (100f * record.downloadedSize / record.totalSize) : 0
								).append("%").toString() :
								context.getResources().getString(ResourceUtils.getStringId(context, "games_strings_download_button_wait_text")));								
					}
				}
			}
			break;
		case 101:
			for(Button button : buttons) {
				if (button != null) {
					button.setText(ResourceUtils.getStringId(context, "games_strings_download_button_link_hint"));
				}
			}
			break;
		case 102:
			// Copies each bar's current value into its paired button as a percent.
			for(int i = 0; i < progresses.length; i++) {
				if (progresses[i] != null && buttons[i] != null) {
					buttons[i].setText(new StringBuilder().append(progresses[i].getProgress()).append("%").toString());
				}
			}
			break;
		case 103: // 修改进度
			// One ratio feeds both bars and labels, e.g. 300 of 1200 gives 25 and "25%".
			int ratio = (int) (100f * record.downloadedSize / record.totalSize);
			for(ProgressBar progress : progresses) {
				if (progress != null) {
					progress.setProgress(ratio);
				}
			}		
			for(Button button : buttons) {
				if (button != null) {
					button.setText(new StringBuilder().append(ratio).append("%").toString());
				}
			}
			break;
		case 104:	// 检测记录状态
			// 100, 101 and 105 show the continue label with either the error extra or the pause
			// hint; 102 shows the install label and the finish toast; any other status changes
			// nothing.
			switch (record.status) {
			case 100:
			case 101:
			case 105:	// 暂停状态
				for(Button button : buttons) {
					if (button != null) {
						button.setText(ResourceUtils.getStringId(context, "games_strings_download_button_goon_text"));					
					}
				}
				if (record.extras.containsKey("error")) {
					Toast.makeText(context, 
							new StringBuilder()
							.append(record.name)
							.append("，")
							.append(record.extras.getString("error"))
							.toString(), 
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context, 
							new StringBuilder()
							.append(record.name)
							.append("，")
							.append(context.getResources().getString(ResourceUtils.getStringId(context, "games_strings_download_pause_hint")))
							.toString(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 102:	// 下载成功
				for(Button button : buttons) {
					if (button != null) {
						button.setText(ResourceUtils.getStringId(context, "games_strings_download_button_install_text"));
					}
				}
				Toast.makeText(
						context, 
						new StringBuilder().append(record.name).append("，")
						.append(context.getResources().getString(ResourceUtils.getStringId(context, "games_strings_download_finish_hint"))).toString(), Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		case 105:
			handleRecord(record);
			break;
		}
	}
	
	/**
	 * Failed installs or launches reset totalSize to 0 and status to 100 and post what 100, so the
	 * download starts over through handleMessage; 105 simply posts 100 to resume. sendMessage only
	 * queues, so that handling runs after this method returns.
	 */
	public void handleRecord(DownloadRecord record) {
		Message msg = new Message();
		synchronized (lock) {
			switch (record.status) {
			case 102:
			case 103:
				// 直接安装
				boolean result = CommonUtils.installApk(context, record.filePath);
				if (result) {
					// A started install moves the status to 103 and saves it, so a later click
					// comes back to this same branch.
					record.status = 103;
					DownloadRecordDao dao = new DownloadRecordDao(context);
					dao.update(record);
					Toast.makeText(context, "启动安装中...", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "安装文件不存在，重新下载中", Toast.LENGTH_SHORT).show();
					// 修改并重启任务
					record.totalSize = 0;
					record.status = 100;
					msg.what = 100;
					msg.obj = record;
					sendMessage(msg);
				}
				break;
			case 104:	// 启动已安装的游戏
				boolean ok = CommonUtils.launchApp(context, record.packageName);
				if (ok) {
					ToastUtil.show(context, new StringBuilder().append(record.name).append("<启动游戏>").toString());
				} else {
					Toast.makeText(context, "打开失败，重新下载中", Toast.LENGTH_SHORT).show();
					// 修改并重启任务
					record.totalSize = 0;
					record.status = 100;
					msg.what = 100;
					msg.obj = record;
					sendMessage(msg);
				}
				break;
			case 105:	// 恢复并开始
				msg.what = 100;
				msg.obj = record;
				sendMessage(msg);
				break;
			default:
				// 下载中的任务
				ThreadTask task = TaskFactory.findTask(record.id);
				if (task != null && !task.isFinished()) {
					task.setHandler(this);// 更新与UI绑定对象
					task.pause();
					break;
				}
				record.status = 105;
				DownloadRecordDao dao = new DownloadRecordDao(context);
				dao.update(record);
				msg.what = 104;
				msg.obj = record;
				sendMessage(msg);
				break;
			}
		}
	}
}
