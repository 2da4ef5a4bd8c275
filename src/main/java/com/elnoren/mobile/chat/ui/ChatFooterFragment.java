/*
 * Builds the chat input bar and switches its parts. Voice mode swaps the text field for the talk
 * button, the smiley and "+" panels exclude each other, and the send button replaces "+" only
 * while there is text outside voice mode. The host activity is taken as the ChatInputCallback, and
 * the panel fragments are added only on a fresh start. Other screens drive the bar through its
 * public methods.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.contacts.ContactPersonInfo;

/**
 * The input bar of a chat: text with smileys, a voice mode with a press-to-talk button, the
 * smiley panel and the "+" panel. Text, the send key, voice recording and panel picks go to the
 * host activity through ChatInputCallback.
 */
public class ChatFooterFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
        TextWatcher {

    private EditText inputEdit;
    private Button voiceButton;
    private Button talkButton;
    private Button smileButton;
    private Button moreButton;
    private Button sendButton;
    private View smilePanel;
    private View operationPanel;

    /**
     * Null when the host does not implement ChatInputCallback; each use checks it first.
     */
    private ChatInputCallback listener;
    /**
     * Set on touch down and cleared only through stopRecording.
     */
    private boolean recording;
    private boolean voiceMode;
    /**
     * Kept so setSilent can restore the layout's own hint after showing the silent one.
     */
    private CharSequence defaultHint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_footer, container, false);
        inputEdit = (EditText) view.findViewById(R.id.et_input);
        voiceButton = (Button) view.findViewById(R.id.btn_voice);
        talkButton = (Button) view.findViewById(R.id.btn_press_talk);
        smileButton = (Button) view.findViewById(R.id.btn_smile);
        moreButton = (Button) view.findViewById(R.id.btn_more);
        sendButton = (Button) view.findViewById(R.id.btn_send);
        smilePanel = view.findViewById(R.id.fl_smile_panel);
        operationPanel = view.findViewById(R.id.fl_operation_panel);
        defaultHint = inputEdit.getHint();

        voiceButton.setOnClickListener(this);
        smileButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        inputEdit.addTextChangedListener(this);
        talkButton.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A host that is not a ChatInputCallback leaves listener null, so sends and recordings
        // reach no one.
        if (getActivity() instanceof ChatInputCallback) {
            listener = (ChatInputCallback) getActivity();
        }
        // savedInstanceState is null only on a fresh start. After recreation the child fragment
        // manager restores the panels, and replacing them here would discard the restored ones.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_smile_panel, new SmilePanelFragment())
                    .replace(R.id.fl_operation_panel, new OperationPanelFragment())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            String text = getInputText();
            // The input is cleared only when the host accepts the text by returning true, so
            // rejected text stays for editing.
            if (listener != null && listener.onTextEntered(text)) {
                inputEdit.setText("");
            }
        } else if (v == voiceButton) {
            setVoiceMode(!voiceMode);
        } else if (v == smileButton) {
            togglePanel(smilePanel, operationPanel);
        } else if (v == moreButton) {
            togglePanel(operationPanel, smilePanel);
        } else if (v == inputEdit) {
            // Tapping the text field closes both panels.
            hideFooterPanel();
        }
    }

    /**
     * Closing the other panel first keeps at most one panel open. Opening a panel also leaves
     * voice mode and hides the keyboard, while tapping the button of an already open panel just
     * closes it.
     */
    private void togglePanel(View panel, View other) {
        other.setVisibility(View.GONE);
        if (panel.getVisibility() == View.VISIBLE) {
            panel.setVisibility(View.GONE);
        } else {
            setVoiceMode(false);
            hideKeyboard();
            panel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entering voice mode hides the keyboard and both panels. updateSendButton then hides send,
     * since send needs text outside voice mode.
     */
    private void setVoiceMode(boolean voice) {
        voiceMode = voice;
        talkButton.setVisibility(voice ? View.VISIBLE : View.GONE);
        inputEdit.setVisibility(voice ? View.GONE : View.VISIBLE);
        voiceButton.setText(voice ? R.string.chat_keyboard : R.string.chat_voice);
        if (voice) {
            hideKeyboard();
            hideFooterPanel();
        }
        updateSendButton();
    }

    /** Holding the talk button records; the host starts and stops the recorder. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is handled: it marks recording, shows the release text and calls onSend
        // on the host. Returning false lets the button's default touch handling still run.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            recording = true;
            talkButton.setPressed(true);
            talkButton.setText(R.string.chat_release_to_send);
            if (listener != null) {
                listener.onSend();
            }
        }
        return false;
    }

    public boolean isRecording() {
        return recording;
    }

    public void stopRecording() {
        recording = false;
        // Before the view exists, only the flag is cleared.
        if (talkButton != null) {
            talkButton.setPressed(false);
            talkButton.setText(R.string.chat_press_to_talk);
        }
    }

    public String getInputText() {
        // Returns an empty string before the view is created.
        return inputEdit == null ? "" : inputEdit.getText().toString();
    }

    /** Puts a draft or a pending text into the input. */
    public void setInputText(CharSequence text) {
        // The text passes through SmileUtils.getSmiledText before display, and the cursor is then
        // moved to the end.
        inputEdit.setText(SmileUtils.getSmiledText(getActivity(), text));
        inputEdit.setSelection(inputEdit.length());
    }

    public void insertSmile(SmileUtils.Smile smile) {
        // getSelectionStart is -1 when there is no selection; clamping to 0 inserts at the start
        // in that case.
        int start = Math.max(inputEdit.getSelectionStart(), 0);
        inputEdit.getText().insert(start, SmileUtils.getSmiledText(getActivity(), smile));
    }

    /** Puts "@name " into the input and remembers the member for the message's mentions. */
    public void insertMention(ContactPersonInfo contact) {
        if (getActivity() instanceof ChattingActivity) {
            ((ChattingActivity) getActivity()).atMentionHelper.addMention(contact);
        }
        // Voice mode is left so the text field holding the inserted name is visible.
        setVoiceMode(false);
        int start = Math.max(inputEdit.getSelectionStart(), 0);
        inputEdit.getText().insert(start, "@" + contact.getShowName() + " ");
    }

    /** A group in silent mode takes no text from members: the input is off and says why. */
    public void setSilent(boolean silent, String hint) {
        // Does nothing before the view exists.
        if (inputEdit == null) {
            return;
        }
        inputEdit.setEnabled(!silent);
        talkButton.setEnabled(!silent);
        inputEdit.setHint(silent ? hint : defaultHint);
        if (silent) {
            // A draft is cleared and voice mode and the panels close, so nothing is left to send
            // while silent.
            inputEdit.setText("");
            setVoiceMode(false);
            hideFooterPanel();
        }
    }

    /** A pick in the "+" panel closes it. */
    public void onPanelChanged(int keyAction) {
        operationPanel.setVisibility(View.GONE);
    }

    public void hideFooterPanel() {
        // smilePanel stands for both panels, since onCreateView sets them together.
        if (smilePanel != null) {
            smilePanel.setVisibility(View.GONE);
            operationPanel.setVisibility(View.GONE);
        }
    }

    public void hideInputPanel() {
        hideFooterPanel();
        hideKeyboard();
    }

    public void hideKeyboard() {
        if (inputEdit == null || getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    public void showKeyboard() {
        if (inputEdit == null || getActivity() == null) {
            return;
        }
        inputEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEdit, 0);
    }

    private void updateSendButton() {
        // For example, "hi" outside voice mode shows send and hides "+", while the same text in
        // voice mode shows "+".
        boolean hasText = !voiceMode && !TextUtils.isEmpty(inputEdit.getText());
        sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        moreButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, so the send and "+" buttons follow the text as it is typed or
        // cleared.
        updateSendButton();
    }
}
