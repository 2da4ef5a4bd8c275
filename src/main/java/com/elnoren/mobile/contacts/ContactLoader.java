/*
 * Starts background syncs that refill the local contact stores from the server. Both refresh tasks
 * run on the shared AsyncTask thread pool and write through the personDb and cacheDb managers this
 * loader owns. The task classes read those managers directly as package fields. syncPersons
 * instead fetches chosen users by uid and hands the reply to ContactSyncCallback, which stores
 * them. A caller's listener hears only from the task it was passed to.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.contacts.db.ContactCacheManager;
import com.elnoren.mobile.contacts.db.ContactManager;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.task.TMsgListTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class ContactLoader
{
	Context context;
	ContactCacheManager personDb;
	ContactManager cacheDb;
	
	/**
	 * The thread pool lets the full and department syncs run at the same time rather than one
	 * after the other.
	 */
	private static Executor EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
	
	public ContactLoader(Context context)
	{
		this.context = context;
		
		personDb = ContactCacheManager.getInstance(context);
		cacheDb = ContactManager.getInstance(context);
	}
	
	/**
	 * 耗时操作，不能在主线程中运行
	 */
	public void refreshIfEmpty()
	{
		List<ContactPersonInfo> personInfos = cacheDb.getAllPersons();
		if(personInfos == null 
				|| personInfos.isEmpty())
			refresh(null);
	}

	/**
	 * Only the department sync reports to the listener; the full sync runs with none, so the
	 * listener can fire before the full sync has finished.
	 */
	public void refresh(AsyncTaskListener listener)
	{
		startFullSync(null);
		startDepartmentSync(listener);
	}
	
	public void startFullSync(AsyncTaskListener listener)
	{
		FullContactSyncTask fullSyncTask = new FullContactSyncTask(this, listener);
		fullSyncTask.executeOnExecutor(EXECUTOR);
	}
	
	public void startDepartmentSync(AsyncTaskListener listener)
	{
		new ContactRefreshTask(this, listener)
			.executeOnExecutor(EXECUTOR);
	}
	
	@SuppressWarnings("unused")
	private <T> List<T> toTypedList(List<Object> list)
	{
		if(list == null)
			return null;
		List<T> typedList = new ArrayList<T>();
		for(Object obj : list)
			typedList.add((T) obj);
		return typedList;
	}
	
	public void syncPersons(List<String> uids, AsyncTaskListener listener)
	{
		if(uids == null
			|| uids.isEmpty())
			return;
		
		// Builds a comma-terminated id list, e.g. [u1, u2] becomes "u1,u2,".
		StringBuilder sb = new StringBuilder();
		for(String uid : uids)
			sb.append(uid).append(",");
		String uidStr = sb.toString();
		
		if(!uidStr.endsWith(","))
			uidStr += ",";
		
		String url = ApiUrls.getUser4CUrl();
		
		ArrayList params = ApiUrls.toNameValuePairs(new String[]{"uid"}, new Object[]{uidStr});
		
		new TMsgListTask<>(context, url, params, ContactPersonInfo.class,
			new ContactSyncCallback(this, listener))
				.execute(new String[0]);
	}
}
