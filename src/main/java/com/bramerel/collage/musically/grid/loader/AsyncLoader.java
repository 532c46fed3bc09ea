package com.bramerel.collage.musically.grid.loader;

import android.os.AsyncTask;

/**
 * Base of the app's background loads: doInBackground runs on a worker thread, onPostExecute on the
 * main thread. The platform's AsyncTask does the work.
 */
public abstract class AsyncLoader<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
