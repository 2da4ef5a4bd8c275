package com.elnoren.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * Base of the fragments that can sit in a container (a tab with its own page stack) or stand
 * alone as a page. Sub-pages go to the container when there is one, and open as their own
 * screen otherwise.
 */
public class BaseFragment extends Fragment {

    /**
     * Shows a fragment for a child page.
     */
    public interface Dispatcher {
        void showFragment(Fragment fragment);
    }

    /**
     * A container that keeps its children's pages on its own stack.
     */
    public interface FragmentHost extends Dispatcher {
        void addFragment(Fragment fragment);

        void openFragment(Fragment fragment);

        void startFragment(Fragment fragment);

        void switchFragment(Fragment fragment, boolean addToBackStack);
    }

    /*
     * The attached activity, under each name the subclasses read it by.
     */
    public Activity activity;
    public Activity context;
    public FragmentActivity hostActivity;
    public Activity attachedActivity;

    /*
     * The container this fragment sits in, or null; one object under each name the subclasses
     * use.
     */
    public FragmentHost fragmentHost;
    public FragmentHost fragmentDispatcher;
    public FragmentHost fragmentNavigator;
    public FragmentHost fragmentSwitcher;
    public FragmentHost tabContainer;
    public FragmentHost host;

    @Override
    public void onAttach(Context ctx) {
        FragmentActivity owner = getActivity();
        activity = owner;
        attachedActivity = owner;
        hostActivity = owner;
        context = owner;
        if (fragmentHost == null && getParentFragment() instanceof FragmentHost) {
            setFragmentHost((FragmentHost) getParentFragment());
        }
        super.onAttach(ctx);
    }

    public void setFragmentHost(FragmentHost fragmentHost) {
        this.fragmentHost = fragmentHost;
        this.fragmentDispatcher = fragmentHost;
        this.fragmentNavigator = fragmentHost;
        this.fragmentSwitcher = fragmentHost;
        this.tabContainer = fragmentHost;
        this.host = fragmentHost;
    }

    public boolean isFinishing() {
        Activity owner = getActivity();
        return owner == null || owner.isFinishing() || isRemoving() || isDetached();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public <T extends View> T findViewById(View parent, int id) {
        return findView(parent, id);
    }

    /**
     * Opens the intent's target as a new screen; a Fragment class is shown in
     * FragmentContainerActivity.
     */
    public void startFragment(Intent intent) {
        startActivity(FragmentContainerActivity.wrap(intent));
    }

    /**
     * Like startFragment(Intent); the result comes back to this fragment's onActivityResult.
     */
    public void startFragmentForResult(Intent intent, int requestCode) {
        startActivityForResult(FragmentContainerActivity.wrap(intent), requestCode);
    }

    public void launch(Intent intent) {
        startFragment(intent);
    }

    public void launchForResult(Intent intent, int requestCode) {
        startFragmentForResult(intent, requestCode);
    }

    public void startForResult(Intent intent, int requestCode) {
        startFragmentForResult(intent, requestCode);
    }

    public void openActivity(Intent intent) {
        startFragment(intent);
    }

    public void openActivityForResult(Intent intent, int requestCode) {
        startFragmentForResult(intent, requestCode);
    }

    public void openPage(Intent intent) {
        startFragment(intent);
    }

    public void startPage(Intent intent, int requestCode) {
        startFragmentForResult(intent, requestCode);
    }

    /**
     * Pushes the fragment onto the container's stack, or opens it as its own screen when this
     * fragment has no container.
     */
    public void startFragment(Fragment fragment) {
        if (fragmentHost != null) {
            fragmentHost.startFragment(fragment);
        } else {
            startActivity(FragmentContainerActivity.newIntent(getActivity(), fragment));
        }
    }

    public void addFragment(Fragment fragment) {
        startFragment(fragment);
    }

    public void openFragment(Fragment fragment) {
        startFragment(fragment);
    }

    public void showFragment(Fragment fragment) {
        startFragment(fragment);
    }

    /**
     * Reloads the page by building its view again, which runs its loading once more.
     */
    public void refresh() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && isAdded() && getView() != null) {
            fm.beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        }
    }

    public void onRefreshData() {
        refresh();
    }

    public void onReload() {
        refresh();
    }

    /**
     * Called when the pages above this one were closed and it shows again.
     */
    public void onFragmentReturn() {
        refresh();
    }

    /*
     * Page-shown hooks, called in this order each time the page comes into view (its tab is
     * shown): onPageShow, onFragmentShow, onPageResume, onShow, onVisible. A page overrides the one it
     * names and calls super.
     */
    public void onPageShow() {
        onFragmentShow();
    }

    public void onFragmentShow() {
        onPageResume();
    }

    public void onPageResume() {
        onShow();
    }

    public void onShow() {
        onVisible();
    }

    public void onVisible() {
        // 最后一环，默认无需处理
    }

    /** Whether this page changed data its opener shows; a page that does overrides it. */
    public boolean isDataChanged() {
        return false;
    }

    /**
     * Called when the tab of this page is tapped while it is shown.
     */
    public void onPageReselect() {
        // 默认无需处理，标签页按需覆盖
    }

    /**
     * True when back can close this page inside its container rather than the screen.
     */
    public boolean canGoBack() {
        FragmentManager fm = getFragmentManager();
        return fm != null && fm.getBackStackEntryCount() > rootEntries();
    }

    /**
     * Whether this page takes the back key itself when it sits in a container.
     */
    public boolean consumesBack() {
        return canGoBack();
    }

    /*
     * Back: onBackPressed runs handleBackPressed (where a page sets its result; it returns
     * whether a page stays beneath) and then handleBack, which goes back with goBack. A page
     * overrides the step it names and calls super to go on.
     */
    public void onBackPressed() {
        handleBackPressed();
        handleBack();
    }

    public boolean handleBackPressed() {
        return canGoBack();
    }

    public void handleBack() {
        goBack();
    }

    /**
     * Closes this page: pops it from its container's stack, or finishes the screen.
     */
    public void goBack() {
        if (!popFragment() && getActivity() != null) {
            getActivity().finish();
        }
    }

    public boolean popFragment() {
        if (!canGoBack()) {
            return false;
        }
        getFragmentManager().popBackStack();
        return true;
    }

    public void closeFragment() {
        popFragment();
    }

    /**
     * The title bar's back button: the same as the back key.
     */
    public void closeScreen() {
        onBackPressed();
    }

    private int rootEntries() {
        // In a page stack the root page is an entry of its own and is never popped.
        return getParentFragment() instanceof ChildStackFragment ? 1 : 0;
    }
}
