/*
 * Singleton executor for sender tasks that also tracks which tokens are running and starts reader
 * threads for their responses. executeSenderTask is the entry point: when usePoolCache is set, it
 * refuses a key already present in nowExeNames, otherwise registers the task's token and hands the
 * task to the pool. takeExeName clears that entry so the key can run again. getResponseModel
 * starts a DataReadThread per token and records it in dataThreadMap, where findDataThread looks it
 * up and removeResponseModel drops it. Both maps are Hashtables shared by every caller of
 * getInstance.
 */
package ctrip.business.util;

import android.os.Handler;
import android.os.Message;

import ctrip.business.viewmodel.ResponseModel;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide executor. Tasks the pool cannot take are parked and run one at a time by workers
 * whose own tasks have finished.
 */
public class ThreadPool extends ThreadPoolExecutor {

	/**
	 * A SynchronousQueue holds no tasks, so each execute needs an idle or new thread. Once
	 * maxPoolSize threads are busy, the task goes to the rejection handler.
	 */
	private static BlockingQueue<Runnable> syncQueue = null;

	private static ThreadPool instance = null;

	/**
	 * The presence of a key blocks further pooled runs of that key. The value queue has capacity 5
	 * for task type 2 and 1 otherwise.
	 */
	private Map<String, ArrayBlockingQueue<ResponseModel>> nowExeNames = new Hashtable<String, ArrayBlockingQueue<ResponseModel>>();
	private Map<String, DataReadThread> dataThreadMap = new Hashtable<String, DataReadThread>();
	/**
	 * The queue is unbounded, so offer in the rejection handler always succeeds.
	 */
	private final BlockingQueue<Runnable> rejectTasks = new LinkedBlockingQueue<Runnable>();

	private ThreadPool(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);

		// Rejected tasks are queued instead of thrown, and afterExecute runs them later on a
		// worker whose task has finished.
		super.setRejectedExecutionHandler(new RejectedExecutionHandler() {
			@Override
			public void rejectedExecution(Runnable r, ThreadPoolExecutor exe) {
				rejectTasks.offer(r);
			}
		});
	}

	/**
	 * Synchronized, so concurrent first callers build only one instance. Example: with 4
	 * processors the pool gets 8 core and 40 maximum threads, and threads above the core count end
	 * after 60 seconds idle.
	 */
	public static synchronized ThreadPool getInstance() {
		if (instance == null) {
			syncQueue = new SynchronousQueue<Runnable>();

			int corePoolSize = Runtime.getRuntime().availableProcessors() * 2;
			int maxPoolSize = Runtime.getRuntime().availableProcessors() * 10;

			instance = new ThreadPool(corePoolSize, maxPoolSize, 60,
					TimeUnit.SECONDS, syncQueue);
		}

		return instance;
	}

	protected void beforeExecute(Thread t, Runnable r) {

	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		Runnable rejectTask = null;

		// This worker has finished its task, so it runs parked tasks itself, one at a time,
		// until rejectTasks is empty.
		rejectTask = rejectTasks.poll();

		while (rejectTask != null) {
			try {
				rejectTask.run();
			} catch (RuntimeException e) {
				// A failing parked task is passed to the thread's handler, and the loop still goes
				// on to the next one.
				Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
			}
			rejectTask = rejectTasks.poll();
		}
	}

	private synchronized void putExeNameForSender(SenderTask sanderTask) {
		String viewModelName = sanderTask.getToken();
		// Tokens with these endings are never registered, so they can run any number of times at
		// once.
		if (viewModelName.endsWith("Test")||viewModelName.endsWith("updateHomeDynList")) {
			return;
		}
		if (sanderTask.getTaskType() == 2) {
			if (nowExeNames.get(viewModelName) == null) {
				nowExeNames.put(viewModelName, new ArrayBlockingQueue<ResponseModel>(5));
			}
		} else {
			if (nowExeNames.get(viewModelName) == null) {
				nowExeNames.put(viewModelName, new ArrayBlockingQueue<ResponseModel>(1));
			}
		}
	}

	public synchronized void takeExeName(String viewModelName, String methodKey) {
		nowExeNames.remove(viewModelName);
	}

	public boolean isExecutable(String key) {
		// A null key is never executable.
		return key != null && nowExeNames.get(key) == null;
	}

	/**
	 * Synchronized so the check and the registration cannot interleave with another call. The
	 * check uses key while registration uses the task's token. Task type 3 is never registered, so
	 * it does not block later calls.
	 */
	public synchronized boolean executeSenderTask(String key, SenderTask sanderTask, boolean usePoolCache) {
		if (usePoolCache && !isExecutable(key)) {
			return false;
		}

		if (usePoolCache && sanderTask.getTaskType() !=3) {
			putExeNameForSender(sanderTask);
		}

		super.execute(sanderTask);
		return true;
	}

	public Map<String, ArrayBlockingQueue<ResponseModel>> getNowExeNames() {
		return nowExeNames;
	}
	
	public void cancleResponseModel(String viewModelName){
		
	}
	
	public void getResponseModel(String taskToken, Handler handler, Message m){
		getResponseModel(taskToken, handler, m,null);
	}

	public void getResponseModel(String taskToken, Handler handler, Message m, DataReadThreadCallBack callBack) {
		// The thread is started before it is put in the map, so it may already be running before
		// findDataThread can see it.
		DataReadThread thread = new DataReadThread(taskToken, handler, m, callBack);
		thread.start();
		dataThreadMap.put(taskToken, thread);
	}

	public DataReadThread findDataThread(String taskToken) {
		return dataThreadMap.get(taskToken);
	}
	
	public void removeResponseModel(String methodKey){
		// Only the map entry is dropped; nothing here stops the thread.
		if(dataThreadMap!=null&&methodKey!=null&&dataThreadMap.containsKey(methodKey)){
			dataThreadMap.remove(methodKey);
		}
	}
}
