package com.tortemex.news2.commend;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.ICommandInterface;
import unnamed.ShellProcess;
import unnamed.ThreadUtil;

public class CommandService extends Service {

    private CommandBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new CommandBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new CommandBinder();
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        stopSelf();
        return false;
    }

    @Override
    public void onDestroy() {
        if (binder != null) {
            binder.release();
            binder = null;
        }
        super.onDestroy();
        Process.killProcess(Process.myPid());
    }

    class CommandBinder extends ICommandInterface.Stub {

        private Map<String, ShellProcess> tasks;
        private Lock lock;
        private Thread watchdog;

        public CommandBinder() {

            tasks = new HashMap<>();
            lock = new ReentrantLock();
            watchdog = new Thread(CommandBinder.class.getName()) {
                @Override
                public void run() {
                    while (watchdog == this && !isInterrupted()) {
                        if (null != tasks && tasks.size() > 0) {
                            try {
                                lock.lock();
                                for (ShellProcess process : tasks.values()) {
                                    // a timed-out command takes the whole service process down
                                    if (process.isTimedOut()) {
                                        Process.killProcess(Process.myPid());
                                    }
                                    if (watchdog != this && isInterrupted()) {
                                        break;
                                    }
                                }
                            } finally {
                                lock.unlock();
                            }
                        }
                        ThreadUtil.sleep(1000 * 10);
                    }
                }
            };
            watchdog.setDaemon(true);
            watchdog.start();
        }

        protected void release() {
            if (watchdog != null) {
                watchdog.interrupt();
                watchdog = null;
            }
            try {
                lock.lock();
                tasks.clear();
                tasks = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }

        @Override
        public String sendCommand(String key, int timeout, String command) throws RemoteException {
            ShellProcess task = tasks.get(key);
            if (null == task) {
                try {
                    lock.lock();
                    task = tasks.get(key);
                    if (null == task) {
                        task = ShellProcess.start(timeout, command);
                        tasks.put(key, task);
                    }
                } finally {
                    lock.unlock();
                }
            }
            String result = task.awaitOutput();
            try {
                lock.lock();
                tasks.remove(key);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
            return result;
        }

        @Override
        public void dispatchCommand(String key) throws RemoteException {
            ShellProcess task = tasks.get(key);
            if (task != null) {
                try {
                    lock.lock();
                    tasks.remove(key);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    lock.unlock();
                }
                task.killProcess();
            }
        }

        @Override
        public int getStatus() throws RemoteException {
            return null == tasks ? 0 : tasks.size();
        }
    }

}
