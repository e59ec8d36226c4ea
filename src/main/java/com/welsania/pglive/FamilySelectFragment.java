/*
 * Lets the user pick family members inside FamilySelectActivity and returns the checked ids.
 * onCreate must run first: it takes the host activity and the token, plus an optional "data" array
 * of ids to leave out. loadData fetches the members, drops the excluded ids and hands the rest to
 * the adapter, which keeps one checked flag per position. The header row and the empty view both
 * open FamilyAddActivity with request code 12, and a 200 result reloads the list. The confirm menu
 * item sends the checked ids back with result code 110 and closes the activity.
 */
package com.welsania.pglive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsania.pglive.api.response.XFamily;
import com.welsania.pglive.api.response.XFamilyResponse;
import com.welsania.pglive.network.ApiClient;
import com.welsania.pglive.util.LogUtil;

import app.adapter.BaseListAdapter;
import app.adapter.PageableAdapter;
import app.fragment.BaseListFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FamilySelectFragment extends BaseListFragment {


    /**
     * Set in onCreate. It is the launch context for the add screen, shows messages and receives
     * the final result, so it is null before onCreate.
     */
    private FamilySelectActivity activity;
    //没有数据时调用
    @Override
    public String getEmptyText() {
        // With no ids passed in, an empty list means there are no members at all. Otherwise
        // loadData may have filtered every member out, which is why the text differs.
        if(existingMemberIds==null||existingMemberIds.isEmpty()){
            return "暂无家庭成员，点击我开始邀请！";
        }else{
            return "已邀请全部成员，点击我新增家庭成员！";
        }
    }
    //没有数据时调用
    @Override
    public int getEmptyImageResId() {
        return DrawableRes.EMPTY_FAMILY;
    }
//没有数据时调用
    @Override
    public void onEmptyViewClick() {
        // Uses request code 12, so the reload in onActivityResult also runs after adding from the empty view.
        openAddFamily();

    }

    @Override
    public void initViews(View contentView) {
        super.initViews(contentView);
        // By this point onCreate has set both the token and the exclusion list that loadData
        // reads.
        loadData();

    }





    @Override
    public BaseListAdapter createAdapter() {
        // Builds a new FamilyAdapter on each call. getFamilyAdapter relies on this type when it
        // casts the base adapter back.
        return new FamilyAdapter(getContext());
    }





    /**
     * Holds a row's name, id and checkbox. The checkbox state is mirrored in the adapter's
     * checkedStates.
     */
    class FamilyViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText, idText;
        public CheckBox checkBox;


        public FamilyViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(ViewIds.titleText);
            idText = itemView.findViewById(ViewIds.idText);
            checkBox = itemView.findViewById(ViewIds.checkBox);


        }
    }



    /**
     * Family adapter
     */
    class FamilyAdapter extends PageableAdapter<XFamily> {

        /**
         * One flag per position, indexed by the position that bindItem receives. Every setItems
         * rebuilds it with all flags false, so a reload clears the selection.
         */
        private List<Boolean> checkedStates = new ArrayList<>();
        public FamilyAdapter(Context context) {
            super(context);
        }


        private void onItemClicked(View view) {
            openAddFamilyScreen();
        }

        @Override
        public void setItems(List<XFamily> items) {
            super.setItems(items);
            checkedStates.clear();
            // The loop runs items.size()+1 times. For example, 3 items give 4 entries, at indices
            // 0 to 3.
            for (int i = 0; i <= items.size(); i++) {
                checkedStates.add(false);
            }
        }

        private void onCheckChanged(int position, CompoundButton compoundButton, boolean isChecked) {
            // Called from the checkbox listener with the position captured at bind time.
            checkedStates.set(position, isChecked);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder viewHolder, int position, XFamily model) {
            XFamily item = getItem(position);
            FamilyViewHolder holder = (FamilyViewHolder) viewHolder;
            holder.nameText.setText(item.getName());
            holder.idText.setText(item.getId());
            // The listener is set before setChecked below. Restoring the state therefore only
            // writes back the value already stored for this position, instead of firing a recycled
            // row's listener that points at another position.
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // 更新 checkedStates 列表
                onCheckChanged(position, buttonView, isChecked);
            });

            holder.checkBox.setChecked(checkedStates.get(position));
        }

        @Override
        public void onItemClick(int position, XFamily key) {
            // Row taps are only logged. Selection works through the checkbox alone.
            LogUtil.log("" + position);
        }



        //get selected items
        public String[] getCheckedNames(){
            List<String> list = new ArrayList<>();
            for (int i = 1; i < checkedStates.size(); i++) {
                if (checkedStates.get(i)) {
                    list.add(getItem(i).getId());
                }
            }
            // A String[] is returned because finishWithSelection puts the result into the Intent
            // as an array extra.
            String[] array = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                array[i] = list.get(i);
            }
            return array;
        }

        public void openAddFamilyScreen(){
            Intent intent = new Intent(activity, FamilyAddActivity.class);
            // Uses the same request code as openAddFamily, so onActivityResult handles results
            // from both alike.
            startActivityForResult(intent, 12);
        }

        @Override
        public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(ItemLayouts.FAMILY_HEADER, parent, false);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView) {
            };
            return holder;
        }

        @Override
        public void bindHeader(RecyclerView.ViewHolder holder) {
            // Tapping the header opens the add screen.
            holder.itemView.setOnClickListener(view -> onItemClicked(view));
        }

        @Override
        public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(ItemLayouts.familyItem, parent, false);
            return new FamilyViewHolder(itemView);
        }
    }





    @Override
    protected void loadData() {

        // The token is checked as non-empty in onCreate, so this must run after onCreate.
        ApiClient.getInstance().getFamilyMembers(token).enqueue(new Callback<XFamilyResponse>() {
            @Override
            public void onResponse(Call<XFamilyResponse> call, Response<XFamilyResponse> response) {
                XFamilyResponse body = response.body();

                // A null body or any other code leaves the current items unchanged.
                if(body!=null&&body.getCode() == 200){
                    // With no exclusion list the server's members are used as is. Otherwise each
                    // member whose id is in existingMemberIds is dropped: server ids A, B, C with
                    // A excluded leave B and C.
                    if(existingMemberIds==null||existingMemberIds.isEmpty()){
                        getFamilyAdapter().setItems(body.getData());
                    }else{
                        List<XFamily>list=new ArrayList<>();
                            for(int i=0;i<body.getData().size();i++){
                                XFamily item = body.getData().get(i);
                               if(!existingMemberIds.contains(item.getId())){
                                   list.add(item);
                               }
                            }
                        getFamilyAdapter().setItems(list);
                    }


                }

            }

            @Override
            public void onFailure(Call<XFamilyResponse> call, Throwable throwable) {
                throwable.printStackTrace();
            }
        });

        // Runs right after the request is queued, whether or not the reply has arrived.
        stopRefreshing();

    }


    public FamilyAdapter getFamilyAdapter() {
        // The cast holds because createAdapter always returns a FamilyAdapter.
        return (FamilyAdapter) super.getAdapter();
    }

    public String[] getSelectedFamilyNames() {
        return getFamilyAdapter().getCheckedNames();
    }
    public void openAddFamily(){
        Intent intent = new Intent(activity, FamilyAddActivity.class);
        startActivityForResult(intent, 12);
    }



    private String token;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("onActivityResult requestCode："+requestCode);
        LogUtil.log("onActivityResult resultCode："+resultCode);

        // Only the add screen's code 12 is handled. A 200 result reloads the list. A 418 result
        // passes the "message" extra to the activity when data is present. Any other result code
        // does nothing.
        if (requestCode == 12) {
            if (resultCode == 200) {
                loadData();
            } else if (resultCode == 418) {
                // Get the message from the intent
                if (data != null) {
                    String message = data.getStringExtra("message");
                    activity.showMessage(message);
                }

            }
        }
    }

    /**
     * Ids to leave out of the list. This is set only when the "data" array is non-empty, so null
     * means nothing is excluded.
     */
    private List<String> existingMemberIds;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is cast before the null check. A host that is not a FamilySelectActivity
        // therefore throws ClassCastException rather than the RuntimeException below.
        activity = (FamilySelectActivity)getActivity();
        if (activity == null) {
            throw new RuntimeException("no inside FamilySelectActivity.");
        }
        token = activity.getToken();
        // A null or empty token throws here, which stops the fragment from being created.
        if(TextUtils.isEmpty(token)){
            throw new RuntimeException("token params is not null.");
        }
        Bundle bundle = activity.getExtraBundle();
        if(bundle!=null){
            String[] stringArray = bundle.getStringArray("data");
            if (stringArray != null && stringArray.length > 0) {
                existingMemberIds = Arrays.asList(stringArray);
            }

        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuResIds.familyMenuRes, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    //finish the activity and return the selected items
    private void finishWithSelection(){
        Intent intent = new Intent();
        // The checked ids go back under "data" with result code 110. The caller must check for
        // that code and key.
        intent.putExtra("data", getSelectedFamilyNames());
        activity.setResult(110, intent);
        activity.finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Needed so the family menu is inflated and the confirm item reaches
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Even after finishing, the call still falls through to the super implementation.
        if (item.getItemId() == ViewIds.confirm) {
           finishWithSelection();
        }
        return super.onOptionsItemSelected(item);
    }
}
