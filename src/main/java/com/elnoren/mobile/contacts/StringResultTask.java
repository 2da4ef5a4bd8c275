/*
 * Fetches a URL's response text in the background and passes the raw string, unparsed, to the
 * optional listener.
 */
package com.elnoren.mobile.contacts;

import android.os.AsyncTask;

import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.util.HttpUtils;

public class StringResultTask extends AsyncTask
{
	private AsyncTaskListener listener = null;
	
	@Override
	protected Object doInBackground(Object[] params)
	{
		return runRequest(params);
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		handleResult((String)result);
	}
	
	@Override
	protected void onPreExecute()
	{
		if(listener != null)
			listener.onPreExecute();
		
	}
	
	protected String runRequest(Object... params)
	{
		// Only the first parameter is used as the URL; further parameters do not change the
		// request.
		String url = params[0].toString();
		
		if (params.length == 1)
			return HttpUtils.requestString(url);
		else
		{
			return HttpUtils.requestString(url);
		}
	}
	
	protected void handleResult(String result)
	{	
		// With no listener set, the result is dropped.
		if(listener != null)
			listener.onPostExecute(result);
	}
	
	protected void onCancelled()
	{
		super.onCancelled();
	}
	
	public void setListener(AsyncTaskListener listener)
	{
		this.listener = listener;
	}
}
