/*
 * Sends one HTTP request in the background and parses the reply string with Gson as a TMsg whose
 * type argument is String. The parsed message, or null, goes to the listener, and the raw text is
 * logged.
 */
package com.elnoren.mobile.contacts;

import android.os.AsyncTask;

import com.elnoren.video.util.ErrorLogger;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class MsgRequestTask extends AsyncTask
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
	protected void onProgressUpdate(Object[] values)
	{
		handleProgress((Integer[])values);
	}

	@Override
	protected void onPreExecute()
	{
		if(listener != null)
			listener.onPreExecute();
		
	}
	
	protected String runRequest(Object... params)
	{
		String url = params[0].toString();
		
		// One parameter means a URL-only request; a second must be a List of name-value pairs sent
		// with it.
		if (params.length == 1)
			return HttpUtils.requestString(url);
		else
		{
			List nameValuePairs = (List) params[1];
			return HttpUtils.requestString(url, nameValuePairs);
		}
	}
	
	protected void handleProgress(Integer... values)
	{
		if(listener != null)
			listener.onUpdateProgress(values[0]);	
	}
	
	protected void handleResult(String result)
	{	
		// Gson needs the full generic type, TMsg of String, which a plain Class cannot carry, so
		// it is built from ParameterizedTypeImpl.
		ParameterizedType type = parameterizedType(TMsg.class, new Type[]{String.class});
		Gson gson = new Gson();
		TMsg tm = null;
		try
		{
			tm = (TMsg) gson.fromJson(result, type);
		}
		catch (JsonParseException e)
		{
			tm = null;
		}
  
  		if(listener != null)
			listener.onPostExecute(tm);
  	 
		if(EmptyUtils.isEmpty(result))
			ErrorLogger.log("结果异常");
		else	
			ErrorLogger.log(result);
	}
	
	protected void onCancelled()
	{
		super.onCancelled();
	}
	
	public void setListener(AsyncTaskListener listener)
	{
		this.listener = listener;
	}
	
	static ParameterizedType parameterizedType(final Class<?> raw,	final Type... args) 
	{
        return new ParameterizedTypeImpl(args, raw);
    }

}
