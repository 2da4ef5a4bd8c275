/*
 * Creates a public chat group, or adds users to an existing one, in the background using the chat
 * library's group manager. The first string parameter selects the action. The resulting group, or
 * null on failure, goes to the optional listener and is written to the error log.
 */
package com.elnoren.mobile.contacts;

import android.annotation.TargetApi;
import android.os.AsyncTask;

import com.elnoren.mobile.chat.conversation.ChatManager;
import com.elnoren.video.util.ErrorLogger;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.task.AsyncTaskListener;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public class GroupCreateTask extends AsyncTask
{
	public static final String TYPE_NEW_GROUP = "type_new_group";
	public static final String TYPE_ADD_USER_TO_GROUP = "type_add_user_to_group";
	
	private AsyncTaskListener listener = null;
	
	@Override
	@TargetApi(9)
	protected Object doInBackground(Object[] params)
	{
		// The cast needs execute to be given an actual String[]; other array types throw
		// ClassCastException.
		return createOrAddToGroup((String[])params);
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		handleGroup((EMGroup)result);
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

	/**
	 * @param params first param -> task type;
	 * new group: second param -> group name, third param -> group desc, rest -> group members;
	 * add users: second param -> group id, rest -> user ids
	 */
	@TargetApi(9)
	protected EMGroup createOrAddToGroup(String... params)
	{
		// Unknown type strings fall through and return null.
		if(TYPE_NEW_GROUP.equals(params[0]))
		{
			// Members start after type, name and description; e.g. [type_new_group, Team, Desc,
			// u1, u2] gives [u1, u2], and fewer than three entries make copyOfRange throw.
			String[] members = Arrays.copyOfRange(params, 3, params.length);
			
			try
			{
				// 创建公开群
				EMGroup group = EMGroupManager.getInstance().createPublicGroup(params[1], params[2], 
						members, false, 2000);
				return group;
			}
			catch (EaseMobException e)
			{
				// Errors are only printed; the method then falls through to the final null return.
				e.printStackTrace();
			}
		}
		else if(TYPE_ADD_USER_TO_GROUP.equals(params[0]))
		{
			String[] members = Arrays.copyOfRange(params, 2, params.length);
			
			try
			{
				EMGroupManager.getInstance().addUsersToGroup(params[1], members);
				// After adding, the group is reloaded from the server so that the saved copy
				// reflects the add.
				EMGroup group = EMGroupManager.getInstance().getGroupFromServer(params[1]);
				// 保存群
				ChatManager.saveGroupInfo(group);
				return group;
			}
			catch (EaseMobException e)
			{
				e.printStackTrace();
			}
		}
	
		return null;
	}
	
	protected void handleProgress(Integer... values)
	{
		if(listener != null)
			listener.onUpdateProgress(values[0]);	
	}
	
	protected void handleGroup(EMGroup group)
	{	
		// The listener sees the group before it is logged, null results included.
		if(listener != null)
			listener.onPostExecute(group);
  	 
		if(group == null)
			ErrorLogger.log("结果异常");
		else	
			ErrorLogger.log(group.toString());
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
