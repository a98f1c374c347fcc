/*
 * Downloads a file from byte zero with an HTTP GET, writes the body into a newly created local
 * file and keeps a DownloadRecord current through DownloadRecordDao and Handler messages. The
 * constructor zeroes the byte counts, sets state 100 and persists the record. onStart posts
 * message 101. onHeaders accepts only a 200 with a usable Content-Length, then picks storage,
 * creates the file and stream, stores the response metadata, sets state 101 and posts 102.
 * onResult appends chunks and posts throttled progress (103), and onFinish maps the end status to
 * a record state and posts 104, with error text kept under the bundle key "error".
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tortemex.android.games.bean.DownloadRecord;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

/**
 * 从头开始下载
 */
public class FreshDownloadTask extends HttpTask {

	private final DownloadRecordDao notifier;
	private final DownloadRecord record;
	/**
	 * Never null: buildHeaders returns an empty array when no headers are given, so setHeaders in
	 * buildRequest always gets an array.
	 */
	private Header[] headers;
	/**
	 * Null when no parameters were given; buildRequest checks for this before encoding.
	 */
	private List<NameValuePair> params;
	private Handler handler;
	private Context context;
	private BufferedOutputStream outputStream;
	private File file;
	/**
	 * Start of the current progress window, used both to throttle updates in onResult and to
	 * measure speed.
	 */
	private long lastUpdateTime;
	private Message message;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param handler
	 * @param record
	 */
	public FreshDownloadTask(Context context, Handler handler, DownloadRecord record) {
		// Passing null maps gives an empty header array and null params.
		this(context, handler, record, null, null);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param handler
	 * @param record
	 * @param headerMap
	 * @param paramMap
	 */
	public FreshDownloadTask(Context context, Handler handler, DownloadRecord record,
			Map<String, String> headerMap, Map<String, String> paramMap) {
		// 指定下载记录回调
		notifier = new DownloadRecordDao(context);
		this.context = context;
		// 指定主线程Handler
		this.handler = handler;
		// 生成Http请求头信息
		this.headers = buildHeaders(headerMap);
		// 生成Http请求参数信息
		this.params = buildParams(paramMap);
		// 指定下载下载记录
		this.record = record;

		// 保存taskId到下载记录Bundle里
		this.record.bundle.putInt("task_id", this.taskId);

		// 初始化下载状态
		this.record.downloadedBytes = 0;
		this.record.totalBytes = 0;
		// The counters are zeroed because this task rewrites the file from the first byte, and the
		// record is persisted before any network work.
		this.record.state = 100;

		// 通知调用者下载状态
		notifyRecord();
	}

	@Override
	public void setHandler(Handler handler) {
		// A null handler is ignored, so the previous one keeps receiving messages.
		if (handler != null) {
			this.handler = handler;
		}
	}

	@Override
	public DownloadRecord getRecord() {
		return record;
	}

	@Override
	public boolean isSerial() {
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clears an error left by an earlier run, so onFinish's containsKey checks only see errors
		// raised by this run.
		this.record.bundle.remove("error");
		this.message = new Message();
		this.message.what = 101;
		this.message.obj = record;
		handler.sendMessage(message);
	}

	@Override
	public void onHeaders(int statusCode, Map<String, String> headerMap) {
		super.onHeaders(statusCode, headerMap);

		// 下载响应成功
		if (statusCode == HttpStatus.SC_OK && null != headerMap) {

			String contentLenght = CommonUtils.getMapValue("Content-Length", headerMap);
			// A missing header gives 0 and fails the check below; a non-numeric value makes
			// Long.valueOf throw NumberFormatException. "1048576" gives 1048576.
			this.record.totalBytes = TextUtils.isEmpty(contentLenght) ? 0 : Long.valueOf(contentLenght);

			// 无法获取文件大小
			if (this.record.totalBytes == 0) {
				this.record.bundle.putString("error", "连接错误");
				reportError();
				return;
			}

			// 检查设备和手机存储空间是否满足需要
			String path = CommonUtils.getAvailableStoragePath(context, this.record.totalBytes);
			if (TextUtils.isEmpty(path)) {
				this.record.bundle.putString("error", "存储容量不足");
				reportError();
				return;
			}

			// 存储目录，同名文件则删除
			this.file = new File(path);
			// A plain file sitting at the directory path is removed so prepareFile can create the
			// directory there.
			if (this.file.exists() && !this.file.isDirectory()) {
				this.file.delete();
			}

			// 创建文件和文件流
			if (!prepareFile() || !openStream()) {
				this.record.bundle.putString("error", "文件创建失败");
				reportError();
				return;
			}

			// 为下载任务和下载记录指定文件地址
			this.record.filePath = this.file.getAbsolutePath();

			// Server有可能返回当前信息
			String eTag = CommonUtils.getMapValue("eTag", headerMap);
			if (!TextUtils.isEmpty(eTag)) {
				this.record.eTag = eTag;
			}

			// ResumeDownloadTask later refuses to continue unless the server returns this same
			// Last-Modified value.
			String lastModified = CommonUtils.getMapValue("Last-Modified", headerMap);
			if (!TextUtils.isEmpty(lastModified)) {
				this.record.lastModified = lastModified;
			}
			String contentType = CommonUtils.getMapValue("Content-Type", headerMap);
			if (!TextUtils.isEmpty(contentType)) {
				this.record.contentType = contentType;
			}
			lastUpdateTime = System.currentTimeMillis();
			this.record.bundle.putLong("startDownloadTime", lastUpdateTime);
			// These two bundle values mark the start of the first speed window.
			this.record.bundle.putLong("startDownloadByte", this.record.downloadedBytes);
			// Must be set before any chunk arrives, because onResult drops data and cancels unless
			// the state is 101.
			this.record.state = 101;
			notifyRecord();

			this.message = new Message();
			this.message.what = 102;
			this.message.obj = record;
			this.handler.sendMessage(message);
		}
		// 下载响应错误
		else {
			this.record.bundle.putString("error", "连接错误");
			reportError();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResult(Object object) {

		// 下载暂停或终止
		if (isCancelled() || this.record.state != 101) {
			cancel();
			return;
		}

		try {
			this.outputStream.write((byte[]) object);
			// Flushing after each chunk pushes the buffered bytes to the file at once.
			this.outputStream.flush();
			this.record.downloadedBytes += ((byte[]) object).length;
			// Progress is posted only after more than 1500 ms since the last post, or when the
			// byte count reaches totalBytes exactly, so the last chunk is reported.
			if (System.currentTimeMillis() - lastUpdateTime > 1500
					|| this.record.downloadedBytes == this.record.totalBytes) {
				notifyRecord();
				lastUpdateTime = System.currentTimeMillis();

				// 每一次更新下载速度
				final long count = this.record.downloadedBytes
						- this.record.bundle.getLong("startDownloadByte");
				final long time = lastUpdateTime
						- this.record.bundle.getLong("startDownloadTime");
				// Adding 1 to the elapsed time avoids dividing by zero. For example, 3,000,000
				// bytes over 1,499 ms gives 3,000,000 * 1000 / 1500 = 2,000,000 bytes per second.
				this.record.speed = count * 1000 / (time + 1);
				// 重新记录当前下载信息
				this.record.bundle.putLong("startDownloadTime", lastUpdateTime);
				this.record.bundle.putLong("startDownloadByte", this.record.downloadedBytes);
				this.message = new Message();
				this.message.what = 103;
				this.message.obj = this.record;
				this.handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.record.bundle.putString("error", "文件写入失败");
			reportFailure();
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onFinish() {
		super.onFinish();
		this.record.speed = 0;
		closeStream();
		// 根据任务结束状态更新下载记录
		try {
			// Every outcome except a FINISHED download that parses as an archive ends with this
			// state.
			int state = 105;
			switch (status) {
			case CANCEL:
				// After a cancel the counters are reset, so the record no longer shows partial
				// progress.
				this.record.downloadedBytes = 0;
				this.record.totalBytes = 0;
				if (!this.record.bundle.containsKey("error")) {
					this.record.bundle.putString("error", "下载错误");
				}
				break;
			case FAILURE:
			case PENDING:
			case RUNNING:
				if (!this.record.bundle.containsKey("error")) {
					this.record.bundle.putString("error", "下载错误");
				}
				break;
			case FINISHED:
				// 判断文件是否可以安装
				PackageInfo info = CommonUtils.getArchiveInfo(this.context, this.record.filePath);
				if (null != info) {
					ToastUtil.show(this.context, "所有游戏<下载完成>");
					ToastUtil.show(this.context, this.record.name + "<下载完成>");
					state = 102;
					this.record.packageName = info.packageName;
					this.record.versionName = info.versionName;
					this.record.finishTime = System.currentTimeMillis();
				} else {
					this.record.bundle.putString("error", "文件解析错误");
					this.record.downloadedBytes = 0;
					this.record.totalBytes = 0;
				}
				break;
			case DESTROIED:
				// A destroyed task leaves the record as it is and posts nothing; the finally block
				// still calls cancel.
				return;
			default:
				break;
			}
			this.record.state = state;
			notifyRecord();
	
			// 通知任务线程，下载成功或暂停
			this.message = new Message();
			this.message.what = 104;
			this.message.obj = this.record;
			this.handler.sendMessage(message);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return and any exception.
			this.cancel();
		}

	}

	public void notifyRecord() {
		notifier.update(this.record);
	}

	/**
	 * 创建文件
	 * 
	 * @return
	 */
	private boolean prepareFile() {
		boolean success = false;
		String fileName = CommonUtils.getFileNameFromUrl(record.url);
		if (!TextUtils.isEmpty(fileName)) {
			// Here this.file is still the storage directory. It is replaced by a child file named
			// gameId-version-fileName, for example gameId 12, version 3 and "a.apk" give
			// "12-3-a.apk".
			if (this.file.exists() || this.file.mkdirs()) {
				this.file = new File(this.file, this.record.gameId + "-" + this.record.version +
						"-" + fileName);
				success = true;
			}
		}
		return success;
	}

	/**
	 * 关闭文件流
	 */
	private void closeStream() {
		if (null != this.outputStream) {
			try {
				this.outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开启文件流
	 * 
	 * @return
	 */
	private boolean openStream() {
		boolean success = false;
		try {
			// FileOutputStream truncates an existing file of the same name, which suits a fresh
			// download.
			this.outputStream = new BufferedOutputStream(new FileOutputStream(this.file));
			CommonUtils.chmodFile("644", this.file.getAbsolutePath());
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public HttpUriRequest buildRequest() throws IllegalArgumentException {
		String url = this.record.url;
		if (!TextUtils.isEmpty(url) && null != this.params) {
			final String paramString = URLEncodedUtils.format(this.params, "UTF-8");
			if (!url.contains("?")) {
				url += "?" + paramString;
			} else {
				url += "&" + paramString;
			}
		}
		final HttpGet get = new HttpGet(url);
		get.setHeaders(this.headers);
		return get;
	}

	/**
	 * 构建Header参数
	 * 
	 * @param param
	 * @return
	 */
	protected Header[] buildHeaders(Map<String, String> param) {
		Header[] headers = null;
		// Headers appear in the map's iteration order.
		if (null != param && param.size() > 0) {
			headers = new Header[param.size()];
			int i = 0;
			for (Map.Entry<String, String> entry : param.entrySet()) {
				headers[i++] = new BasicHeader(entry.getKey(), entry.getValue());
			}
		} else {
			headers = new Header[] {};
		}
		return headers;
	}

	/**
	 * 构建Http Get请求参数
	 * 
	 * @param param
	 */
	protected List<NameValuePair> buildParams(Map<String, String> param) {
		// An empty or null map gives null rather than an empty list.
		List<NameValuePair> params = null;
		if (null != param && param.size() > 0) {
			params = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : param.entrySet()) {
				params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		return params;
	}

}
