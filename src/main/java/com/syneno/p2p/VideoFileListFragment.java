package com.syneno.p2p;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.pageable.view.EmptyRecyclerView;
import com.syneno.p2p.callback.FileFinishListener;
import com.syneno.p2p.control.LiveDeviceController;
import com.syneno.p2p.model.MessageEventP2P;
import com.syneno.p2p.model.VideoData;
import app.adapter.BaseListAdapter;
import app.adapter.decor.DividerDecoration;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.List;

/**
 * Lists one device's recorded videos. Pull-to-refresh asks LiveDeviceController for the list, and
 * onFileFinished redraws once it is ready.
 */
public class VideoFileListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, FileFinishListener {

    private final String logTag = VideoFileListFragment.class.getName();

    SwipeRefreshLayout refreshLayout;
    private String deviceId;

    /**
     * The "deviceId" key must match the one read back in onCreate.
     */
    public static VideoFileListFragment newInstance(String deviceId) {
        VideoFileListFragment fragment = new VideoFileListFragment();

        Bundle args = new Bundle();
        args.putString("deviceId", deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    private Handler handler;
    private List<VideoData> videoList;
    private BaseListAdapter adapter;
    private boolean connectedHere;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here; onDestroyView removes its pending callbacks and then sets it to null.
        handler = new Handler();
        // Fails fast with a RuntimeException when getArguments() is null.
        if (getArguments() == null)
            throw new RuntimeException("arguments is null");

        deviceId = getArguments().getString("deviceId");
        // Opened from the playback screen too, where no live view has connected the device yet.
        // Over the live view (VideoFileListActivity) the connection stays the live view's.
        connectedHere = !(getActivity() instanceof VideoFileListActivity);
        if (connectedHere) LiveDeviceController.initialize(getContext(), deviceId).selectDevice(deviceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.fragmentVideoFileList, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Seeds the list from the controller before the first refresh completes.
        videoList = LiveDeviceController.getInstance().getVideoList();
        refreshLayout = view.findViewById(Ids.swipeRefresh);
        refreshLayout.setOnRefreshListener(this);
        EmptyRecyclerView videoListRecycler = view.findViewById(Ids.videoRecycler);
        videoListRecycler.setEmptyView(view.findViewById(Ids.emptyView));
        // The adapter reads the videoList field on every call, so reassigning the field and
        // calling notifyDataSetChanged is enough to show a new list.
        adapter = new BaseListAdapter(getActivity()) {
            @Override
            public int getItemCount() {
                return videoList.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                final VideoData videoDate = videoList.get(position);
                videoViewHolder.dateView.setText(videoDate.getFormatName());

                // Each bind replaces the click listener, so a recycled row plays the video at its
                // current position.
                videoViewHolder.itemView.setOnClickListener(v -> onItemClick(videoDate,v));

            }

            private void onItemClick(VideoData videoDate, View v) {

                playVideo(videoDate);

            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(Layouts.itemVideoFile, parent, false);
                return new VideoViewHolder(view);
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        videoListRecycler.setLayoutManager(linearLayoutManager);
        videoListRecycler.addItemDecoration(new DividerDecoration(getContext()));
        videoListRecycler.setAdapter(adapter);
        // setRefreshing does not invoke the refresh listener, so onRefresh is called directly
        // after the spinner is shown.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    /**
     * Runs synchronously. The list is swapped before the adapter is notified.
     */
    public void filterVideosByDate(Calendar startCalendar, Calendar endCalendar) {
        refreshLayout.setRefreshing(true);
        videoList = LiveDeviceController.getInstance().getVideosBetween(startCalendar, endCalendar);
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
    }


    class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(Ids.dateText);
        }
    }


    /**
     * Posted by onRefresh as a fallback that stops the spinner even if onFileFinished never comes.
     */
    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {

        // Passes this fragment as the FileFinishListener that is called back when the list is ready.
        LiveDeviceController.getInstance().requestVideoList(this);

        // Caps the spinner at 2000 ms; onFileFinished may stop it sooner. Each pull posts its own stop.
        handler.postDelayed(this::stopRefreshing, 2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The "exit_back_video" command string must match what subscribers compare against.
        EventBus.getDefault().post(new MessageEventP2P("exit_back_video"));
        if (handler != null) {
            // Removing every callback stops a pending stopRefreshing from touching the view after
            // this point.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Releases the shared controller when this list connected it.
        if (connectedHere) LiveDeviceController.getInstance().release();
    }

    /**
     * 播放回放视频
     */
    private void playVideo(VideoData videoData) {
        // Returns without action when getActivity() is null or its intent has no extras. Otherwise it starts
        // SDCardVideoPlayActivity with the keys "id", "fileName" and "date".
        Log.d(logTag, "播放回放：" + videoData.getFileName() );
        if (getActivity() == null) {
            return;
        }
        if (getActivity().getIntent().getExtras() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", deviceId);
        bundle.putString("fileName", videoData.getFileName());
        bundle.putString("date", videoData.getFormatName());
        Intent intent = new Intent(getContext(), SDCardVideoPlayActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onFileFinished() {
        videoList = LiveDeviceController.getInstance().getVideoList();
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
    }
}
