/*
 * Continues a partial download by requesting only the missing bytes with an HTTP Range header and
 * writing them into the existing file from the recorded offset. The constructor keeps the stored
 * counters, sets state 101 and persists the record. onStart checks the saved path, the file and
 * free space, limits downloadedBytes to the file's length and appends the Range header before
 * posting 101. onHeaders treats a 416 whose total matches the file length as finished, and accepts
 * a 206 only when Last-Modified matches the record before opening the file at the offset. onResult
 * and onFinish then report progress (103) and the final result (104) through the record and
 * Handler.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tortemex.android.games.bean.DownloadRecord;
import com.tortemex.android.games.task.ThreadTask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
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
 * 断点续传
 */
public class ResumeDownloadTask extends HttpTask {

	private final DownloadRecordDao notifier;
	private final DownloadRecord record;
	private Header[] headers;
	private List<NameValuePair> params;
	private Handler handler;
	private Context context;
	/**
	 * Opened in "rwd" mode, so each write of file content is written synchronously to storage.
	 */
	private RandomAccessFile randomFile;
	private File file;
	private long lastUpdateTime;
	private Message message;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param handler
	 * @param record
	 */
	public ResumeDownloadTask(Context context, Handler handler, DownloadRecord record) {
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
	public ResumeDownloadTask(Context context, Handler handler, DownloadRecord record,
			Map<String, String> headerMap, Map<String, String> paramMap) {
		// 指定下载记录回调
		notifier = new DownloadRecordDao(context);
		this.context = context;
		// 指定主线程Handler
		this.handler = handler;
		// 指定下载下载记录
		this.record = record;
		// 生成Http请求头信息
		this.headers = buildHeaders(headerMap);
		// 生成Http请求参数信息
		this.params = buildParams(paramMap);
		// 保存taskId到下载记录Bundle里
		this.record.bundle.putInt("task_id", this.taskId);
		// 初始化下载状态
		this.record.state = 101;
		// 通知调用者下载状态
		notifyRecord();
	}

	@Override
	public void setHandler(Handler handler) {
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
		// Removes an error from an earlier run so onFinish's fallback messages apply only to this
		// run.
		this.record.bundle.remove("error");

		if (TextUtils.isEmpty(this.record.filePath)) {
			this.record.bundle.putString("error", "文件信息丢失");
			reportError();
		} else {
			this.file = new File(this.record.filePath);

			// 检测文件完整性
			if (!this.file.exists() || !this.file.isFile()) {
				this.record.bundle.putString("error", "文件不存在");
				reportError();
			}
			// 检查设备和手机存储空间是否满足需要
			else if (!CommonUtils.hasEnoughSpace(this.file.getAbsolutePath(), this.record.totalBytes)) {
				this.record.bundle.putString("error",
						(this.file.getAbsolutePath().contains(CommonUtils.getPackageName(this.context)) ? "手机" : "SD") + "存储不足");
				reportFailure();
			} else {
				// 已下载字节数不超过文件当前长度
				this.record.downloadedBytes = this.file.length() < this.record.downloadedBytes ? this.file
						.length() : this.record.downloadedBytes;

				// The new array is one slot longer with Range last, for example "bytes=4096-".
				// buildRequest reads this.headers, so the Range is sent only if onStart has
				// already run.
				Header[] newHeaders = new Header[this.headers.length + 1];
				newHeaders[newHeaders.length - 1] = new BasicHeader("Range", "bytes="
						+ this.record.downloadedBytes + "-");
				System.arraycopy(this.headers, 0, newHeaders, 0, this.headers.length);
				this.headers = newHeaders;
				this.message = new Message();
				this.message.what = 101;
				this.message.obj = record;
				this.handler.sendMessage(message);
			}
		}
	}

	@Override
	public void onHeaders(int statusCode, Map<String, String> headerMap) {
		super.onHeaders(statusCode, headerMap);
		// 根据Content-Range判断是否已下载完毕
		if (statusCode == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
			String range = CommonUtils.getMapValue("Content-Range", headerMap);
			if (TextUtils.isEmpty(range) || !range.endsWith("/" + this.file.length())) {
				this.record.bundle.putString("error", "文件解析错误");
				reportError();
			} else {
				// 完成下载
				this.status = ThreadTask.Status.FINISHED;
				this.cancel();
			}
		}
		// 下载响应成功
		else if (statusCode == HttpStatus.SC_PARTIAL_CONTENT && null != headerMap) {

			// Starts the first progress window, and its value is also stored as the speed window
			// start below.
			lastUpdateTime = System.currentTimeMillis();

			String lastModified = CommonUtils.getMapValue("Last-Modified", headerMap);
			// 无修改时间信息，退出
			if (TextUtils.isEmpty(lastModified)) {
				// No error text is set on this path, so onFinish may add its fallback message.
				reportFailure();
			} else if (!lastModified.equalsIgnoreCase(this.record.lastModified)) {
				// 与之前下载时的Last-Modified时间不一致
				this.record.bundle.putString("error", "检测到新版本");
				reportError();
			} else {
				// 开启随机读写
				try {
					this.randomFile = new RandomAccessFile(this.file, "rwd");
					// Writes start at the offset and overwrite anything stored from there on.
					this.randomFile.seek(this.record.downloadedBytes);
				} catch (IOException e1) {
					e1.printStackTrace();
					reportFailure();
					return;
				}

				this.record.bundle.putLong("startDownloadTime", lastUpdateTime);
				this.record.bundle.putLong("startDownloadByte", this.record.downloadedBytes);
				this.message = new Message();
				this.message.what = 102;
				this.message.obj = this.record;
				this.handler.sendMessage(this.message);
			}
		}
		// 下载响应错误
		else {
			reportFailure();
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
			// No flush is needed because the file was opened in "rwd" mode.
			this.randomFile.write((byte[]) object);
			this.record.downloadedBytes += ((byte[]) object).length;
			if (System.currentTimeMillis() - lastUpdateTime > 1500
					|| this.record.downloadedBytes == this.record.totalBytes) {
				notifyRecord();
				lastUpdateTime = System.currentTimeMillis();

				// 每一次更新下载速度
				final long count = this.record.downloadedBytes
						- this.record.bundle.getLong("startDownloadByte");
				final long time = lastUpdateTime
						- this.record.bundle.getLong("startDownloadTime");
				// The elapsed time plus 1 avoids division by zero; 500,000 bytes in 999 ms gives
				// 500,000 * 1000 / 1000 = 500,000 bytes per second.
				this.record.speed = count * 1000 / (time + 1);
				// 重新记录当前下载信息
				this.record.bundle.putLong("startDownloadTime", lastUpdateTime);
				this.record.bundle.putLong("startDownloadByte", this.record.downloadedBytes);
				this.message = new Message();
				this.message.what = 103;
				this.message.obj = this.record;
				this.handler.sendMessage(this.message);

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
		closeFile();
		// 根据任务结束状态更新下载记录
		try {
			// Every outcome except a parsable FINISHED download ends with this state.
			int state = 105;
			switch (status) {
			case CANCEL:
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
					// The fallback text here differs from the one used for CANCEL.
					this.record.bundle.putString("error", "连接失败");
				}
				break;
			case FINISHED:
				// 判断文件是否可以安装
				PackageInfo info = CommonUtils.getArchiveInfo(this.context, this.record.filePath);
				if (null != info) {
					// The application context is passed for the toasts rather than the task's
					// context.
					ToastUtil.show(this.context.getApplicationContext(), "所有游戏<下载完成>");
					ToastUtil.show(this.context.getApplicationContext(), this.record.name + "<下载完成>");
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
				// The record is left unchanged and no message is posted; the finally block still
				// calls cancel.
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
			this.handler.sendMessage(this.message);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit from the try block.
			this.cancel();
		}

	}

	public void notifyRecord() {
		notifier.update(this.record);
	}

	/**
	 * 关闭文件流
	 */
	private void closeFile() {
		if (null != this.randomFile) {
			try {
				this.randomFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public HttpUriRequest buildRequest() throws IllegalArgumentException {
		String url = this.record.url;
		// Parameters are appended with "?" or "&" depending on whether the URL already has a
		// query.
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
		if (null != param && param.size() > 0) {
			headers = new Header[param.size()];
			int i = 0;
			for (Map.Entry<String, String> entry : param.entrySet()) {
				headers[i++] = new BasicHeader(entry.getKey(), entry.getValue());
			}
		} else {
			// An empty array rather than null is needed because onStart reads headers.length and
			// copies it with arraycopy.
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
		// Null means buildRequest leaves the URL unchanged.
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
