/*
 * Runs the keyword search off the UI thread. It walks the fragment's full resource list and builds
 * a search text from each item's title and, for some catalog ids, its author. It keeps the items
 * whose text contains the keyword, ignoring case. The keyword is captured at the start and checked
 * again before each item, so a newer keyword ends this run without posting anything. When the scan
 * finishes, the matches go through the fragment's handler to FilterResultUpdater, which applies
 * them to the list.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.ResVideo;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

class KeywordFilterTask implements Runnable {
    final ResourceSearchFragment fragment;
    KeywordFilterTask(ResourceSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        String keyword = fragment.keyword;
        List<Resource> matchedResources = new ArrayList<>();
        // Pattern.quote makes regex characters in the keyword match literally, and both sides are
        // upper-cased, so the keyword "abc" finds "xABCy".
        Pattern pattern = Pattern.compile(Pattern.quote(fragment.keyword.toUpperCase()));
        for(Resource m : fragment.allResources){
            // stop when the keyword has changed meanwhile
            if(!StringUtils.isEqual(keyword, fragment.keyword)){
                return;
            }
            Object object = ResourceUtils.getResourceObject(m);
            // Any other object type keeps both strings empty and can never match.
            String title = "", author = "";
            if(object instanceof AppInfo){
                title = ((AppInfo) object).getName();
            }else if(object instanceof Course){
                title = ((Course)object).name;
            }else if(object instanceof Clazz){
                title = ((Clazz)object).course.name;
            }else if(object instanceof RssChannelInfo){
                title = ((RssChannelInfo)object).getChannel();
            }else if(object instanceof ResVideo){
                title = ((ResVideo)object).getTitle();
            }else if(object instanceof ResWeb){
                title = ((ResWeb)object).getResTitle();
            }else if(object instanceof FolderInfo){
                title = ((FolderInfo)object).getFolderName();
            }

            // The author is picked by catalog id, and each cast needs that id to carry the
            // matching type: 100000001 an AppInfo, 100000011 an RssChannelInfo, 100000016 a
            // ResVideo. For 100000002, Course and Clazz are told apart first.
            if(m.getCataid().equals("100000001")){
                author = ((AppInfo)object).getAuthor();
            }else if(m.getCataid().equals("100000002")){
                if(object instanceof Course){
                    author = ((Course)object).teacherfactor;
                }else if(object instanceof Clazz){
                    author = ((Clazz)object).course.teacherfactor;
                }
            }else if(m.getCataid().equals("100000011")){
                author = ((RssChannelInfo)object).getVideoOwner();
            }else if(m.getCataid().equals("100000016")){
                author = ((ResVideo)object).getCreator();
            }

            StringBuilder sb = new StringBuilder("");
            if(!StringUtils.isEmpty(title)){
                sb.append(title);
            }
            if(!StringUtils.isEmpty(author)){
                // The space keeps title and author apart, so a title "Intro" with author "Smith"
                // gives "Intro Smith", which the keyword "intro smith" matches.
                sb.append(" " + author);
            }
            String text = sb.toString();
            if(!StringUtils.isEmpty(text)){
                if(pattern.matcher(text.toUpperCase()).find()){
                    matchedResources.add(m);
                }
            }else {
				 // Items with no text are never added, but they still get the stale-keyword check.
				 if(!StringUtils.isEqual(keyword, fragment.keyword)){
                     return;
                 }
            }
        }

        // Reached only if no check found the keyword changed, so only the latest search posts its
        // matches.
        fragment.handler.post(new FilterResultUpdater(this,matchedResources));
    }
}
