package com.ralvetec.client.commom;

import android.os.AsyncTask;

/**
 * Base of the library's background tasks: subclasses do their work in doInBackground and return
 * its result (or null).
 */
public abstract class CommonAsyncTask extends AsyncTask<Object, Void, Object> {
}
