/*
 * Runs a background computation and delivers its result on the thread that owns the shared
 * ResultHandler. executeOnExecutor moves the task from PENDING to RUNNING, calls onPreExecute on
 * the caller's thread and submits a TaskFuture that wraps a TaskWorker. The worker runs
 * doInBackground and posts the result as message 1; ResultHandler then calls finish, which picks
 * onPostExecute or onCancelled and marks the task FINISHED. By default tasks go through
 * SerialExecutor, which feeds them one at a time into the shared thread pool. Each instance runs
 * at most once.
 */
package com.zenbevio.secure.pay;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseAsyncTask {
    private static final BlockingQueue POOL_WORK_QUEUE;
    /**
     * Created in the static initializer with Handler's no-argument constructor, so it binds to the
     * Looper of the thread that first loads this class. finish and onProgressUpdate run on that
     * thread.
     */
    private static final ResultHandler sHandler;
    private static final ThreadFactory THREAD_FACTORY;
    public static final Executor SERIAL_EXECUTOR;
    public static final Executor THREAD_POOL_EXECUTOR;
    private static volatile Executor sDefaultExecutor;
    private final AtomicBoolean mCancelled;
    private volatile Status mStatus;
    /**
     * The worker sets this when doInBackground starts, so TaskFuture.done can tell whether a
     * result was already posted.
     */
    final AtomicBoolean mTaskInvoked;
    private final FutureTask mFuture;
    private final WorkerCallable mWorker;

    static 
    {
        THREAD_FACTORY = new TaskThreadFactory();
        POOL_WORK_QUEUE = new LinkedBlockingQueue(10);
        // Keeps 5 core threads and grows toward 128 only once the 10-slot queue is full. Threads
        // beyond the core retire after 1 second idle, and submissions beyond that capacity are
        // rejected with RejectedExecutionException.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);
        SERIAL_EXECUTOR = new SerialExecutor();
        sHandler = new ResultHandler();
        sDefaultExecutor = SERIAL_EXECUTOR;
    }

	public BaseAsyncTask() {
        mStatus = Status.PENDING;
        mCancelled = new AtomicBoolean();
        mTaskInvoked = new AtomicBoolean();
        mWorker = new TaskWorker(this);
        mFuture = new TaskFuture(this, mWorker);
    }

    /**
     * Posts only when the worker never started, as when the task was cancelled before running.
     * Otherwise the worker has already posted, so finish runs once.
     */
    void deliverResult(Object result) {
        if (!mTaskInvoked.get()) {
            postResult(result);
        }
    }

    /**
     * Wraps the result in a TaskMessage with code 1 for ResultHandler. It returns the result
     * unchanged so the worker's call() can hand it to the future.
     */
    final Object postResult(Object result) {
        sHandler.obtainMessage(1, new TaskMessage(this, new Object[] {
            result
        })).sendToTarget();
        return result;
    }

    /**
     * The cancel flag decides the callback even when doInBackground completed, so a task cancelled
     * mid-run gets onCancelled with its real result.
     */
    private void finish(Object result) {
        if (!isCancelled()) {
        	onPostExecute(result);
        } else {
        	onCancelled(result);
        }
        mStatus = Status.FINISHED;
    }

    public final BaseAsyncTask executeOnExecutor(Executor executor, Object... params) {
        // Only a PENDING task may start; a second call throws, so each run needs a new instance.
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }
        mStatus = Status.RUNNING;
        onPreExecute();
        // The arguments are stored before submission, so the worker thread sees them when call()
        // runs.
        mWorker.args = params;
        executor.execute(mFuture);
        return this;
    }

    protected abstract Object doInBackground(Object... params);

    protected void onPostExecute(Object result) {
        doPost(result);
    }

    /** Takes the result on the main thread; subclasses read it, the base hides the progress. */
    protected void doPost(Object result) {
        hideProgress();
    }

    protected void showProgress() {
    }

    protected void hideProgress() {
    }

	/**
	 * The flag is set before the future is cancelled, so finish sees the task as cancelled whether
	 * it is reached through the worker or through TaskFuture.done.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    protected void onCancelled(Object result) {
        onCancelledHook();
    }

    protected void onProgressUpdate(Object... params) {
    }

    public final BaseAsyncTask execute2(Object... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }

    protected void onPreExecute() {
        showProgress();
    }

    /** Starts the task with its arguments on the default (serial) executor. */
    public final BaseAsyncTask startTask(String... args) {
        return execute2((Object[]) args);
    }

    public final BaseAsyncTask executeTask(String... args) {
        return startTask(args);
    }

    public final BaseAsyncTask execute(String... args) {
        return startTask(args);
    }

    public final BaseAsyncTask sendRequest(String... args) {
        return startTask(args);
    }

    public final BaseAsyncTask start(String... args) {
        return startTask(args);
    }

    public final boolean cancelTask(boolean mayInterruptIfRunning) {
        return cancel(mayInterruptIfRunning);
    }

    public final boolean isAborted() {
        return isCancelled();
    }

    public final boolean isStopped() {
        return isCancelled();
    }

    protected void onCancelledHook() {
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }
    
    public static enum Status
    {
        PENDING, RUNNING, FINISHED;
    }

    private static abstract class WorkerCallable implements Callable {
    	Object args[];
    	WorkerCallable() {
        }
    }

    private static class TaskThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 in creation order across all tasks.
            return new Thread(r, "BaseAsyncTask #" + count.getAndIncrement());
        }
    }

    /** Runs doInBackground with the task's arguments and posts its result. */
    private static class TaskWorker extends WorkerCallable {
        final BaseAsyncTask task;

        TaskWorker(BaseAsyncTask task) {
            this.task = task;
        }

        @Override
        public Object call() {
            // Marked before doInBackground runs, so a cancel during the run does not make
            // TaskFuture post a second result.
            task.mTaskInvoked.set(true);
            return task.postResult(task.doInBackground(args));
        }
    }

    /** Runs one task, then lets the serial executor start the next. */
    private static class SerialRunnable implements Runnable {
        final SerialExecutor executor;
        final Runnable runnable;

        SerialRunnable(SerialExecutor executor, Runnable runnable) {
            this.executor = executor;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            // The finally block starts the next queued task even if this one throws, so the serial
            // queue keeps moving.
            try {
                runnable.run();
            } finally {
                executor.scheduleNext();
            }
        }
    }

    private static class TaskQueue extends java.util.ArrayDeque<Runnable> {
    }

    private static class TaskMessage {
        final BaseAsyncTask task;
        final Object data[];
        TaskMessage(BaseAsyncTask task, Object... params) {
            this.task = task;
            data = params;
        }
    }

    private static class ResultHandler extends Handler {
    	
        @Override
        public void handleMessage(Message message) {
            TaskMessage taskMessage = (TaskMessage) message.obj;
            // Code 1 carries a finished result; code 2 carries progress values, which are passed
            // whole to onProgressUpdate.
            switch (message.what) {
                case 1:
                    taskMessage.task.finish(taskMessage.data[0]);
                    break;
                case 2:
                    taskMessage.task.onProgressUpdate(taskMessage.data);
                    break;
                default:
                    break;
            }
        }
    }

    private static class SerialExecutor implements Executor {
    	
    	final TaskQueue tasks = new TaskQueue();
        Runnable active;
        
        protected synchronized void scheduleNext() {
            // active holds the runnable handed to the pool, or null when the queue was empty. A
            // null lets the next execute call start work at once.
            if ((active = tasks.poll()) != null) {
            	THREAD_POOL_EXECUTOR.execute(active);
            }
        }

        @Override
        public synchronized void execute(Runnable runnable) {
            tasks.offer(new SerialRunnable(this, runnable));
            if (active == null) {
                scheduleNext();
            }
        }
        SerialExecutor() {
        }
    }
}
