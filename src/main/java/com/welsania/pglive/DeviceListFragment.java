/*
 * Shows the signed-in user's devices in a list, where each row reports whether its device is
 * online and has an actions menu. loadData fetches bound, shared-to-me and Bluetooth LE devices in
 * one request, merges them newest-first into DeviceAdapter, and hands the list to an OnlineChecker
 * whose callbacks update each row's status. Row menus start rename, share, cancel-share, delete or
 * owner-transfer requests and patch the adapter only when the server answers code 200. Owner
 * transfer is a chained flow that keeps selectedDevice, selectedPosition and phone as shared state
 * between dialogs. The host activity must implement OnDeviceListListener, which supplies the token
 * and opens devices.
 */
package com.welsania.pglive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syneno.p2p.model.P2PDevices;
import com.syneno.p2p.online.OnlineChecker;
import com.syneno.p2p.thumbnail.ThumbnailUtil;
import com.welsania.pglive.api.response.LeDevices;
import com.welsania.pglive.api.response.XDefaultResponse;
import com.welsania.pglive.api.response.XDevices;
import com.welsania.pglive.api.response.XDevicesV2;
import com.welsania.pglive.api.response.XDevicesV2Response;
import com.welsania.pglive.api.response.XShareDevice;
import com.welsania.pglive.devices.DevicesWrapper;
import com.welsania.pglive.network.ApiClient;
import com.welsania.pglive.util.LogUtil;
import com.welsania.pglive.util.ToastUtils;
import com.welsania.pglive.views.ItemSpacingDecoration;
import com.welsania.pglive.views.MyCirceView;

import app.adapter.BaseListAdapter;
import app.fragment.BaseListFragment;

