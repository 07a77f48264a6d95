/*
 * Lists work orders in a RecyclerView, showing each order's account type, status, activity number
 * and account number, and routes taps on its two icons to the OnItemClickOrder callbacks. The
 * callback target is the ShiftingOrderActivity passed to the constructor, so that activity must
 * implement the interface. Each bound row shows exactly one icon: the edit icon when the order
 * already has an assignee, the add-user icon otherwise.
 */
package com.garrinor.edgeplus.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrinor.edgeplus.R;
import com.garrinor.edgeplus.ShiftingOrderActivity;
import com.garrinor.edgeplus.model.TrackWorkOrder;

import java.util.List;

public class TrackOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<TrackWorkOrder> listTrackOrder;
    public OnItemClickOrder clickListener;
    private Context context;

    public interface OnItemClickOrder {
        void orderItemclick(TrackWorkOrder trackWorkOrder);
        void AssignedToMeclick(TrackWorkOrder trackWorkOrder);
    }

    /**
     * The context is used only to inflate rows; clicks go to the activity argument.
     */
    public TrackOrderAdapter(Context context,List<TrackWorkOrder> list,ShiftingOrderActivity activity){
        this.listTrackOrder=list;
        this.context=context;
        clickListener=activity;

    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       // Inflating with the parent but attachToRoot false gives the row layout params from the
       // RecyclerView without adding it here.
       View view= LayoutInflater.from(context).inflate(R.layout.track_order_list_item,parent,false);
        return new trackView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        trackView view=(trackView)holder;
        final TrackWorkOrder trackOrder=listTrackOrder.get(position);
        view.mTextMobile.setText(trackOrder.getAccountType());
        view.mTextStatus.setText(trackOrder.getStatus());
        // getActivityNo must not return null here, since toString is called on it.
        view.mTextActivity.setText(trackOrder.getActivityNo().toString());
        view.mTextCustomer.setText(trackOrder.getAccountNumber());
        view.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.orderItemclick(trackOrder);
            }
        });
        view.imgAddUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.AssignedToMeclick(trackOrder);
            }
        });
        // An assignee stored as the text "null", in any case, counts as unassigned like a real
        // null; for example "NULL" shows the add-user icon and hides edit. Visibility is set in
        // both branches because recycled rows keep the previous order's state.
        if(trackOrder.getAssignTo()!=null && !trackOrder.getAssignTo().equalsIgnoreCase("null")){
                view.imgAddUser.setVisibility(View.GONE);
                view.imgEdit.setVisibility(View.VISIBLE);
        }
        else {
            view.imgAddUser.setVisibility(View.VISIBLE);
            view.imgEdit.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return listTrackOrder.size();
    }

    class trackView extends RecyclerView.ViewHolder{

        TextView mTextActivity,mTextStatus,mTextCustomer,mTextMobile;
        ImageView imgEdit,imgAddUser;
        public trackView(@NonNull View itemView) {
            super(itemView);

            mTextActivity=(TextView)itemView.findViewById(R.id.activityNumber);
            mTextStatus=(TextView)itemView.findViewById(R.id.status);
            mTextMobile=(TextView)itemView.findViewById(R.id.mobile);
            mTextCustomer=(TextView)itemView.findViewById(R.id.customerName);
            imgEdit=(ImageView)itemView.findViewById(R.id.imageEdit);
            imgAddUser=(ImageView)itemView.findViewById(R.id.imageUser);
        }
    }
}
