/*
 * Fetches one page of a resource list over HTTP from the first URL parameter, parses it into a
 * ResDataList and passes the result to a listener. The listener set through setResultListener is
 * called from onPostExecute and then dropped, so one task instance reports at most once.
 */
package com.elnoren.mobile.resource;

import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskResultListener;
import com.fanzhou.to.ResDataList;
import com.fanzhou.to.ResList;
import com.fanzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ResourceListTask2 extends MyAsyncTask<String, Void, Object> {
    private TaskResultListener listener;

    @Override
    protected Object doInBackground(String... params) {
        return parseResponse(params);
    }

    @Override
    public void setResultListener(TaskResultListener taskResultListener) {
        this.listener = taskResultListener;
    }

    protected Object parseResponse(String... params) {
        // Without a URL there is nothing to fetch, so null is returned and the listener receives
        // null.
        if (params == null || params.length <= 0) {
            return null;
        }
        String string = HttpUtils.get(params[0], true);
        ResDataList resDataList = new ResDataList();
        ResList resList = new ResList();
        List<Resource> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(string);
            int pageIndex = json.optInt("cpage");
            int pageCount = json.optInt("totalPage");
            int state = json.optInt("result");
            long lastRequestTime = json.optLong("lastRequestTime");
            int channelTpye = json.optInt("cpid");
            // A result of 0 is reported as an error: the returned object carries only the state
            // and errorMsg, with no data.
            if (state == 0) {
                resDataList.setResult(state);
                resDataList.setErrorMsg(json.optString("errorMsg"));
                return resDataList;
            }
            // ResourceParser fills list from the same response text. A state other than 1 or an
            // empty list yields null, the same value a parse exception produces.
            state = ResourceParser.parse(string, list);
            if (state != 1 || list.isEmpty()) {
                return null;
            }
            resList.setPage(pageIndex);
            resList.setList(list);
            resList.setPageCount(pageCount);
            resList.setPid(channelTpye);
            resList.setLastRequestTime(lastRequestTime);
            resDataList.setData(resList);
            resDataList.setResult(state);
            return resDataList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        if (this.listener != null) {
            this.listener.onPostExecute(obj);
        }
        this.listener = null;
    }
}
