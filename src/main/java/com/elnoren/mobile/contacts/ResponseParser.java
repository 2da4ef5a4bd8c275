/*
 * Single-object counterpart of ResponseListParser. It fetches a URL, checks the result field of
 * the JSON envelope and parses msg into one object of the given type with GroupJsonParser. Errors
 * are recorded as messages on a Response that is always returned.
 */
package com.elnoren.mobile.contacts;

import android.text.TextUtils;

import com.elnoren.mobile.group.GroupJsonParser;
import com.elnoren.mobile.group.Response;
import com.fanzhou.util.HttpUtils;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser<T>
{
	public ResponseParser(){}
	
	public Response<T> fetchResponse(String url, Class<?> type)
	{
		Response<T> response = new Response<T>();
		
		try
		{
			if(TextUtils.isEmpty(url))
			{
				response.setMsg("url为空");
				return response;
			}
			
			String data = HttpUtils.requestString(url);
			if(TextUtils.isEmpty(data))
			{
				response.setMsg("数据为空");
				return response;
			}
			JSONObject json = new JSONObject(data);
			
			
			// A missing or zero result counts as failure; any other value, e.g. 2, is treated the
			// same as 1.
			int result = json.optInt("result", 0);
			response.setResult(result != 0);
			if(response.isResult())
			{
				T results = parseObject(json.optString("msg"), type);
				response.setData(results);
			}
			else
			{
				response.setMsg(json.getString("errorMsg"));
			}
		}
		catch(Exception e)
		{
			if(e instanceof SocketTimeoutException)
				response.setMsg("服务响应超时");
			else if(e instanceof ConnectTimeoutException)
				response.setMsg("服务请求超时");
			else
				response.setMsg("请求数据异常");
			e.printStackTrace();
		}
		
		return response;
	}

	private T parseObject(String json, Class<?> type)
	{	
		T t = null;
		// Empty msg text or a JSONException leaves the data null.
		if(!TextUtils.isEmpty(json))
		{
			try
			{
				t = (T) GroupJsonParser.parseObject(json, type);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		return t;
	}
	
}
