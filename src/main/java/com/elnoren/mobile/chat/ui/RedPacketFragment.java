/*
 * Runs the create-red-packet screen. It reads the chat context from its arguments, loads fee and
 * count limits from the server, and validates the count and amount fields as the user types,
 * through watcher objects that call back into it. Amounts are kept in cents in totalAmount, which
 * holds the whole payment, while in normal mode the amount field shows one packet's share. Sending
 * posts the form with a reusable uuid; RedPacketSendCallback then opens the pay screen, and a
 * successful payment returns an attachment to the host activity.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.chat.RedPacketForPay;
import com.elnoren.mobile.chat.bean.RedPacketCfg;
import com.elnoren.mobile.chat.conversation.ChatManager;
import com.elnoren.mobile.chat.widget.RedPacketViewHolder;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.fanzhou.task.JsonLoadTask;
import com.fanzhou.task.JsonTask;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RedPacketFragment extends BaseFragment2 {
    /**
     * Shifting the 32-bit hash right by 17 leaves a value between -16384 and 16383; the pay screen
     * is started with this code and onActivityResult checks it.
     */
    public static final int REQUEST_CODE_PAY = "OpenPayJsProtocalExecutor".hashCode() >> 17;

    /**
     * One cached pool, shared by every instance, runs the config and send requests.
     */
    private static Executor executor = Executors.newCachedThreadPool();

    RedPacketViewHolder viewHolder;
    /**
     * Null until RedPacketCfgCallback runs; the watchers and checkSendEnabled read its fee cap and
     * size.
     */
    RedPacketCfg config;
    // 1: 拼手气红包, 2: 普通红包, 3: 单人红包
    int packetMode = 1;
    /**
     * Payment total in cents for the current input, or 0 when the input is invalid.
     */
    int totalAmount;
    private int memberCount = 0;
    private int chatType;
    private String personId;
    private RedPaperParam redPaperParam;
    AttRedPacket redPacket;
    /**
     * Uuid sent with the packet. It is kept across retries and cleared when the amount or mode
     * changes, on resume, or after a successful send response.
     */
    String packetUuid = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            chatType = bundle.getInt(CommonConstants.KEY_TYPE);
            memberCount = bundle.getInt("memberCount");
            String groupId = bundle.getString("emGroupId");
            redPaperParam = bundle.getParcelable("attachs");
            if (!TextUtils.isEmpty(groupId)) {
                // For a group, the live affiliation count replaces the memberCount argument;
                // personId is read only when there is no group id.
                memberCount = ChatManager.getGroupWithMembers(groupId).getAffiliationsCount();
            } else {
                personId = bundle.getString("personId");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_create_red_packet, null);
        viewHolder = new RedPacketViewHolder(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewHolder.tvTitle.setText("发红包");
        // The screen needs a group, topic or note chat type, a member count or a target person;
        // otherwise it shows a toast and closes.
        if (chatType == CommonConstants.TYPE_GROUP
                || chatType == CommonConstants.TYPE_TOPIC
                || chatType == CommonConstants.TYPE_NOTE
                || memberCount != 0
                || !TextUtils.isEmpty(personId)) {

            if (!TextUtils.isEmpty(personId)) {
                // A target person means a single packet, mode 3.
                packetMode = 3;
            }
            updateHeader();
            bindListeners();
            loadConfig();
        } else {
            ToastUtils.showText(hostActivity, "获取信息失败！");
            hostActivity.finish();
        }
    }

    private void updateHeader() {
        // Modes 1 and 2 show the member count and the mode switch; mode 3 hides the count, member
        // and switch views because its count is fixed at 1.
        if (packetMode != 3) {
            if (memberCount > 0) {
                // The group type is labelled as a small group; every other type is labelled as a
                // group chat.
                String label = chatType == CommonConstants.TYPE_GROUP
                        ? String.format("本小组共%d人", memberCount)
                        : String.format("本群聊共%d人", memberCount);
                viewHolder.tvMemberCount.setText(label);
            } else {
                viewHolder.tvMemberCount.setVisibility(View.GONE);
            }

            // Sets the amount label, tag, hint and switch text to match the current mode.
            updateModeViews();
        } else {
            viewHolder.countLayout.setVisibility(View.GONE);
            viewHolder.tvMemberCount.setVisibility(View.GONE);
            viewHolder.modeSwitchLayout.setVisibility(View.GONE);

            viewHolder.tvAmountLabel.setText("金额");
            viewHolder.luckyTag.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        viewHolder.btnBack.setOnClickListener(new CloseClickListener(this));
        viewHolder.tvModeSwitch.setOnClickListener(new ToggleModeClickListener(this));
        viewHolder.btnSend.setOnClickListener(new SendClickListener(this));
        // Send stays unclickable until checkSendEnabled finds valid input.
        viewHolder.btnSend.setClickable(false);
        viewHolder.etCount.addTextChangedListener(new CountTextWatcher(this));
        viewHolder.etAmount.addTextChangedListener(new AmountTextWatcher(this));
        viewHolder.etTitle.addTextChangedListener(new TitleTextWatcher(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen, for example from the pay screen, makes the next send use a
        // fresh uuid.
        packetUuid = null;
    }

    private void loadConfig() {
        String url = ApiUrls.getVipRedPacketCfg(hostActivity);
        JsonLoadTask<RedPacketCfg> task = new JsonLoadTask(hostActivity, url, RedPacketCfg.class,
                new RedPacketCfgCallback(this));
        task.executeOnExecutor(executor, new String[0]);
    }

    final int getPacketCount() {
        int result = 0;
        if (packetMode == 3) {
            // A single packet always counts as one.
            return 1;
        }
        String countText = viewHolder.etCount.getText().toString();
        try {
            // Empty or non-numeric text leaves the count at 0, which checkSendEnabled rejects.
            result = Integer.parseInt(countText);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    final void updateModeViews() {
        if (packetMode == 1) {
            // 普通红包=>拼手气红包
            viewHolder.tvAmountLabel.setText("总额");
            viewHolder.luckyTag.setVisibility(View.VISIBLE);
            if (totalAmount > 0) {
                // Back in lucky mode, the field shows the whole total again.
                viewHolder.etAmount.setText(formatAmount(totalAmount));
            }
            viewHolder.tvModeHint.setText("当前为拼手气红包，");
            viewHolder.tvModeSwitch.setText("改为普通红包");
        } else {
            // 拼手气红包=>普通红包
            viewHolder.tvAmountLabel.setText("单个金额");
            viewHolder.luckyTag.setVisibility(View.GONE);
            if (totalAmount > 0) {
                int packetCount = getPacketCount();
                if (packetCount > 1) {
                    // Normal mode shows the per-packet amount, rounded half up, and rebuilds the
                    // total from it: 1000 cents over 3 packets gives 333 each and a total of 999.
                    // With one packet or none, nothing changes.
                    int cost = toCents(totalAmount / (double) packetCount);
                    totalAmount = cost * packetCount;
                    viewHolder.etAmount.setText(formatAmount(cost));
                    viewHolder.tvTotal.setText("￥" + formatAmount(totalAmount));
                }
            }
            viewHolder.tvModeHint.setText("当前为普通红包，");
            viewHolder.tvModeSwitch.setText("改为拼手气红包");
        }
    }

    /**
     * 四舍五入取整
     */
    public int toCents(double amount) {
        // new BigDecimal(double) keeps the double's exact binary value and rounding works on that
        // value; for example 1234.5 gives 1235 and 1234.4 gives 1234.
        BigDecimal amountBigDecimal = new BigDecimal(amount);
        return amountBigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    public void setAmount(int amount) {
        // Every total change goes through here, so the ￥ label always matches totalAmount.
        totalAmount = amount;
        viewHolder.tvTotal.setText("￥" + formatAmount(totalAmount));
    }

    /**
     * 格式化发包金额
     *
     * @param amount in cents
     * @return ",###.##"
     */
    public String formatAmount(int amount) {
        DecimalFormat formartDecimal = new DecimalFormat(",###.##");
        // Converts cents to yuan with grouping and at most two decimals, dropping trailing zeros:
        // 123456 gives 1,234.56 and 150 gives 1.5.
        return formartDecimal.format(amount / 100.0);
    }

    final void checkSendEnabled() {
        // validateInput runs first because it rewrites the totalAmount that the checks below read.
        validateInput();
        int packetCount = getPacketCount();
        // Send is disabled when the count is under 1 or over the size cap, when the total is zero
        // or over the fee cap, or when there is less than one cent per packet, e.g. 5 packets for
        // 3 cents.
        if (packetCount < 1 || packetCount > config.getSize()
                || totalAmount <= 0 || totalAmount > config.getFee() || packetCount > totalAmount) {
            viewHolder.sendMask.setVisibility(View.VISIBLE);
            viewHolder.btnSend.setClickable(false);
        } else {
            viewHolder.sendMask.setVisibility(View.GONE);
            viewHolder.btnSend.setClickable(true);
        }
    }

    /**
     * Recomputes totalAmount from both fields and shows at most one error; every invalid case sets
     * the total to 0, so checkSendEnabled then disables send.
     */
    public void validateInput() {
        String countText = viewHolder.etCount.getText().toString();
        if (!countText.isEmpty()) {
            try {
                int c = Integer.parseInt(countText);
                // Too many packets ends the check here with the amount zeroed, before the amount
                // field is read.
                if (c > config.getSize()) {
                    viewHolder.tvError.setVisibility(View.VISIBLE);
                    viewHolder.tvError.setText("一次最多可发" + config.getSize() + "个红包");
                    setAmount(0);
                    return;
                }
            } catch (NumberFormatException e) {
                // A count that does not parse zeroes the amount but still falls through to the
                // amount check, which may set the amount again.
                setAmount(0);
            }
        }

        String amountText = viewHolder.etAmount.getText().toString();
        if (!amountText.isEmpty()) {
            try {
                double d = Double.parseDouble(amountText);
                viewHolder.etAmount.setTextColor(0xff333333);

                // Same conversion as AmountTextWatcher: yuan to cents, multiplied by the count
                // outside lucky mode.
                int amount = toCents(d * 100);
                if (packetMode != 1) {
                    int count = getPacketCount();
                    amount *= count == 0 ? 1 : count;
                }
                if (amount > config.getFee()) {
                    viewHolder.tvError.setVisibility(View.VISIBLE);
                    viewHolder.tvError.setText("单次支付总额不可超过" + config.getFormartFee());
                    setAmount(0);
                    return;
                }
                setAmount(amount);
            } catch (NumberFormatException e) {
                setAmount(0);
            }
        } else {
            setAmount(0);
        }

        int packetCount = getPacketCount();
        // Only lucky mode checks the split here: 3 packets sharing 2 cents is refused, because
        // each packet needs at least one cent.
        if (packetMode == 1 && totalAmount > 0
                && packetCount > 0 && totalAmount < packetCount) {
            viewHolder.tvError.setVisibility(View.VISIBLE);
            viewHolder.tvError.setText("单个红包金额不可低于0.01元");
            setAmount(0);
        } else {
            // INVISIBLE keeps the error line's space in the layout.
            viewHolder.tvError.setVisibility(View.INVISIBLE);
        }
    }

    final void sendRedPacket() {
        String url = ApiUrls.getPacketSendUrl();
        viewHolder.loadingView.setVisibility(View.VISIBLE);
        String title = viewHolder.etTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            // An empty title falls back to the field's hint text.
            title = viewHolder.etTitle.getHint().toString();
        }
        int size = getPacketCount();
        int fee = totalAmount;
        if (packetMode != 1) {
            // Outside lucky mode, fee is the per-packet amount; in normal mode the total was built
            // as per-packet amount times count, so this division is exact, and mode 3 has a size
            // of 1.
            fee = fee / size;
        }
        // The uuid is reused until something clears it, so a retry with unchanged input sends the
        // same uuid.
        if (packetUuid == null) {
            packetUuid = UUID.randomUUID().toString();
        }
        RedPacketSendCallback callback = new RedPacketSendCallback(this);
        // Example: lucky mode with 500 cents in 5 packets sends total_fee 500 and an empty fee;
        // normal mode with 3 packets of 300 sends an empty total_fee and fee 300; single mode
        // sends both values.
        ArrayList pairs = ApiUrls
                .toNameValuePairs(
                        new String[]{"packetType", "total_fee", "fee", "size", "title", "attachs","uuid"},
                        new String[]{String.valueOf(packetMode), packetMode == 1
                                || packetMode == 3 ? String.valueOf(totalAmount) : "",
                              packetMode == 1 ? "" : String.valueOf(fee),
                                String.valueOf(size), title,redPaperParam==null?"":new Gson().toJson(redPaperParam),
                                packetUuid});
        JsonTask<RedPacketForPay> task = new JsonTask(hostActivity, url, pairs,
                RedPacketForPay.class, callback);
        task.executeOnExecutor(executor, new String[0]);
        hideSoftInput();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful payment returns the packet; a cancelled payment leaves the screen open
        // for another try.
        if (requestCode == REQUEST_CODE_PAY && resultCode == Activity.RESULT_OK) {
            returnResult();
        }
    }

    public void returnResult() {
        Intent data = new Intent();
        Attachment attachment = new Attachment();
        // The attachment carries the packet that the send response stored, with type 19.
        attachment.setAttachmentType(19);
        attachment.setAtt_red_packet(redPacket);
        data.putExtra("attachment", attachment);
        hostActivity.setResult(Activity.RESULT_OK, data);
        hostActivity.finish();
    }
}
