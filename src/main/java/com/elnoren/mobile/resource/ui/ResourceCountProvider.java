/*
 * Counter for another user's subscription list. Message and unread counts are always 0, while
 * resource counts for a folder id come from the fragment's data manager.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;

    class ResourceCountProvider implements ResourceAdapter.Counter {
        HisSubscripeFragment fragment;

        public ResourceCountProvider(HisSubscripeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int countMessages(long id) {
            return 0;
        }

        @Override
        public int getUnreadCount(Resource r) {

            return 0;
        }

        @Override
        public int countResources(long id) {
            return fragment.dataManager.countResources(id);
        }
    }
