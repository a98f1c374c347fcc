/*
 * Creates, prioritises and starts tasks, and looks up existing ones through WorkerScheduler.
 * Cached requests run at priority 4, bundle requests at 5 and downloads at 3; for downloads an
 * unfinished task with the same id is reused instead of starting a second one.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.tortemex.android.games.bean.DownloadRecord;
import com.tortemex.android.games.task.ThreadTask;

import java.util.List;

public class TaskFactory {


    public static ThreadTask startCachedTask(Context context, Handler handler, Bundle data){
		ThreadTask task=new CachedHttpTask(context,handler,data);
		task.setPriority(4);
		task.start();
		return task;
	}

    public static ThreadTask startBundleTask(Handler handler, Bundle data){
        ThreadTask task=new BundleRequestTask<>(handler,data);
        task.setPriority(5);
        task.start();
        return task;
    }

    public static ThreadTask startBundleTaskAlt(Handler handler, Bundle data){
        // Builds and starts the same task as startBundleTask.
        ThreadTask task=new BundleRequestTask<>(handler,data);
        task.setPriority(5);
        task.start();
        return task;
    }
	
	public static ThreadTask resumeOrStartDownload(Context context, Handler handler, DownloadRecord info){
		ThreadTask task=findTask(info.id);
		// A live task only gets the new handler and is returned without being restarted.
		if(task!=null&&!task.isFinished())
			task.setHandler(handler);
		else{
			// Status 101 always resumes, 105 resumes only when bytes were already downloaded and
			// otherwise starts afresh, and any other status starts afresh.
			switch(info.status){
				case 101:
					task=new ResumeDownloadTask(context,handler,info);
					break;
				case 105:
					task=info.downloadedBytes>0?new ResumeDownloadTask(context,handler,info):new FreshDownloadTask(context,handler,info);
					break;
				default:
					task=new FreshDownloadTask(context,handler,info);
			}
			
			task.setPriority(3);
			task.start();
		}
		
		return task;
	}
	
	public static List<ThreadTask> getAllTasks(){
		return WorkerScheduler.getInstance().getActiveTasks();
	}
	
	public static ThreadTask findTask(int id){
		return WorkerScheduler.getInstance().findTask(id);
	}
	
}
