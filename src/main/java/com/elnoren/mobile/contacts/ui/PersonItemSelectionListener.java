/*
 * Writes a person row's check changes into the adapter's shared selectedPersons list. It then
 * hands that same list object to the selection listener.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.widget.PersonItemView;
import com.fanzhou.util.StringUtils;

class PersonItemSelectionListener implements PersonItemView.PersonItemListener {
    final ContactExpandableAdapter adapter;

    PersonItemSelectionListener(ContactExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPersonChecked(ContactPersonInfo person, boolean isCare) {
        // A null person, an empty uid or a null selection list is ignored, and the selection
        // listener is not called.
        if (!(person == null || StringUtils.isEmpty(person.getUid()) || this.adapter.selectedPersons == null)) {
            if (isCare) {
                // A checked person goes to the front with no lookup for an existing entry;
                // unchecking removes only the first entry with the same uid.
                this.adapter.selectedPersons.add(0, person);
            } else {
                for (int i = 0; i < this.adapter.selectedPersons.size(); i++) {
                    if (person.getUid().equals(this.adapter.selectedPersons.get(i).getUid())) {
                        this.adapter.selectedPersons.remove(i);
                        break;
                    }
                }
            }
            if (this.adapter.selectionListener != null) {
                this.adapter.selectionListener.onSelectionChanged(this.adapter.selectedPersons);
            }
        }
    }
}
