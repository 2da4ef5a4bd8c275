/*
 * Runs one ResponseListParser request in the background, taking the URL and the result class name
 * as its two string arguments. It reports the ResponseList to the listener twice: from the
 * background call and again after completion.
 */
package com.elnoren.mobile.contacts;

import com.elnoren.mobile.group.ResponseList;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.task.MyAsyncTask;

public class ResponseListTask<T> extends MyAsyncTask
{
	private AsyncTaskListener listener;
	
	@Override
	protected void onPostExecute(Object result)
	{
		deliverResult((ResponseList<T>)result);
	}
	
	@Override
	protected Object doInBackground(Object[] params)
	{
		return fetchOne((String[])params);
	}
	
	public void setListener(AsyncTaskListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if(listener != null)
			listener.onPreExecute();
	}

	protected ResponseList<T> fetchOne(String... params)
	{
		if(params == null || params.length <= 0)
			throw new NullPointerException("Task's url should not be null");
		
		ResponseListParser<T> responseParser = 
				new ResponseListParser<T>();
		
		// params[1] is read too, so two arguments are needed; the check only rejects an empty
		// array.
		String url = params[0];
		
		ResponseList<T> resultData = null;
		try
		{
			Class<?> postClass = Class.forName(params[1]);
			
			
			resultData = responseParser.fetchResponseList(url, postClass);
		}
		catch (ClassNotFoundException e)
		{
			// An unknown class name leaves the result null, and null is what the listener
			// receives.
			e.printStackTrace();
		}
		
		if(listener != null)
			listener.onUpdateProgress(resultData);
		
		return resultData;
	}
	
	protected void deliverResult(ResponseList<T> result)
	{
		super.onPostExecute(result);
		
		if(listener != null)
			listener.onPostExecute(result);
	}
}
