/*
 * Shows a device's cloud records as a paged list. onCreate takes deviceId from the arguments built
 * by newInstance, or from saved state. initViews then reads the session token before the first
 * loadData. loadPage calls the date-filtered endpoint only when setDateRange has stored both
 * bounds, and the plain endpoint otherwise. Each successful reply goes into the one cached
 * adapter. A tapped row either opens VideoOnlineActivity with the event as JSON or shows its text
 * in a popup. An unread event is then marked read on the server, and its row is replaced when the
 * server confirms.
 */
package com.welsania.pglive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.XPopup;
import com.welsania.pglive.api.response.XDefaultResponse;
import com.welsania.pglive.api.response.XMessageEvent;
import com.welsania.pglive.api.response.XMessageEventResponse;
import com.welsania.pglive.network.ApiClient;
import com.welsania.pglive.util.DateFormatter;
import com.welsania.pglive.util.JsonUtils;
import com.welsania.pglive.util.LogUtil;
import com.welsania.pglive.util.ToastUtils;

import app.adapter.PlainPagingAdapter;
import app.adapter.decor.DividerDecoration;
import app.fragment.PagingListFragment;
import app.model.flags.FlagHolder;

import lib.core.base.user.DeviceIdHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Calendar;
import java.util.List;

public class  CloudRecordFragment extends PagingListFragment {


    private  final String logTag = CloudRecordFragment.class.getSimpleName();

    /**
     * Built once by createAdapter and reused. The loadPage and mark-read callbacks write into this
     * field directly, so createAdapter must have run before any reply arrives.
     */
    private CloudRecordAdapter cloudAdapter;
    /**
     * Set in initViews and sent with every list query and mark-read request.
     */
    private String token;
    /**
     * Both bounds stay null until setDateRange runs. loadPage switches to the dated query only
     * when both are non-empty.
     */
    private String startDate;
    private String endDate;
    /**
     * Sent with both list queries but not with mark-read.
     */
    private  String deviceId;

    @Override
    public int getEmptyImageResId() {
        return DrawableRes.emptyMessage;
    }

    @Override
    protected int getPageSize() {
        // Also the threshold for the load-more flag in loadPage. A reply with fewer than 10 items
        // sets it.
        return 10;
    }

    @Override
    protected int getFirstPage() {
        return 0;
    }

    @Override
    public void initViews(View contentView) {
        super.initViews(contentView);
        LogUtil.logWithTag(logTag,"initView");
        // Must be read before loadData, because the requests built in loadPage carry this token.
        token = DeviceIdHelper.getInstance().getToken(getContext());
        loadData();
    }

