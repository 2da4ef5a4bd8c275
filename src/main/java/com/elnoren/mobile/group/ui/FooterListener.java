package com.elnoren.mobile.group.ui;

/** The reply list's footer asks for the next page of replies. */
class FooterListener implements TopicReplyFooter.TopicReplyListFooterListener {
    final TopicBodyFragment fragment;

    FooterListener(TopicBodyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickLoadMore() {
        fragment.loadReplyPage();
    }
}
