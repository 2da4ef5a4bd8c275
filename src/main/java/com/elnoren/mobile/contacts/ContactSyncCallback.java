/*
 * Stores users fetched by ContactLoader.syncPersons, tagged with category 8, then forwards the raw
 * reply to the caller's listener.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.task.AsyncTaskListenerAdapter;
import com.fanzhou.to.TMsgList;

import java.util.List;

class ContactSyncCallback extends AsyncTaskListenerAdapter
{
	final ContactLoader owner;
	final AsyncTaskListener listener;
	
	ContactSyncCallback(ContactLoader owner, AsyncTaskListener listener)
	{
		super();
		this.owner = owner;
		this.listener = listener;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onPostExecute(Object result)
	{
		// A null result ends here without notifying the listener.
		if(result != null)
		{
			TMsgList<ContactPersonInfo> personsInfo = 
					(TMsgList<ContactPersonInfo>) result;
			
			// Persons are saved only when the reply's result code is 1; other codes still reach
			// the listener.
			if(personsInfo.getResult() == 1)
			{
				List<ContactPersonInfo> persons = personsInfo.getMsg();
				if(persons != null && !persons.isEmpty())
				{
					// 标记数据分类
					for(ContactPersonInfo person : persons)
					{
						person.setCata(8);
					}
					// 保存到数据库
					owner.cacheDb.insertPersons(persons);
				}
			}
			
			if(listener != null)
				listener.onPostExecute(result);
		}
	}
}
