/*
 * Fragment that inflates the topic search layout and passes the root view to initViews before
 * returning it.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class TopicSearchFragment extends BaseFragment2 {


    /**
     * Android recreates fragments through this no-argument constructor, so any state has to come
     * from the arguments.
     */
    public TopicSearchFragment() {
        // Required empty public constructor
    }

    public static TopicSearchFragment newInstance(Bundle args) {
        TopicSearchFragment fragment = new TopicSearchFragment();
        // Arguments set here are kept and restored when the fragment is recreated.
        fragment.setArguments(args);
        return fragment;
    }

    private Activity hostActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Holds the host activity from attach onward.
        hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_topic_search, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View root) {
    }
}
