package com.garrinor.edgeplus.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.garrinor.edgeplus.InstallationOrderForSOActivity;
import com.garrinor.edgeplus.R;
import com.garrinor.edgeplus.model.IOModel;

import java.util.ArrayList;

/**
 * Rows of the IOs waiting for an SO (Get_IO_FOR_SO, IOModel's pending constructor), each with a
 * box to pick it. The picks are kept on the models, so they survive filtering; getIONo() returns
 * them for the SO summary and the move to cabler.
 */
public class IOSOAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    ArrayList<IOModel> data;
    private Context context;
    private Filter filter;
    private ArrayList<IOModel> dataFiltered;

    /**
     * The title is not used by the rows.
     */
    public IOSOAdapter(Context context, ArrayList<IOModel> data, String title) {
        this.context = context;
        this.data = data;
        dataFiltered = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.io_so_items, parent, false);
        return new trackView(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final trackView view = (trackView) holder;
        final IOModel model = dataFiltered.get(position);
        view.ioNumber.setText("IO # " + model.getMSO_IO());
        view.io_cust_name.setText(model.getNAME());
        view.io_cust_mobile.setText(model.getCONTACT_NO());
        view.io_address.setText(model.getCUSTOMER_ADDRESS());
        view.io_status.setText(model.getSTATUS_DESC());
        view.io_pendingAt.setText(model.getPENDING_AT_DESC());
        view.io_assignTo.setText(model.getEXECUTIVE_NAME());

        // Each stage name is coloured by its marker: 2 done, 1 the stage the IO waits at, 0 not
        // reached yet.
        setStage(view.cablerName, model.getCABLER_NAME(), model.getcStatus());
        setStage(view.splicerName, model.getSPLICER_NAME(), model.getsStatus());
        setStage(view.engineerName, model.getENG_NAME(), model.geteStatus());

        // The old listener is removed first, so setting the recycled box does not change the
        // previous row's model. Only rows whose ALLOW_MOVE is "TRUE" can be picked.
        view.selectIO.setOnCheckedChangeListener(null);
        view.selectIO.setChecked(model.isChecked());
        view.selectIO.setEnabled(model.getALLOW_MOVE().equals("TRUE"));
        view.selectIO.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                model.setChecked(checked);
            }
        });
    }

    private void setStage(TextView text, String name, int stageStatus) {
        text.setText(name);
        if (stageStatus == 2) {
            text.setTextColor(ContextCompat.getColor(context, R.color.active));
        } else if (stageStatus == 1) {
            text.setTextColor(ContextCompat.getColor(context, R.color.yellow));
        } else {
            text.setTextColor(ContextCompat.getColor(context, R.color.inactive));
        }
    }

    @Override
    public int getItemCount() {
        return dataFiltered.size();
    }

    /**
     * The IO_IDs of all picked rows, shown or filtered out, each followed by a comma, e.g.
     * "101,105,"; "" when none is picked.
     */
    public String getIONo() {
        StringBuilder ioNos = new StringBuilder();
        for (IOModel model : data) {
            if (model.isChecked()) {
                ioNos.append(model.getIO_ID()).append(",");
            }
        }
        return ioNos.toString();
    }

    @Override
    public Filter getFilter() {

        // The query is either a step id from the step bar or text from a search field. "ALL" or
        // an empty query shows every row. A query that is the IO_STEP of some row keeps the rows
        // at that step; any other query keeps rows whose IO number, contact number or name
        // contains it. One Filter is kept, so a newer query supersedes a pending one.
        if (filter == null) filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String searchString = charSequence.toString().trim();
                ArrayList<IOModel> filteredList = new ArrayList<>();
                if (searchString.isEmpty() || searchString.equals("ALL")) {
                    filteredList = data;
                } else {
                    for (IOModel nmd : data) {
                        if (nmd.getIO_STEP().equals(searchString)) {
                            filteredList.add(nmd);
                        }
                    }
                    if (filteredList.isEmpty()) {
                        for (IOModel nmd : data) {
                            if (nmd.getMSO_IO().contains(searchString) || nmd.getCONTACT_NO().contains(searchString)
                                    || nmd.getNAME().contains(searchString)) {
                                filteredList.add(nmd);
                            }
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                dataFiltered = (ArrayList<IOModel>) filterResults.values;
                if (context instanceof InstallationOrderForSOActivity) {
                    ((InstallationOrderForSOActivity) context).setListCount(dataFiltered.size());
                }
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    class trackView extends RecyclerView.ViewHolder {
        TextView ioNumber, io_cust_name, io_cust_mobile, io_address, io_status, io_pendingAt, io_assignTo;
        TextView cablerName, splicerName, engineerName;
        CheckBox selectIO;

        public trackView(View itemView) {
            super(itemView);
            ioNumber = itemView.findViewById(R.id.ioNumber);
            io_cust_name = itemView.findViewById(R.id.io_cust_name);
            io_cust_mobile = itemView.findViewById(R.id.io_cust_mobile);
            io_address = itemView.findViewById(R.id.io_address);
            io_status = itemView.findViewById(R.id.io_status);
            io_pendingAt = itemView.findViewById(R.id.io_pendingAt);
            io_assignTo = itemView.findViewById(R.id.io_assignTo);
            cablerName = itemView.findViewById(R.id.cablerName);
            splicerName = itemView.findViewById(R.id.splicerName);
            engineerName = itemView.findViewById(R.id.engineerName);
            selectIO = itemView.findViewById(R.id.selectIO);
        }
    }
}
