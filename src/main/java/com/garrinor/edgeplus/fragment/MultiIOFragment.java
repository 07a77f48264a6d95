/*
 * Shows, as a bottom sheet, the IO records passed in through newInstance, each row giving its IO
 * number, CAF number and name, and reports the row the user taps to the hosting activity before
 * closing. newInstance stores the list in the fragment arguments; setupDialog reads it back,
 * inflates the layout, sets the header and attaches the inner adapter, which reads the same list.
 * The hosting activity must implement OnIOSelectedListener.
 */
package com.garrinor.edgeplus.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrinor.edgeplus.R;
import com.garrinor.edgeplus.model.IOModel;

import java.util.ArrayList;

/*dialog fragment to show multi IO mapped to same account number and select one for further operation*/
public class MultiIOFragment extends BottomSheetDialogFragment {
    RecyclerView accList;
    ArrayList<IOModel> ioList;
    TextView header;
    OnIOSelectedListener listener;

    public MultiIOFragment() {
    }

    /**
     * Use this factory rather than the bare constructor: setupDialog reads the "ioList" argument
     * and fails on a fragment without arguments.
     */
    public static MultiIOFragment newInstance(ArrayList<IOModel> ioList) {
        MultiIOFragment fragment = new MultiIOFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ioList", ioList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(requireActivity(), R.layout.multi_acc_fragment, null);
        dialog.setContentView(contentView);
        // The cast throws ClassCastException if the activity does not implement
        // OnIOSelectedListener, stopping the dialog setup.
        listener = (OnIOSelectedListener) requireActivity();
        ioList = (ArrayList<IOModel>) getArguments().getSerializable("ioList");
        // Views are looked up on the dialog, so setContentView must run first or these lookups
        // return null.
        header = (TextView) dialog.findViewById(R.id.header);
        header.setText("Select IO");
        accList = (RecyclerView) dialog.findViewById(R.id.accList);
        accList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        accList.setAdapter(new IOListAdapter());
    }

    private class IOListAdapter extends RecyclerView.Adapter<IOListAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(requireActivity()).inflate(R.layout.multi_io_item, null);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.ioNO.setText(ioList.get(position).getMSO_IO());
            holder.cafNO.setText(ioList.get(position).getCAF_NO());
            holder.cuastName.setText(ioList.get(position).getNAME());

        }

        @Override
        public int getItemCount() {
            return ioList.size();
        }


        class Holder extends RecyclerView.ViewHolder {
            TextView ioNO,cafNO,cuastName;
            LinearLayout mainLay;

            public Holder(View itemView) {
                super(itemView);
                mainLay = (LinearLayout) itemView.findViewById(R.id.mainLay);
                ioNO = (TextView) itemView.findViewById(R.id.ioNO);
                cafNO = (TextView) itemView.findViewById(R.id.cafNO);
                cuastName = (TextView) itemView.findViewById(R.id.cuastName);
                // The listener is set once per holder and reads getAdapterPosition at tap time, so
                // a recycled holder reports the row it currently shows.
                mainLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onIOSelected(ioList.get(getAdapterPosition()));
                        // Dismisses the sheet only after the activity has been told of the choice.
                        dismiss();
                    }
                });
            }
        }
    }

    public interface OnIOSelectedListener {
        void onIOSelected(IOModel ioModel);
    }
}
