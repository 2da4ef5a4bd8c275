/*
 * Adapts a contact list to FriendItemView rows for the search fragment. Each bind asks
 * FriendListManager whether the row's uid is a friend, so notifyDataSetChanged also refreshes
 * button states. In choice mode a checkbox reflects the shared selection list; otherwise a friend
 * button appears whose click goes to the listener with true for a non-friend and false for a
 * friend. The contact and selection lists are held by reference, so the caller changes them in
 * place and then notifies.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.fanzhou.image.loader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends BaseAdapter {
    protected Context context;

    protected List<ContactPersonInfo> contacts;

    protected String keyword;

    /**
     * Uid of the signed-in account, read once at construction; the row with this uid gets no
     * friend button.
     */
    protected String currentUid;

    protected boolean choiceMode = false;

    /**
     * Replaced by setSelectedItems with the fragment's own list, so picks made there show on the
     * next bind.
     */
    private ArrayList<ContactPersonInfo> selectedItems = new ArrayList<ContactPersonInfo>();

    protected OnFriendActionListener listener;

    protected ImageLoader2 imageLoader = ImageLoader2.getInstance();

    /**
     * Compared with CommonConstants.FROM_NO_FRIEND_ACTION to hide the friend button on every row.
     */
    private int mode;

    protected FriendListManager contactsManager;

    public FriendsAdapter(Context context,
            List<ContactPersonInfo> contacts) {
        super();
        this.context = context;
        this.contactsManager = new FriendListManager(context);
        this.contacts = contacts;
        currentUid = ApiUrls.getCurrentUid(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setContacts(List<ContactPersonInfo> contacts) {
        this.contacts = contacts;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setListener(OnFriendActionListener listener) {
        this.listener = listener;
    }

    public void setChoiceMode(boolean choiceMode) {
        this.choiceMode = choiceMode;
    }

    public void setSelectedItems(ArrayList<ContactPersonInfo> items) {
        this.selectedItems = items;
    }

    public List<ContactPersonInfo> getContacts() {
        return contacts;
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    public ContactPersonInfo getContact(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows keep their old state, so every setting below is reapplied on each bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.activity_myfriends_item, null);
        }

        FriendItemView itemView = (FriendItemView) view;
        ContactPersonInfo cp = getContact(position);
        boolean isFriend = contactsManager.isFriend(cp.getUid());
        itemView.bind(cp, isFriend);

        if (choiceMode) {
            itemView.cbSelect.setVisibility(View.VISIBLE);
            itemView.btnFriend.setVisibility(View.GONE);

            itemView.cbSelect.setChecked(isSelected(cp));
        } else {
            itemView.cbSelect.setVisibility(View.GONE);
            itemView.btnFriend.setVisibility(View.VISIBLE);
            // Own row or no-friend-action mode: the button is hidden, though it is still styled
            // below.
            if (currentUid.equals(cp.getUid()) || mode == CommonConstants.FROM_NO_FRIEND_ACTION) {
                itemView.btnFriend.setVisibility(View.GONE);
            }
        }

        if (isFriend) {
            itemView.btnFriend.setText("已是好友");
            // Listeners are created anew on each bind so a recycled row never acts on its previous
            // contact.
            itemView.btnFriend.setOnClickListener(new AddFriendClickListener(this, cp));
            itemView.btnFriend
                    .setBackgroundResource(R.drawable.gray_btn_border_5);
            itemView.btnFriend.setTextColor(context.getResources()
                    .getColor(R.color.account_gray));
        } else {
            itemView.btnFriend.setText("+好友");
            itemView.btnFriend
                    .setOnClickListener(new ApplyFriendClickListener(this, cp));
            itemView.btnFriend
                    .setBackgroundResource(R.drawable.blue_btn_border_5);
            itemView.btnFriend.setTextColor(context.getResources()
                    .getColor(R.color.normal_blue));
        }

        itemView.contentView.setOnClickListener(new EmptyClickListener(this));

        return view;
    }

    /**
     * Matches by uid rather than object identity, so a copy of a contact from another list still
     * shows as checked.
     */
    protected boolean isSelected(ContactPersonInfo cp) {
        for (ContactPersonInfo item : selectedItems) {
            if (item.getUid().equals(cp.getUid())) {
                return true;
            }
        }
        return false;
    }

    public static interface OnFriendActionListener {
        /**
         * add is true from the non-friend button and false from the already-friend button; the
         * fragment maps it to removeFriend = !add.
         */
        public void onFriendAction(ContactPersonInfo cp, boolean add);
    }
}
