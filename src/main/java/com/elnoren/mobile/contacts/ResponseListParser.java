/*
 * Downloads a URL and turns its JSON envelope into a ResponseList. A nonzero result field marks
 * success, and the msg field is then parsed as a list of the given type. Otherwise the errorMsg
 * text is kept. Every failure becomes a message on the returned object, so callers always get a
 * non-null ResponseList.
 */
package com.elnoren.mobile.contacts;

import android.text.TextUtils;

import com.elnoren.mobile.group.GroupJsonParser;
import com.elnoren.mobile.group.ResponseList;
import com.fanzhou.util.HttpUtils;

import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseListParser<T>
{
	public ResponseListParser(){}
	
	public ResponseList<T> fetchResponseList(String url, Class<?> type)
	{
		ResponseList<T> responseList = new ResponseList<T>();
		
		try
		{
			// An empty URL or an empty reply returns before the result flag is set.
			if(TextUtils.isEmpty(url))
			{
				responseList.setMsg("url为空");
				return responseList;
			}
			
			String data = HttpUtils.requestString(url);
			if(TextUtils.isEmpty(data))
			{
				responseList.setMsg("数据为空");
				return responseList;
			}
			JSONObject json = new JSONObject(data);
			
			
			int result = json.optInt("result", 0);
			responseList.setResult(result != 0);
			if(responseList.isResult())
			{
				List<T> results = parseList(json.optString("msg"), type);
				responseList.setData(results);
			}
			else
			{
				// A missing errorMsg throws JSONException, which is caught below and given the
				// generic failure message.
				responseList.setMsg(json.getString("errorMsg"));
			}
		}
		catch(Exception e)
		{
			if(e instanceof SocketTimeoutException)
				responseList.setMsg("服务响应超时");
			else if(e instanceof ConnectTimeoutException)
				responseList.setMsg("服务请求超时");
			else
				responseList.setMsg("请求数据异常");
			e.printStackTrace();
		}
		
		return responseList;
	}

	private List<T> parseList(String json, Class<?> type)
	{	
		List<T> resultList = null;
		// Empty msg text or a parse error leaves the data null, so callers must handle null lists.
		if(!TextUtils.isEmpty(json))
		{
			try
			{
				resultList = (List<T>)GroupJsonParser.parseList(json, type);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		return resultList;
	}
	
}