    @Override
    public void loadPage(int startIndex, int pageSize) {
        // One callback serves both the dated and the undated query below.
        Callback<XMessageEventResponse> action = new Callback<XMessageEventResponse>() {
            @Override
            public void onResponse(Call<XMessageEventResponse> call, Response<XMessageEventResponse> response) {
                XMessageEventResponse body = response.body();
                if (body != null && body.getCode() == 200) {
                    List<XMessageEvent> items = body.getData();
                    // The page is placed by the same startIndex that was sent to the server.
                    cloudAdapter.addPage(startIndex, items);
                    FlagHolder flags = new FlagHolder();
                    // The flag is true when the page came back short. For example, 7 items with a
                    // page size of 10 gives true, and 10 items gives false.
                    flags.setFlag(items.size() < getPageSize());
                    updateLoadMoreFlag(flags);
                    stopRefreshing();

                } else {
                    // A reply with a null body or a code other than 200 leaves the loaded rows as
                    // they are. It only stops the indicator and shows an error toast.
                    stopRefreshing();
                    ToastUtils.showToast(getActivity(), "无法访问服务");
                }
            }

            @Override
            public void onFailure(Call<XMessageEventResponse> call, Throwable throwable) {
                // A failed request leaves the list unchanged.
                stopRefreshing();
                ToastUtils.showToast(getActivity(), "无法访问服务");
                throwable.printStackTrace();
            }
        };
        // Before setDateRange both strings are null, so the undated endpoint is used. After it,
        // both are set and every later page uses the dated endpoint with the same paging values.
        if (!TextUtils.isEmpty(startDate)&&!TextUtils.isEmpty(endDate)){
            ApiClient.getInstance().getCloudEventsByDate(token, deviceId, startDate, endDate,startIndex, pageSize)
                    .enqueue(action);
        }else{
            ApiClient.getInstance().getCloudEvents(token, deviceId, startIndex, pageSize)
                    .enqueue(action);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.logWithTag(logTag,"onActivityCreated");
    }

    @Override
    public PlainPagingAdapter createAdapter() {
        // Returns the same instance on every call, so the list and the callbacks share one
        // adapter.
        if (cloudAdapter == null) {
            cloudAdapter = new CloudRecordAdapter(getContext());
        }
        return cloudAdapter;
    }

    /**
     * Formats both calendars and reloads at once, so the reload and later pages go through the
     * dated branch of loadPage.
     */
    public void setDateRange(Calendar startCalendar,Calendar endCalendar){
        LogUtil.logWithTag(logTag,"setOptionDate:"+this);
         startDate = DateFormatter.formatCalendar(startCalendar);
         endDate = DateFormatter.formatCalendar(endCalendar);
        LogUtil.log(startDate+"-"+endDate);

        loadData();
    }

    /**
     * Holds one row's title and time views. They are looked up once per inflated row.
     */
    class CloudRecordViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText, timeText;

        public CloudRecordViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(ViewIds.titleText);
            timeText = itemView.findViewById(ViewIds.timeText);

        }
    }

    /**
     * Binds cloud events to rows and handles taps on them.
     */
    class CloudRecordAdapter extends PlainPagingAdapter<XMessageEvent> {

        public CloudRecordAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder viewHolder, int position, XMessageEvent model) {
            CloudRecordViewHolder holder = (CloudRecordViewHolder) viewHolder;
            holder.titleText.setText(model.getTitle());
            // The raw event time is shown through DateFormatter.formatDate.
            holder.timeText.setText(DateFormatter.formatDate(model.getTime()));
        }

        @Override
        public void onItemClick(int position, XMessageEvent key) {
            // A non-empty url marks the event as playable. Without one, the title and content
            // appear in a confirm popup with a null listener.
            if (!TextUtils.isEmpty(key.getUrl())) {
                //start to play
                openVideo(key);
            } else {
                new XPopup.Builder(getContext())
                        .asConfirm(key.getTitle(), key.getContent(), null)
                        .show();
            }


            LogUtil.logWithTag(className, "url: " + key.getUrl());
            // Only unread events trigger the server call. On code 200 the local copy is flagged
            // read and the row at the tapped position is replaced. A failed call leaves the event
            // unread, so the next tap sends the request again.
            if(!key.isRead()){
                ApiClient.getInstance().markMessageRead(token, key.getId())
                        .enqueue(new Callback<XDefaultResponse>() {
                            @Override
                            public void onResponse(Call<XDefaultResponse> call, Response<XDefaultResponse> response) {
                                XDefaultResponse body = response.body();
                                if (body != null && body.getCode() == 200) {
                                    key.setRead(true);
                                    cloudAdapter.replaceItem(position, key);
                                }
                            }
                            @Override
                            public void onFailure(Call<XDefaultResponse> call, Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        }

        @Override
        public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(context).inflate(ItemLayouts.cloudRecordItem, parent, false);
            return new CloudRecordViewHolder(itemView);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logWithTag(logTag, "onCreate:"+ this);
        if(getArguments()!=null){
            deviceId = getArguments().getString("deviceId");
        }

        // A value restored from saved state replaces the one from the arguments. onSaveInstanceState writes it
        // under the same key.
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getString("deviceId");
        }
    }

    /**
     * The device id travels in a Bundle under "deviceId", which onCreate reads back.
     */
    public static CloudRecordFragment newInstance(String deviceId) {
        CloudRecordFragment fragment = new CloudRecordFragment();
        Bundle args = new Bundle();
        args.putString("deviceId", deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.logWithTag(logTag,"onSaveInstanceState");
        // Keeps deviceId across recreation. onCreate reads this key back.
        outState.putString("deviceId",deviceId);
    }
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtil.logWithTag(logTag,"onViewStateRestored");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logWithTag(logTag,"onCreateView" + this);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public String getEmptyText() {
        return "没有云存储数据！";
    }

    /**
     * Serialises the whole event and passes it under the "json" extra. The screen is started
     * without expecting a result.
     */
    private void openVideo(XMessageEvent xCloudEvent) {
        Intent intent = new Intent(getActivity(), VideoOnlineActivity.class);
        String s = JsonUtils.toJson(xCloudEvent);
        intent.putExtra("json",s);
        startActivity(intent);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new DividerDecoration(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logWithTag(logTag,"onDestroy");
    }
}
