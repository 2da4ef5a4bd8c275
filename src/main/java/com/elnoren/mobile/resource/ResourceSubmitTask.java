/*
 * Sends a request in the background and discards the response. The URL is the first execute
 * argument; the form params given to setParams are sent when present, and otherwise a plain
 * request is made. Nothing is sent when the URL is blank or no network is available.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 资源提交任务
 * 
 */
public class ResourceSubmitTask extends MyAsyncTask {
    private List<NameValuePair> params;
    private Context context;
    
    
    public ResourceSubmitTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        // A null argument array becomes a blank URL, which sendRequest skips.
        return sendRequest(args == null ? null
                : Arrays.copyOf(args, args.length, String[].class));
    }
    
    protected Void sendRequest(String[] args) {
        String url = "";
        if(args!=null&&args.length>0) {
            url =  args[0];
        }
        if(!StringUtils.isBlank(url) && HttpUtils.isNetworkAvailable(context)) {
            if(params!=null) {
                HttpUtils.request(url, params, false, true);
            } else {
                HttpUtils.request(url);
            }
        }
        return null;
    }
    
    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

}
