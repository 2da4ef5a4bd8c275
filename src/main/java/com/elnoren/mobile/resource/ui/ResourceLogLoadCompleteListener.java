/*
 * Parses a downloaded resource history response in the background and mirrors it into the local
 * log table. The Result is filled in place: when the JSON result field is 1 it gets status 1 and a
 * list of parsed resources, otherwise status 0 and a message. On success each resource is stored
 * as JSON, keyed by user, cataid and key, in the table that LoadResourceLogsRunnable reads back
 * through queryByUser.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceParser;
import com.elnoren.mobile.resource.dao.ResourceLogDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.ErrorUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ResourceLogLoadCompleteListener implements DataLoader.OnCompleteListener {
    final FolderShelfFragment.ResourceListLoaderCallback owner;

    ResourceLogLoadCompleteListener(FolderShelfFragment.ResourceListLoaderCallback o) {
        this.owner = o;

    }

    @Override
    public void onCompleteInBackground(int id, Result result) {
        try {
            AccountManager am = AccountManager.getInstance(owner.fragment.activity);
            // A logged-out user gets status 0, and the response is neither parsed nor saved.
            if (!am.isLoggedIn()) {
                result.setStatus(0);
                result.setMessage("未登陆");
                return;
            }
            JSONObject obj = new JSONObject(result.getRawData());
            int ret = obj.optInt("result");
            if (ret == 1) {
                result.setStatus(1);
                List<Resource> data = new ArrayList<Resource>();
                JSONObject objData = obj.optJSONObject("data");
                // Missing data or list fields give status 1 with an empty list rather than an
                // error.
                if (objData != null) {
                    JSONArray arrList = objData.optJSONArray("list");
                    if (arrList != null) {
                        for (int j = 0; j < arrList.length(); j++) {
                            JSONObject objItem = arrList.optJSONObject(j);
                            Resource folder = ResourceParser.parse(objItem);
                            data.add(folder);
                        }
                    }
                }
                result.setData(data);
            } else {
                result.setStatus(0);
                result.setMessage(obj.optString("errorMsg"));
            }
        } catch (Exception e) {
            // Any parse failure, including raw data that is not JSON, becomes status 0 with a
            // message derived from the exception.
            e.printStackTrace();
            result.setStatus(0);
            result.setMessage(ErrorUtils.getErrorMessage(owner.fragment.activity, e));
        }
        // save logs
        if (result.getStatus() == 1) {
            List<Resource> logs = (List<Resource>) result.getData();
            UserInfo owner = AccountManager.getInstance(this.owner.fragment.activity).getCurrentUser();
            ResourceLogDao dao = ResourceLogDao.getInstance(this.owner.fragment.activity);
            Gson gson = new Gson();
            for (Resource r : logs) {
                // An existing log is updated in place and a new one inserted, so loading the same
                // history again adds no duplicate rows. For example, a second load of cataid A and
                // key K for one user updates that single row.
                ResourceLog log = dao.findByKey(owner.getId(), r.getCataid(), r.getKey());
                boolean isNew = false;
                if (log == null) {
                    isNew = true;
                    log = new ResourceLog();
                }
                log.setUserId(owner.getId());
                log.setCataid(r.getCataid());
                log.setKey(r.getKey());
                log.setResourceJson(gson.toJson(r));
                if (isNew) {
                    dao.insert(log);
                } else {
                    dao.update(log);
                }
            }
        }
    }
}