import lib.popup.core.DialogHelper;
import lib.popup.core.listener.OnItemSelectListener;
import lib.popup.core.view.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceListFragment extends BaseListFragment {

    /**
     * Holds the runtime class name and is used as the log tag in onLowMemory and
     * releaseStatusChecker.
     */
    private String tag = getClass().getName();

    @Override
    public int getEmptyImageResId() {
        return DrawableRes.EMPTY_DEVICE;
    }

    @Override
    public String getEmptyText() {
        return "您还没有设备，快去绑定吧！";
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new ItemSpacingDecoration();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Paired with the unregister in onDestroyView, so the fragment only receives
        // DevicesWrapper events while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // The first fetch starts as soon as the views are ready; later reloads come from
        // onRefreshMsgEventBus.
        loadData();
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new DeviceAdapter(getContext());
    }

    @Override
    public void onEmptyViewClick() {
        // Tapping the empty view asks the host to refresh instead of calling loadData directly.
        listener.refreshDevices();
    }

    @Override
    protected void loadData() {
        ApiClient.getInstance().getDevices(listener.getToken()).enqueue(new Callback<XDevicesV2Response>() {
            @Override
            public void onResponse(Call<XDevicesV2Response> call, Response<XDevicesV2Response> response) {
                // Refreshing stops before the body is examined, so the spinner ends on every path,
                // including a null body.
                stopRefreshing();
                XDevicesV2Response result = response.body();
                // A null body (for example a non-2xx HTTP reply) falls through every branch, so
                // the old list and no toast remain.
                if (result != null && result.getCode() == 200) {
                    XDevicesV2 data = result.getData();
                    // These three lists are iterated without null checks, so the 200 payload is
                    // expected to carry all three, even if empty.
                    List<XDevices> bindDevices = data.getBind();
                    List<XShareDevice> shareDevices = data.getShareToMe();
                    List<LeDevices> bluetoothDevices = data.getBluetooth();
                    // 处理数据
                    List<P2PDevices> devices = new ArrayList<>();
                    int i;
                    // 加入绑定的设备
                    for (i = 0; i < bindDevices.size(); i++) {
                        XDevices d = bindDevices.get(i);
                        devices.add(new P2PDevices(d.getDeviceId(), d.getTitle(), d.getBindDate(), d.getVipCode(),d.getVipCodeDate()));
                    }
                    // 加入别人分享的设备
                    for (i = 0; i < shareDevices.size(); i++) {
                        XShareDevice d = shareDevices.get(i);
                        // Shared devices also carry the share id (d.getId()), which cancelShare
                        // and changeName use in place of the device id.
                        devices.add(P2PDevices.createSharedDevice(d.getDeviceId(), d.getDeviceName(),d.getDate(),d.getId(), d.getVipCode(),d.getVipCodeDate()));
                    }
                    // 加入 LE 设备
                    for (i = 0; i < bluetoothDevices.size(); i++) {
                        LeDevices d = bluetoothDevices.get(i);
                        // LE devices keep the BLE name and MAC, and onItemClick passes the MAC to
                        // the host.
                        devices.add(P2PDevices.createLeDevice(d.getDeviceId(), d.getName(),d.getBindDate(), d.getBleName(), d.getMac(), d.getVipCode(),d.getVipCodeDate()));
                    }
                    Collections.sort(devices, new Comparator<P2PDevices>(){
                        // One formatter belongs to this comparator instance; this is sound only
                        // because Collections.sort calls compare on a single thread.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        @Override
                        public int compare(P2PDevices o1, P2PDevices o2) {
                            try {
                                // 降序排列
                                return sdf.parse(o2.getDate()).compareTo(sdf.parse(o1.getDate()));
                            } catch (ParseException e) {
                                // Any date that does not match the pattern aborts the whole sort
                                // with an unchecked exception thrown inside the response callback.
                                throw new IllegalArgumentException(e);
                            }
                        }
                    });
                    getDeviceAdapter().setItems(devices);
                    if (!devices.isEmpty()) {
                        // Status checking only starts for a non-empty list; an empty result leaves
                        // any earlier checker running without new devices.
                        setDevices(getDeviceAdapter().getItems());
                    }
                } else if (result != null && result.getCode() == 405) {
                    // 身份过期
                    ToastUtils.showToast(getActivity(), "您身份已过期，请重新登录");
                    ((MainActivity) getActivity()).logout();
                } else if (result != null) {
                    // Any other code shows the server's message as is.
                    ToastUtils.showToast(getActivity(), result.getMessage());
                }
            }

            @Override
            public void onFailure(Call<XDevicesV2Response> call, Throwable t) {
                stopRefreshing();
                ToastUtils.showToast(getActivity(), "无法访问服务");
                t.printStackTrace();
            }
        });
    }

    public DeviceAdapter getDeviceAdapter() {
        // The base adapter is always the one created by createAdapter, so this cast holds.
        return (DeviceAdapter) super.getAdapter();
    }

    class DeviceAdapter extends BaseListAdapter<P2PDevices> {

        public DeviceAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            P2PDevices d = getItem(position);
            // View type 1 selects the LE layout in onCreateViewHolder; every other device uses
            // type 0.
            return d.isLe() ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every bind resets the icon, name, status, share tag and both click listeners, so a
            // recycled row keeps no state from its previous device.
            P2PDevices d = getItem(position);
            ((DeviceViewHolder) holder).loadIcon(d.getDeviceId());
            ((DeviceViewHolder) holder).setName(d.getTitle());
            ((DeviceViewHolder) holder).setStatus(d.getStatus());
            ((DeviceViewHolder) holder).shareTag.setVisibility(d.isShared() ? View.VISIBLE : View.INVISIBLE);
            ((DeviceViewHolder) holder).moreButton.setOnClickListener((view) -> showMenu(d, position, view));
            ((DeviceViewHolder) holder).container.setOnClickListener((view) -> onItemClick(d, position, view));
        }

        /**
         * Dispatch is by the visible label, so each case must match the strings built in showMenu
         * exactly; an unmatched label does nothing, and which is ignored.
         */
        private void onMenuAction(P2PDevices d, int position, int which, String item) {
            switch (item) {
                case "重命名":
                    showRenameDialog(d, position);
                    break;
                case "分享":
                    openShare(d);
                    break;
                case "取消分享":
                    cancelShare(d, position);
                    break;
                case "删除设备":
                    deleteDevice(d, position);
                    break;
                case "过户机主":
                    showTransferPrompt(d, position);
                    break;
            }
        }

        private void showMenu(P2PDevices d, int position, View view) {
            OnItemSelectListener listener = (which, item) -> onMenuAction(d, position, which, item);
            String[] items;
            // LE devices are checked first, so an LE device never gets the share or transfer
            // entries, even if it is also marked shared.
            if (d.isLe()) {
                items = new String[]{"重命名", "删除设备"};
            } else if (d.isShared()) {
                // A shared device offers cancel-share instead of delete, and no share or transfer,
                // since those act on an owned device.
                items = new String[]{"重命名", "取消分享"};
            } else {
                items = new String[]{"分享", "过户机主", "重命名", "删除设备"};
            }
            new DialogHelper.Builder(getContext())
                    .setAnchor(view)
                    .setDismissOnClick(false)
                    .setItems(items, null, listener)
                    .show();
        }

        private void onItemClick(P2PDevices d, int position, View view) {
            // LE devices go straight to the host with their MAC; others are opened by id and
            // recorded in pendingPosition so the row is refreshed on return.
            if (d.isLe()) {
                listener.shareDevice(d.getDeviceId(), d.getLeMacAddress(),d.getVipcode(),d.getVipCodeDate());
            } else {
                pendingPosition = position;
                listener.openDevice(d.getDeviceId(), d.isShared(),d.getVipcode(),d.getVipCodeDate());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(viewType == 1 ? ItemLayouts.DEVICE_LAN_ITEM : ItemLayouts.DEVICE_ITEM, parent, false);
            return new DeviceViewHolder(view);
        }
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {

        /**
         * container receives the row tap, and moreButton opens the actions menu; both are rewired
         * in onBindViewHolder.
         */
        public View container;
        private ImageView deviceIcon;
        private ImageView defaultIcon;
        private TextView nameView;
        private TextView statusText;
        private MyCirceView statusCircle;
        private ImageView moreButton;

        private TextView shareTag;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ViewIds.CONTAINER);
            deviceIcon = itemView.findViewById(ViewIds.DEVICE_ICON);
            defaultIcon = itemView.findViewById(ViewIds.DEFAULT_ICON);
            nameView = itemView.findViewById(ViewIds.NAME);
            statusText = itemView.findViewById(ViewIds.STATUS_TEXT);
            shareTag = itemView.findViewById(ViewIds.SHARE_TAG);
            statusCircle = itemView.findViewById(ViewIds.STATUS_CIRCLE);
            moreButton = itemView.findViewById(ViewIds.MORE_BUTTON);
        }

        /**
         * A null or empty name clears the text a recycled row may still show.
         */
        public void setName(String name) {
            if (!TextUtils.isEmpty(name)) {
                nameView.setText(name);
            } else {
                nameView.setText("");
            }
        }

        public void setStatus(P2PDevices.Status status) {
            // Switching on a null status would throw, so every P2PDevices needs a status set,
            // UNKOWN at the least.
            switch (status) {
                case UNKOWN:
                    statusCircle.setColor(Color.GRAY);
                    // Unknown shows a gray dot and no text, which is also the state a login
                    // failure reported by OnlineChecker maps to.
                    statusText.setText("");
                    break;
                case ONLINE:
                    statusCircle.setColor(Color.GREEN);
                    statusText.setText("在线");
                    break;
                case OFFLINE:
                    statusCircle.setColor(Color.RED);
                    statusText.setText("离线");
                    break;
            }
        }

        public void loadIcon(String deviceId) {
            try {
                // A null URI means no thumbnail exists, and the default icon is shown in its
                // place.
                Uri uri = ThumbnailUtil.getUri(getActivity(), deviceId);
                if (uri != null) {
                    defaultIcon.setVisibility(View.INVISIBLE);
                    deviceIcon.setVisibility(View.VISIBLE);
                    Glide.with(getActivity())
                            .load(uri)
                            .skipMemoryCache(true)
                            .placeholder(DrawableRes.PLACEHOLDER)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                            .into(deviceIcon);
                } else {
                    defaultIcon.setVisibility(View.VISIBLE);
                    deviceIcon.setVisibility(View.INVISIBLE);
                }
            } catch (IOException e) {
                // On an IOException, both icon views keep whatever visibility the recycled row
                // last had.
                e.printStackTrace();
            }
        }

    }

    private void transferDevice(String verifyCode) {
        // Runs as the last step of the transfer flow, using selectedDevice and phone stored by
        // showTransferPrompt and onPhoneInput together with the code entered in the second dialog.
        ApiClient.getInstance().transferOwner(listener.getToken(), selectedDevice.getDeviceId(), phone, verifyCode).enqueue(new Callback<XDefaultResponse>() {
            @Override
            public void onResponse(Call<XDefaultResponse> call, Response<XDefaultResponse> res) {
                // Dismisses the loading dialog shown by onTransferConfirmed, whatever the outcome.
                hideLoading();
                XDefaultResponse result = res.body();
                if (result == null) {
                    ToastUtils.showToast(getContext(), "未知错误");
                } else if (result.getCode() == 200) {
                    ToastUtils.showToast(getContext(), "过户成功");
                    // The device now belongs to someone else, so its row is removed at the
                    // position recorded when the prompt opened.
                    getDeviceAdapter().removeItem(selectedPosition);
                } else {
                    ToastUtils.showToast(getContext(), result.getMessage());
                }
            }

            @Override
            public void onFailure(Call<XDefaultResponse> call, Throwable t) {
                hideLoading();
                ToastUtils.showToast(getActivity(), "无法访问服务");
                t.printStackTrace();
            }
        });
    }

    private void sendVerifyCode(String phone) {
        // The second argument names the purpose of the code; this flow always requests it for an
        // ownership move.
        ApiClient.getInstance().sendCode(phone, "move").enqueue(new Callback<XDefaultResponse>() {
            @Override
            public void onResponse(Call<XDefaultResponse> call, Response<XDefaultResponse> res) {
                hideLoading();

                XDefaultResponse result = res.body();
                if (result == null) {
                    ToastUtils.showToast(getContext(), "未知错误");
                } else if (result.getCode() == 200) {
                    ToastUtils.showToast(getContext(), "已发送验证码");
                    // The code-entry dialog opens only after the server confirms it sent the code,
                    // so a failed send ends the flow.
                    showTransferDialog();
                } else {
                    ToastUtils.showToast(getContext(), result.getMessage());
                }
            }

            @Override
            public void onFailure(Call<XDefaultResponse> call, Throwable t) {
                hideLoading();
                ToastUtils.showToast(getActivity(), "无法访问服务");
                t.printStackTrace();
            }
        });
    }

    public void deleteDevice(P2PDevices d, int position) {
        ApiClient.getInstance().deleteDevice(listener.getToken(), d.getDeviceId()).enqueue(new Callback<XDefaultResponse>() {
            @Override
            public void onResponse(Call<XDefaultResponse> call, Response<XDefaultResponse> res) {
                // Only a 200 removes the row; any other code and a null body are dropped without a
                // message.
                if (res.body() != null && res.body().getCode() == 200) {
                    getDeviceAdapter().removeItem(position);
                    ToastUtils.showToast(getActivity(), "您已删除" + d.getTitle());
                }
            }

            @Override
            public void onFailure(Call<XDefaultResponse> call, Throwable t) {
                ToastUtils.showToast(getActivity(), "无法访问服务");
                t.printStackTrace();
            }
        });
    }

    public void cancelShare(P2PDevices d, int position) {
        // Cancelling a share is keyed by the share id, not the device id, and removes the row from
        // this user's list.
        ApiClient.getInstance().deleteShare(listener.getToken(), d.getShareId()).enqueue(new Callback<XDefaultResponse>() {
            @Override
            public void onResponse(Call<XDefaultResponse> call, Response<XDefaultResponse> res) {
                if (res.body() != null && res.body().getCode() == 200) {
                    getDeviceAdapter().removeItem(position);
                    ToastUtils.showToast(getActivity(), "您已删除" + d.getTitle());
                }
            }

            @Override
            public void onFailure(Call<XDefaultResponse> call, Throwable t) {
                ToastUtils.showToast(getActivity(), "无法访问服务");
                t.printStackTrace();
            }
        });
    }

    public void changeName(P2PDevices d, int position) {
        Call<XDefaultResponse> request;
        // Shared devices are renamed through their share record and owned ones through the device;
        // either way the new name is read from d, which renameDevice has already updated.
        if (d.isShared()) {
            request = ApiClient.getInstance().renameShare(listener.getToken(), d.getShareId(), d.getTitle());
        } else {
            request = ApiClient.getInstance().renameDevice(listener.getToken(), d.getDeviceId(), d.getTitle());
        }
        request.enqueue(new Callback<XDefaultResponse>() {
            @Override
            public void onResponse(Call<XDefaultResponse> call, Response<XDefaultResponse> res) {
                if (res.body() != null && res.body().getCode() == 200) {
                    // Writes the renamed item back at its position so the row rebinds with the new
                    // title.
                    getDeviceAdapter().replaceItem(position, d);
                    ToastUtils.showToast(getActivity(), "已修改为：" + d.getTitle());
                }
            }

            @Override
            public void onFailure(Call<XDefaultResponse> call, Throwable t) {
                ToastUtils.showToast(getActivity(), "无法访问服务");
                t.printStackTrace();
            }
        });
    }

    /**
     * 回调监听
     */
    public interface OnDeviceListListener {

        /**
         * Supplies the auth token passed to every request made from this fragment.
         */
        String getToken();

        void refreshDevices();

        /**
         * 打开设备
         */
        void openDevice(String deviceId, boolean isShared,String vipCode,String vipCodeDate);

        /**
         * Called for LE devices only; despite the parameter name, onItemClick passes the device id
         * first and then the MAC.
         */
        void shareDevice(String bleName, String mac,String vipCode,String vipCodeDate);

    }

    private OnDeviceListListener listener;

    private LoadingDialog loadingDialog;

    protected void showLoading(String text) {
        // Each call builds a new dialog and replaces the field, so hideLoading can only dismiss
        // the most recent one.
        loadingDialog = new DialogHelper.Builder(getContext()).buildLoading(text);
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Cleared only when the dialog was showing; a dialog that was already dismissed stays
            // referenced until the next showLoading.
            loadingDialog = null;
        }
    }

    public void openShare(P2PDevices d) {
        Intent intent = new Intent(getContext(), ShareByDeviceActivity.class);
        // The share screen is given only the device id.
        intent.putExtra("deviceId", d.getDeviceId());
        startActivity(intent);
    }

    public void showRenameDialog(P2PDevices selectedDevice, int selectedPosition) {
        new DialogHelper.Builder(getContext())
                .setInput("设备重命名", "新名称", (value) -> {
                    // The dialog returns only the entered text, so the device and position are
                    // captured here for renameDevice.
                    renameDevice(selectedDevice, selectedPosition, value);
                })
                .show();
    }

    private void renameDevice(P2PDevices item, int position, String name) {
        // The title is set before the request because changeName sends whatever d.getTitle()
        // returns.
        item.setTitle(name);
        changeName(item, position);
    }

    /**
     * The device chosen for transfer, set by showTransferPrompt and read later by transferDevice.
     */
    private P2PDevices selectedDevice;

    /**
     * Adapter position of selectedDevice, removed after a successful transfer.
     */
    private int selectedPosition;

    /**
     * Owner phone number saved by onPhoneInput for transferDevice.
     */
    private String phone;

    public void showTransferDialog() {
        new DialogHelper.Builder(getContext())
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setDimBackground(true)
                .setInput("过户机主", "请输入验证码", this::onTransferConfirmed)
                .show();
    }

    public void onTransferConfirmed(String value) {
        showLoading("正在过户");
        // The request starts 1.2 s after the loading dialog appears; handler callbacks are cleared
        // in onDestroyView, so a pending transfer is dropped if the view is destroyed first.
        handler.postDelayed(() -> {
            transferDevice(value);
        }, 1200);
    }

    public void showTransferPrompt(P2PDevices item, int position) {
        // Stored here because the input callbacks that follow receive only the typed text.
        selectedDevice = item;
        selectedPosition = position;
        new DialogHelper.Builder(getContext())
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setDimBackground(true)
                .setInput("过户机主", "请输入机主手机号码", this::onPhoneInput)
                .show();
    }


    /**
     * 请求验证码
     */
    public void onPhoneInput(String phone) {
        // Only the length is checked: exactly 11 characters passes, so a 10-digit entry shows the
        // toast and leaves the earlier phone unchanged.
        if (phone.length() != 11) {
            ToastUtils.showToast(getContext(), "请输入正确的手机号码");
        } else {
            this.phone = phone;
            showLoading("请稍等...");
            handler.postDelayed(() -> {
                // The lambda uses the parameter, but the field has already been set for
                // transferDevice.
                sendVerifyCode(phone);
            }, 1200);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing fast here means every later use of listener can assume the host implements the
        // interface.
        if (context instanceof OnDeviceListListener) {
            listener = (OnDeviceListListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnDeviceListListener");
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtil.w(tag, "onLowMemory");
        // Frees the status checker; setDevices creates a new one on the next successful load.
        releaseStatusChecker();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMsgEventBus(DevicesWrapper devicesWrapper) {
        // Any DevicesWrapper event triggers a full reload; the event's contents are not read.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After 400 ms, the row of a device opened from this list is rebound, for example to
        // reload its thumbnail. This uses a fresh Handler rather than the field, so onDestroyView
        // does not cancel it.
        new Handler().postDelayed(() -> {
            notifyPendingItem();
        }, 400);
    }

    /**
     * Runs the delayed steps of the transfer flow; onDestroyView clears its queue.
     */
    private Handler handler = new Handler();


    // 检查设备状态
    private OnlineChecker onlineChecker;

    /**
     * 记录此时将要打开的设备位置
     */
    private int pendingPosition = -1;

    private void notifyPendingItem() {
        // -1 means no device is pending; the value resets after one notify, so each open refreshes
        // at most one row.
        if (getDeviceAdapter() != null && pendingPosition >= 0) {
            getDeviceAdapter().notifyItemChanged(pendingPosition);
            pendingPosition = -1;
        }
    }

    public void releaseStatusChecker() {
        if (onlineChecker != null) {
            LogUtil.d(tag, "releaseCheckOnlineTask ");
            // release is called before the reference is dropped, and setDevices creates a new
            // checker if needed.
            onlineChecker.release();
            onlineChecker = null;
        }
    }

    /**
     * 检查设备状态
     */
    public void setDevices(List<P2PDevices> devices) {
        if (onlineChecker == null) {
            // Created once and reused across reloads; each callback maps a checker result onto a
            // row status by device id.
            onlineChecker = new OnlineChecker(getContext()) {
                @Override
                public void onLoginFailed(String deviceId) {
                    updateStatus(deviceId, P2PDevices.Status.UNKOWN);
                }

                @Override
                public void onOffline(String deviceId) {
                    updateStatus(deviceId, P2PDevices.Status.OFFLINE);
                }

                @Override
                public void onOnline(String deviceId) {
                    updateStatus(deviceId, P2PDevices.Status.ONLINE);
                }
            };
        }
        if (!devices.isEmpty()) {
            // start receives the adapter's own item list, so updateStatus changes the same objects
            // that are displayed.
            onlineChecker.start(devices);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Handler callbacks are cleared and the checker released before the view goes away, so
        // neither touches the adapter afterwards.
        releaseStatusChecker();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference taken in onAttach.
        listener = null;
    }

    public void updateStatus(String deviceId, P2PDevices.Status nextStatus) {
        // The row is found by a P2PDevices built from only the id, so the lookup depends on how
        // P2PDevices defines equality; a device no longer listed returns -1 and is ignored.
        int position = getDeviceAdapter().indexOfItem(new P2PDevices(deviceId));
        if (position != -1) {
            P2PDevices current = getDeviceAdapter().getItem(position);
            // The row is only replaced when the status actually changes, so repeated identical
            // checker reports cause no rebind.
            if (!current.getStatus().equals(nextStatus)) {
                current.setStatus(nextStatus);
                getDeviceAdapter().replaceItem(position, current);
            }
        }
    }


}
