/*
 * Shows the user's message notifications as a paged list keyed only by the session token.
 * initViews reads the token before the first loadData. loadPage asks for pages of 10 from index 0
 * and writes each successful reply into the one cached adapter. Rows show title, content, time and
 * a dot that is gray when read and red when unread. A tap either opens VideoOnlineActivity with
 * the event as JSON or shows a popup, and it marks an unread event read so the replaced row turns
 * gray.
 */
package com.welsania.pglive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.welsania.pglive.views.MyCirceView;

import app.adapter.PlainPagingAdapter;
import app.fragment.PagingListFragment;
import app.model.flags.FlagHolder;

import lib.core.base.user.DeviceIdHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class MessageEventFragment extends PagingListFragment {

    private String token;
    /**
     * Built once in createAdapter. loadPage and the mark-read callback write into it directly.
     */
    private MessageEventFragment.MessageAdapter messageAdapter;


    @Override
    public int getEmptyImageResId() {
        return DrawableRes.emptyMessage;
    }

    @Override
    protected int getPageSize() {
        // Also the limit used for the load-more flag.
        return 10;
    }

    @Override
    protected int getFirstPage() {
        return 0;
    }

    @Override
    public void initViews(View contentView) {
        super.initViews(contentView);
        // Set before loadData, because loadPage sends this token with every page request.
        token = DeviceIdHelper.getInstance().getToken(getContext());
        loadData();
    }


    @Override
    public void loadPage(int startIndex, int pageSize) {
        // Unlike the cloud list, there is no device id or date filter here, only the token and the
        // paging values.
        ApiClient.getInstance().getMessageEvents(
                token,
                startIndex,
                pageSize
        ).enqueue(new Callback<XMessageEventResponse>() {
            @Override
            public void onResponse(Call<XMessageEventResponse> call, Response<XMessageEventResponse> response) {
                XMessageEventResponse body = response.body();
                // Only a body with code 200 fills the page; any reply stops the refresh indicator.
                if(body!=null&&body.getCode() == 200){
                    List<XMessageEvent> items = body.getData();
                    messageAdapter.addPage(startIndex, items);
                    FlagHolder flags = new FlagHolder();
                    // The flag is true for a short page. From index 0, 4 items give true and 10
                    // items give false.
                    flags.setFlag(items.size() < getPageSize());
                    updateLoadMoreFlag(flags);
                    stopRefreshing();
                } else {
                    stopRefreshing();
                    ToastUtils.showToast(getActivity(), "无法访问服务");
                }
            }

            @Override
            public void onFailure(Call<XMessageEventResponse> call, Throwable throwable) {
                stopRefreshing();
                ToastUtils.showToast(getActivity(), "无法访问服务");
                throwable.printStackTrace();

            }
        });
    }

    @Override
    public PlainPagingAdapter createAdapter() {
        // Returns the same instance every time, so the callbacks and the list share it.
        if(messageAdapter==null){
            messageAdapter = new MessageEventFragment.MessageAdapter(getContext());
        }
        return messageAdapter;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getEmptyText() {
        return "还没有消息通知！";
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText, timeText, bodyText;
        /**
         * Its colour shows the read state. Each bind sets the colour, so a recycled row never
         * keeps a stale one.
         */
        private MyCirceView statusCircle;

        public MessageViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(ViewIds.messageTitle);
            timeText = itemView.findViewById(ViewIds.messageTime);
            bodyText = itemView.findViewById(ViewIds.messageContent);
            statusCircle=itemView.findViewById(ViewIds.messageStatus);
        }
    }


    class MessageAdapter extends PlainPagingAdapter<XMessageEvent> {

        public MessageAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder viewHolder, int position, XMessageEvent model) {
            MessageViewHolder holder = (MessageViewHolder) viewHolder;
            holder.titleText.setText(model.getTitle());
            holder.bodyText.setText(model.getContent());
            holder.timeText.setText(DateFormatter.formatDate(model.getTime()));

            // Read events are drawn gray and unread ones red. A successful mark-read rebind
            // switches the dot to gray.
            if(model.isRead()){
                holder.statusCircle.setColor(Color.GRAY);
            }else{
                holder.statusCircle.setColor(Color.RED);
            }

        }


        @Override
        public void onItemClick(int position, XMessageEvent model) {
           // A non-empty url means a playable event. Otherwise the title and content appear in a
           // confirm popup with no action.
           if(!TextUtils.isEmpty(model.getUrl())){
               //start to play
               openVideo(model);
           }else{
               new XPopup.Builder(getContext())
                       .asConfirm(model.getTitle(), model.getContent(), null)
                       .show();
           }


            LogUtil.logWithTag(className,"url: "+model.getUrl());
            // Only unread messages reach the server. On code 200 the model is flagged read and its
            // row is replaced, which rebinds the dot. A failure leaves the message unread.
            if(!model.isRead()){
                ApiClient.getInstance().markMessageRead(token, model.getId())
                        .enqueue(new Callback<XDefaultResponse>() {
                            @Override
                            public void onResponse(Call<XDefaultResponse> call, Response<XDefaultResponse> response) {
                                XDefaultResponse body = response.body();
                                if (body != null && body.getCode() == 200) {
                                    model.setRead(true);
                                    messageAdapter.replaceItem(position, model);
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
            // attachToRoot is false because RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(context).inflate(ItemLayouts.messageItem, parent, false);
            return new MessageViewHolder(itemView);
        }
    }



    /**
     * The event is passed to the player as JSON under the "json" extra. It is also logged with the
     * tag "Test".
     */
    private void openVideo(XMessageEvent xMessageEvent) {
        Intent intent = new Intent(getActivity(), VideoOnlineActivity.class);

        String s = JsonUtils.toJson(xMessageEvent);
        LogUtil.logWithTag("Test",s);
        intent.putExtra("json",s);

        startActivity(intent);


    }

}
