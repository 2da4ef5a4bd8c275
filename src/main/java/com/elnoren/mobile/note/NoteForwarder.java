/*
 * Sends one forward request that places a shared item into one or more notebooks. The Bundle-based
 * constructor captures the title, content, ForwardFrom source and an origin code. forwardNotes
 * serialises the source and the target notebooks into a multipart body and starts a loader under a
 * fixed id. When the loader finishes, ForwardLoaderCallbacks destroys it, calls the
 * ForwardCallback and shows a toast. On success it also records forward history and asks
 * NoteSyncManager for a sync.
 */
package com.elnoren.mobile.note;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ForwardFrom;
import com.elnoren.mobile.group.ui.ForwardHelper;
import com.elnoren.mobile.group.ui.ForwardHistoryHelper;
import com.elnoren.mobile.login.AccountManager;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 笔记转发类
 *
 */
public class NoteForwarder {
	private static final int LOADER_ID = 0xFF13;
	
	protected ForwardHelper.ForwardCallback listener;
	
	private String title;
	private String content;
	private ForwardFrom forwardFrom;
	private int from;

	private LoaderManager loaderManager;
	private FragmentActivity activity;
	
	private static NoteForwarder instance;

	public static NoteForwarder getInstance() {
		// Lazily creates one shared instance through the no-argument constructor, using
		// double-checked locking on the class.
		if (instance == null) {
			synchronized (NoteForwarder.class) {
				if (instance == null) {
					instance = new NoteForwarder();
				}
			}
		}

		return instance;
	}
	
	protected NoteForwarder() {
	}
	
	public NoteForwarder(FragmentActivity activity, Bundle args) {
		this.activity = activity;
		this.loaderManager = activity.getSupportLoaderManager();
		this.title = args.getString("title");
		this.content = args.getString("content");
		this.forwardFrom = args.getParcelable("forwardFrom");
		this.from = args.getInt("from");
	}

	public void forwardNotes(List<NoteBook> books, Map<String, String> uuidMap) {
		// initLoader reuses an existing loader that has the same id. Destroying the old one first
		// makes the new entity and callbacks take effect.
		loaderManager.destroyLoader(LOADER_ID);
		
		if (listener != null) {
			listener.onStart();
		}
		
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			// Sets the type on the forwardFrom object itself before serialising it, so the change
			// stays on that object afterwards.
			forwardFrom.setType(2);
			Gson gson = new Gson();
			String json = gson.toJson(forwardFrom);
			JSONObject source = new JSONObject(json);

			JSONObject destination = new JSONObject();
			destination.put("source_type", forwardFrom.getSource_type());
			destination.put("type", 2);
			JSONArray sourceCircles = new JSONArray();
			// Each notebook is listed by cid with the uuid found under that cid in uuidMap.
			// source_circles is stored as a JSON string, not as a nested array.
			for (int i = 0; i < books.size(); i++) {
				JSONObject destItem = new JSONObject();
				destItem.put("notebookCid", books.get(i).getCid());
				destItem.put("uuid", uuidMap.get(books.get(i).getCid()));

				sourceCircles.put(destItem);
			}
			destination.put("source_circles",sourceCircles.toString());
			if(this.from == 11){
				// Only for origin code 11 is the first attachment's resource copied into the
				// destination.
				destination.put("attachment",forwardFrom.getAttachment().get(0).getAtt_resource());
			}
			entity.addPart("sourceInfo", toStringBody(source.toString()));
			entity.addPart("destinationInfo", toStringBody(destination.toString()));
			// Title and content parts are left out when empty.
			if (!StringUtils.isEmpty(title)) {
				entity.addPart("title", toStringBody(title));
			}
			if (!StringUtils.isEmpty(content)) {
				entity.addPart("content", toStringBody(content));
			}
			
		} catch (Exception e) {
            // An error while building parts is only printed. The request below is still sent with
            // whatever parts were added.
            e.printStackTrace();
        }
		Bundle args = new Bundle();
		// The target URL is built from the current user's id.
		String url = ApiUrls.addShareUrl(AccountManager.getInstance(activity).getCurrentUser().getId(), 1);
		args.putString("url", url);
		loaderManager.initLoader(LOADER_ID, args, new ForwardLoaderCallbacks(entity, books));
	}
	
	private ContentBody toStringBody(String json) {
		StringBody sb = null;
		try {
			// UTF-8 is a standard charset on every Java platform, so the null return is not
			// reached in practice.
			sb  = new StringBody(json, Charset.forName("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb;
	}
	
	public void forwardNote(NoteBook book, String uuid) {
		// Wraps one notebook and its uuid into the list and map that forwardNotes expects.
		List<NoteBook> books = new ArrayList<NoteBook>();
		books.add(book);
		Map<String, String> map = new HashMap<String, String>();
		map.put(book.getCid(), uuid);
		forwardNotes(books, map);
	}
	
	public void setListener(ForwardHelper.ForwardCallback listener) {
		this.listener = listener;
	}
	
	private final class ForwardLoaderCallbacks implements LoaderManager.LoaderCallbacks {
		MultipartEntity entity;
		List<NoteBook> books;
		
		ForwardLoaderCallbacks(MultipartEntity entity, List<NoteBook> books) {
			this.entity = entity;
			this.books = books;
		}
		
		@Override
		public Loader<TData<JSONObject>> onCreateLoader(int id, Bundle args) {
			Loader<TData<JSONObject>> loader = null;
			// Only LOADER_ID gets a loader, and that DepDataLoader receives the multipart entity
			// built in forwardNotes.
			if (id == LOADER_ID) {
				loader = new DepDataLoader<JSONObject>(activity, args, entity, JSONObject.class, false);
			}
			return loader;
		}
		
		@Override
		public void onLoaderReset(Loader loader) {
		}

		@Override
		public void onLoadFinished(Loader loader, Object result) {
			TData<JSONObject> data = (TData<JSONObject>) result;
			handleResult(loader, data);
		}

		public void handleResult(Loader<TData<JSONObject>> loader, TData<JSONObject> result) {
			// Destroying the loader here keeps its result from being delivered again, and lets the
			// next forward start a new loader.
			loaderManager.destroyLoader(LOADER_ID);
			
			if (listener != null) {
				listener.onFinish();
			}
			
			// A result code of 1 means success. The server's message is shown if it has one,
			// otherwise a default text.
			if (result.getResult() == 1) {
				String msg = result.getMsg();
				if (StringUtils.isEmpty(msg)) {
					msg = "转发成功";
				}
				ToastUtils.show(activity, msg);
				
				// Only the first notebook is recorded in forward history, even when several were
				// targets.
				new ForwardHistoryHelper().forwardNote(activity, books.get(0));
				
				if (listener != null) {
					listener.onSuccess();
				}
				
				NoteSyncManager.getInstance(activity).requestSync(true);
			} else {
				// Failure reads getErrorMsg rather than getMsg, and falls back to a default text.
				String msg = result.getErrorMsg();
				if (StringUtils.isEmpty(msg)) {
					msg = "转发失败";
				}
				ToastUtils.show(activity, msg);
			}
		}
	}
}
