/*
 * Lists the current user's resources in the special category from ResourceDao. The specials list
 * and the row strings are built in step, so a row position indexes straight into specials. A tap
 * packs the special's key and content JSON into an intent for DownloadChapterFragment, shown
 * through FragmentContainerActivity.
 */
package com.elnoren.mobile.downloadspecial.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCategory;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.user.UserInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题章节下载：我订阅的专题；点一个专题选择要下载的章节（DownloadChapterFragment）。
 */
public class DownloadCenterChapterFragment extends android.support.v4.app.Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Holds the same order as the adapter rows.
     */
    final List<Resource> specials = new ArrayList<Resource>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_center, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText("专题章节下载");
        view.findViewById(R.id.btnLeft).setOnClickListener(this);
        view.findViewById(R.id.btnRight).setVisibility(View.GONE);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1);
        UserInfo user = AccountManager.getInstance(inflater.getContext()).getCurrentUser();
        // With no logged-in user the list stays empty, and tvNoData is shown.
        if (user != null) {
            for (Resource resource : ResourceDao.getInstance(inflater.getContext()).queryAll(user.getId(), user.getUnitId())) {
                if (ResourceCategory.CATA_SPECIAL.equals(resource.getCataid())) {
                    specials.add(resource);
                    adapter.add(nameOf(resource));
                }
            }
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(view.findViewById(R.id.tvNoData));
        return view;
    }

    /**
     * Uses appname from the content JSON. The key is used instead when that field is absent or the
     * content cannot be parsed.
     */
    static String nameOf(Resource resource) {
        try {
            return new JSONObject(resource.getContent()).optString("appname", resource.getKey());
        } catch (Exception e) {
            return resource.getKey();
        }
    }

    @Override
    public void onClick(View v) {
        // Only btnLeft is given this listener, so any click here closes the screen.
        getActivity().finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Resource resource = specials.get(position);
        try {
            JSONObject value = new JSONObject();
            value.put("key", resource.getKey());
            // The content is parsed so it is nested as an object rather than a string. Content
            // that cannot be parsed ends in the catch and a toast.
            value.put("content", new JSONObject(resource.getContent()));
            Intent intent = new Intent(getActivity(), DownloadChapterFragment.class);
            intent.putExtra("value", value.toString());
            startActivity(FragmentContainerActivity.wrap(intent));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "专题数据无法打开", Toast.LENGTH_SHORT).show();
        }
    }
}
