package com.elnoren.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Base of the fragments shown as pages: opens further pages, tells the host activity whether it
 * handles back itself, shows and hides the soft keyboard and reports whether the page is still
 * alive for work that finishes late.
 */
public class BaseFragment2 extends Fragment {

    /*
     * The attached activity, under each name the subclasses read it by.
     */
    public Activity activity;
    public Activity context;
    public FragmentActivity hostActivity;
    public Activity attachedActivity;

    private boolean stopped;
    private boolean closed;

    @Override
    public void onAttach(Context ctx) {
        FragmentActivity owner = getActivity();
        activity = owner;
        attachedActivity = owner;
        hostActivity = owner;
        context = owner;
        closed = false;
        super.onAttach(ctx);
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
        closed = false;
    }

    @Override
    public void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        closed = true;
        super.onDestroyView();
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * True once the page's view is gone or its activity is finishing.
     */
    public boolean isClosed() {
        return closed || isActivityFinishing();
    }

    public boolean isPageClosed() {
        return isClosed();
    }

    public boolean isActivityFinishing() {
        Activity owner = getActivity();
        return owner == null || owner.isFinishing();
    }

    public boolean isFinishing() {
        return isActivityFinishing() || isRemoving();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /** Closes the page, telling its opener that it succeeded. */
    public void finishWithResult() {
        hostActivity.setResult(Activity.RESULT_OK);
        hostActivity.finish();
    }

    /** Called when the page's work is done; a page that goes on somewhere else overrides it. */
    public void onCompleted() {
    }

    /** A touch on the page; a page that reacts to touches overrides it and calls super. */
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /** Whether the page holds a note that can be saved; a note editor overrides it. */
    public boolean isNoteSaveable() {
        return false;
    }

    /** The host screen's bottom bar; a page shown above one overrides these. */
    protected void showBottomBar() {
    }

    protected void hideBottomBar() {
    }

    /** A view of this fragment's own layout. */
    public View findView(int id) {
        return getView().findViewById(id);
    }

    public View findViewById(int id) {
        return findView(id);
    }

    public void startFragment(Intent intent) {
        startActivity(FragmentContainerActivity.wrap(intent));
    }

    /**
     * Opens the page; its result comes back to this fragment's onActivityResult.
     */
    public void startFragmentForResult(Intent intent, int requestCode) {
        startActivityForResult(FragmentContainerActivity.wrap(intent), requestCode);
    }

    public void startForResult(Intent intent, int requestCode) {
        startFragmentForResult(intent, requestCode);
    }

    public void launchActivityForResult(Intent intent, int requestCode) {
        startFragmentForResult(intent, requestCode);
    }

    /*
     * Back. The activity asks canHandleBackPressed (= hasBackHandling = canGoBack: a page of this
     * page's stack lies beneath) and then calls handleBackPressed, which goes on through
     * onBackPressedAction, onBackRequested and handleBack to goBack; when the page does not take
     * the key, the activity calls onBackRequested. A page overrides the step it names and calls
     * super to go on.
     */
    public boolean canHandleBackPressed() {
        return hasBackHandling();
    }

    public boolean hasBackHandling() {
        return canGoBack();
    }

    public boolean canGoBack() {
        return pagesBelow() > 0;
    }

    public void handleBackPressed() {
        onBackPressedAction();
    }

    public void onBackPressedAction() {
        onBackRequested();
    }

    public void onBackRequested() {
        handleBack();
    }

    public void handleBack() {
        goBack();
    }

    /**
     * Closes this page: pops it from its stack, or finishes the screen.
     */
    public void goBack() {
        if (pagesBelow() > 0) {
            getFragmentManager().popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The title bar's back button: the same as the back key.
     */
    public void closeScreen() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private int pagesBelow() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return 0;
        }
        // In a page stack the root page is an entry of its own and is never popped.
        int root = getParentFragment() instanceof ChildStackFragment ? 1 : 0;
        return fm.getBackStackEntryCount() - root;
    }

    public void hideSoftInput() {
        View focus = getActivity() == null ? null : getActivity().getCurrentFocus();
        hideKeyboard(focus != null ? focus : getView());
    }

    public void hideKeyboard(View view) {
        if (view == null || getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
