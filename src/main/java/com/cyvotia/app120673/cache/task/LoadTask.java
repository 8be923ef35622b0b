/*
 * Runs one LoadRequest as an AsyncTask. The background step calls the Loadable's load, stores the
 * result as its status and reports onItemRemoved. onPostExecute then reports onItemAdded with the
 * same result. params is set in the background step and read in onPostExecute.
 */
package com.cyvotia.app120673.cache.task;

import android.os.AsyncTask;

import com.cyvotia.app120673.error.ErrorReporter;

public final class LoadTask extends AsyncTask {
    private LoadRequest params = null;

    protected final Object doInBackground(Object[] requests) {
        return performLoad((LoadRequest[]) requests);
    }

    protected final void onPostExecute(Object result) {
        if (this.params != null && this.params.getListener() != null) {
            this.params.getListener().onItemAdded(this.params.getTask(), (Integer) result);
        }
    }

    private Integer performLoad(LoadRequest... loaders) {
        Integer retVal;
        try {
            this.params = loaders[0];
            int result = this.params.getTask().load(this.params.getContext(), this.params.getListener());
            this.params.getTask().setStatus(result);
            retVal = Integer.valueOf(result);
            if (this.params.getListener() != null) {
                this.params.getListener().onItemRemoved(this.params.getTask(), retVal.intValue());
            }
        } catch (Exception e) {
            // Fixed code returned on any exception; the task's status is left unchanged in that
            // case.
            retVal = Integer.valueOf(268435712);
            ErrorReporter.reportError(e);
        }
        return retVal;
    }
}
