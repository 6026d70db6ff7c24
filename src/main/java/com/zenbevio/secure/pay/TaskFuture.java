/*
 * Completion hook for a BaseAsyncTask's future: once the future ends, done() hands its result to
 * the task, or null when the task was cancelled.
 */
package com.zenbevio.secure.pay;

import com.zenbevio.secure.crypto.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class TaskFuture extends FutureTask {

	final BaseAsyncTask task;

	TaskFuture(BaseAsyncTask task, Callable callable) {
		super(callable);
		this.task = task;
	}

	@Override
	protected void done() {
		try {
			// get() does not block here, because done() runs after completion. deliverResult posts
			// only if the worker never started.
			task.deliverResult(get());
			return;
		} catch (InterruptedException e) {
			Logger.warn("AsyncTask",
					"An error occured while executing doInBackground()", e);
			return;
		} catch (ExecutionException e) {
			// An exception from doInBackground is rethrown on the thread completing the future
			// rather than delivered to the task.
			throw new RuntimeException("An error occured while executing doInBackground()",
					e.getCause());
		} catch (CancellationException e) {
			task.deliverResult(null);
		}
	}
}
