package com.elnoren.mobile.chat.conversation;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.MessageSpecies;
import com.elnoren.mobile.common.ContextHolder;
import com.elnoren.mobile.util.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The system message categories of the current user with their counts. The list is kept in
 * preferences, so it shows at once, and loadSpecies replaces it with the server's.
 */
public class MessageSpeciesManager extends ContextHolder {

    static final String SPECIES_URL = "http://im.example/api/getMessageSpecies?uid=";
    private static final String KEY_SPECIES = "sp_message_species_";

    private List<MessageSpecies> speciesList;

    public MessageSpeciesManager(Context context) {
        super(context);
    }

    private String key() {
        return KEY_SPECIES + ApiUrls.getUserId(context);
    }

    public synchronized List<MessageSpecies> getSpeciesList() {
        if (speciesList == null) {
            String raw = (String) PrefUtils.get(context, key(), "");
            List<MessageSpecies> list = null;
            if (!TextUtils.isEmpty(raw)) {
                list = new Gson().fromJson(raw, new SpeciesListType().getType());
            }
            speciesList = list != null ? list : new ArrayList<MessageSpecies>();
        }
        return speciesList;
    }

    synchronized void setSpeciesList(List<MessageSpecies> list) {
        speciesList = list;
        save();
    }

    private void save() {
        PrefUtils.put(context, key(), new Gson().toJson(speciesList));
    }

    /** Fetches the categories from the server; the lists reload when they arrive. */
    public void loadSpecies() {
        new SpeciesLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                SPECIES_URL + ApiUrls.getUserId(context));
    }

    /** Finds a category by its id or by its unique id (the message list's row id of type 1). */
    public MessageSpecies findSpeciesById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (MessageSpecies species : getSpeciesList()) {
            if (id.equals(String.valueOf(species.getId())) || id.equals(species.getUniqueId())) {
                return species;
            }
        }
        return null;
    }

    public synchronized void clearUnread(String id) {
        MessageSpecies species = findSpeciesById(id);
        if (species != null && species.getNoRead() != 0) {
            species.setNoRead(0);
            save();
        }
    }

    public synchronized void decrementUnread(String id) {
        MessageSpecies species = findSpeciesById(id);
        if (species != null && species.getNoRead() > 0) {
            species.setNoRead(species.getNoRead() - 1);
            save();
        }
    }

    public synchronized void decrementUnreadByType(int type) {
        for (MessageSpecies species : getSpeciesList()) {
            if (species.getType() == type) {
                if (species.getNoRead() > 0) {
                    species.setNoRead(species.getNoRead() - 1);
                    save();
                }
                return;
            }
        }
    }

    /** A message of the category was deleted; an unread one also lowers the unread count. */
    public synchronized void onMessageRead(String id, boolean read) {
        MessageSpecies species = findSpeciesById(id);
        if (species == null) {
            return;
        }
        if (species.getAllCount() > 0) {
            species.setAllCount(species.getAllCount() - 1);
        }
        if (!read && species.getNoRead() > 0) {
            species.setNoRead(species.getNoRead() - 1);
        }
        save();
    }

    static class SpeciesListType extends TypeToken<List<MessageSpecies>> {
    }
}
