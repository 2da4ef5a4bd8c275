/*
 * Reloads the whole department list in the background. When the unit roster request succeeds, it
 * wipes the personDb store, inserts the unit departments, then appends any custom departments. It
 * also requests the CataPersons page built by ApiUrls.getUsersPage, and finally hands the listener
 * a null result. All URLs come from ApiUrls; the task arguments are only checked for presence.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.contacts.bean.CataPersons;
import com.elnoren.mobile.contacts.db.ContactCacheManager;
import com.elnoren.mobile.contacts.db.ContactManager;
import com.elnoren.mobile.group.ResponseList;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.task.MyAsyncTask;

import java.util.Arrays;
import java.util.List;

public class ContactsLoadTask extends MyAsyncTask
{
	private Context context;
	private AsyncTaskListener listener;
	
	private ContactCacheManager personDb;
	private ContactManager cacheDb;
	
	public ContactsLoadTask(Context context)
	{
		this.context = context;
		
		personDb = ContactCacheManager.getInstance(context);
		cacheDb = ContactManager.getInstance(context);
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
	
	@Override
	protected Object doInBackground(Object[] params)
	{
		// Each parameter must be a String, because copying into a String[] throws
		// ArrayStoreException otherwise; a null array passes through and is rejected in
		// loadContacts.
		return loadContacts(params == null ? null
				: Arrays.copyOf(params, params.length, String[].class));
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		deliverResult((List<Object>)result);
	}

	protected List<Object> loadContacts(String... params)
	{
		// Only the count of arguments is checked; their values are not read.
		if(params == null || params.length <= 0)
			throw new NullPointerException("Task's url should not be null");
		
		ResponseListParser<ContactsDepartmentInfo> responseParser = 
				new ResponseListParser<ContactsDepartmentInfo>();
		
		// 加载单位部门
		ResponseList<ContactsDepartmentInfo> unitInfoResponse = 
				responseParser.fetchResponseList(ApiUrls.getUnitRosterUrl(
						context), 
							ContactsDepartmentInfo.class);
		
		// If the unit roster request fails nothing is cleared, so the stored departments remain.
		if(unitInfoResponse.isResult())
		{
			// Clears before inserting, so the store holds only this run's unit and custom
			// departments.
			personDb.clearAll();
			
			List<ContactsDepartmentInfo> unitInfos = unitInfoResponse.getData();
			if(unitInfos != null)
				personDb.insertDepartments(unitInfos);
			
			// 加载自定义部门
			ResponseList<ContactsDepartmentInfo> customUnitInfosResponse =
					responseParser.fetchResponseList(ApiUrls.getCustomRosterUrl(
							context), 
								ContactsDepartmentInfo.class);
			// A failed custom request still leaves the unit departments just inserted.
			if(customUnitInfosResponse.isResult())
			{
				List<ContactsDepartmentInfo> customUnitsInfo = customUnitInfosResponse.getData();
				if(customUnitsInfo != null)
					personDb.insertDepartments(customUnitsInfo);
			}
			
			// 获取分类成员
			ResponseParser<CataPersons> groupRosterResponseParser = 
					new ResponseParser<CataPersons>();
			String groupRosterUrl = ApiUrls.getUsersPage(
					context, "", "");
			groupRosterResponseParser.fetchResponse(
					groupRosterUrl, CataPersons.class);
		}
		
		return null;
	}
	
	protected void deliverResult(List<Object> result)
	{
		super.onPostExecute(result);
		
		if(listener != null)
			listener.onPostExecute(result);
	}
}
