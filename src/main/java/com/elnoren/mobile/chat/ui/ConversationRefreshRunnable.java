/*
 * Posted to the main handler by the fragment's conversation event handler; running it restarts the
 * fragment's conversation load.
 */
package com.elnoren.mobile.chat.ui;

class ConversationRefreshRunnable implements Runnable
{
    final ConversationListFragment owner;
    ConversationRefreshRunnable(ConversationListFragment conversationListFragment)
    {
        super();
        this.owner = conversationListFragment;
    }

    @Override public void run()
    {
        owner.reloadConversations();
    }
}
