package com.zenbevio.secure.pay;

import com.zenbevio.secure.crypto.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class TaskFuture extends FutureTask {

	final BaseAsyncTask task;

	TaskFuture(BaseAsyncTask bt, Callable callable) {
		super(callable);
		task = bt;
	}

	@Override
	protected void done() {
		try {
			Object obj = get();
			task.deliverResult(obj);
			return;
		} catch (InterruptedException interruptedexception) {
			Logger.warn("AsyncTask",
					(new StringBuilder()).append(
							"An error occured while executing doInBackground()")
							.toString(), interruptedexception);
			return;
		} catch (ExecutionException executionexception) {
			throw new RuntimeException("An error occured while executing doInBackground()",
					executionexception.getCause());
		} catch (CancellationException cancellationexception) {
			task.deliverResult(null);
		}
	}
}
