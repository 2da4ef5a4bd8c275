/*
 * Fetches several URLs in one background task, parses each reply into the class named beside it,
 * and hands the list of responses to the listener.
 */
package com.elnoren.mobile.contacts;

import com.elnoren.mobile.contacts.bean.CataPersons;
import com.elnoren.mobile.group.Response;
import com.elnoren.mobile.group.ResponseList;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.task.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class MultiRequestTask extends MyAsyncTask
{
	private AsyncTaskListener listener;
	
	@Override
	protected void onPostExecute(Object result)
	{
		deliverResult((List<Object>)result);
	}
	
	@Override
	protected Object doInBackground(Object[] params)
	{
		return fetchAll((String[])params);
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

	/**
	 * Arguments alternate URL, then fully qualified class name; an odd trailing entry is ignored,
	 * e.g. 5 entries give 2 requests.
	 */
	protected List<Object> fetchAll(String... params)
	{
		if(params == null || params.length <= 0)
			throw new NullPointerException("Task's url should not be null");
		
		ResponseListParser<Object> responseParser = 
				new ResponseListParser<Object>();
		
		int taskCount = params.length / 2;
		List<Object> results = new ArrayList<Object>();
		try
		{
			for(int i = 0; i < taskCount; i++)
			{
				Class<?> postClass = Class.forName(params[i * 2 + 1]);
				
				// CataPersons replies hold one object, so they use ResponseParser; every other
				// class is parsed as a list.
				if(postClass == CataPersons.class)
				{
					ResponseParser itemParser = new ResponseParser();
					Response itemresult = itemParser.fetchResponse(params[i * 2], postClass);
					results.add(itemresult);
				}
				else 
				{
					ResponseList itemresult = responseParser.fetchResponseList(params[i * 2], postClass);
					results.add(itemresult);
				}
			}
			
			// The listener gets the results from inside the background call, not through
			// publishProgress.
			if(listener != null)
				listener.onUpdateProgress(results);
		}
		catch (ClassNotFoundException e)
		{
			// An unknown class name stops the loop, and the results gathered so far are still
			// returned.
			e.printStackTrace();
		}
		
		return results;
	}
	
	protected void deliverResult(List<Object> result)
	{
		super.onPostExecute(result);
		
		if(listener != null)
			listener.onPostExecute(result);
	}
}
