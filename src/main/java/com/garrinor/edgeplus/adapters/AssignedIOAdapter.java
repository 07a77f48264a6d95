/*
 * Shows installation-order rows in a RecyclerView, binding each IOModel to an io_items card and
 * choosing which action panels are visible from the order's IO_STEP and from the user's level and
 * executive ID held in the application's Globalclass. Each action first asks for confirmation in a
 * SweetAlertDialog, then starts UpdateIOActivity, IOAssignmentActivity, IOTransferActivity or
 * TopupActivity with the row's IOModel as the "ioData" extra, or runs the host
 * AssignedIOActivity's AssignIO task. Binding, item count and every click read dataFiltered, so a
 * position always indexes the filtered list. After each filter pass the host activity is told the
 * new row count.
 */
package com.garrinor.edgeplus.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garrinor.edgeplus.AssignedIOActivity;
import com.garrinor.edgeplus.IOAssignmentActivity;
import com.garrinor.edgeplus.IOTransferActivity;
import com.garrinor.edgeplus.R;
import com.garrinor.edgeplus.TopupActivity;
import com.garrinor.edgeplus.UpdateIOActivity;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.model.IOModel;

import java.util.ArrayList;

public class AssignedIOAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Full unfiltered list from the caller. The filter always searches this list, never
     * dataFiltered, so clearing the query brings every row back.
     */
    ArrayList<IOModel> data;
    LayoutInflater inflater;
    /**
     * Supplies the login level and executive ID that decide which panels a row shows.
     */
    Globalclass globalclass;
    private Context context;
    /**
     * Last trimmed query, written by performFiltering each time the filter runs.
     */
    private String searchString = "";
    /**
     * Created on the first getFilter call and returned on every later call.
     */
    private Filter filter;
    /**
     * Rows currently displayed. It refers to the same list as data until a filter pass publishes a
     * different one.
     */
    private ArrayList<IOModel> dataFiltered;
    /**
     * Passed on as the "title" extra to the update, assignment and transfer screens, but not to
     * the top-up screen.
     */
    private String title = "";


    public AssignedIOAdapter(Context context, ArrayList<IOModel> data, String title) {
        this.context = context;
        this.data = data;
        this.title = title;
        inflater = LayoutInflater.from(context);
        // The application object must be a Globalclass, or this cast throws ClassCastException
        // when the adapter is built.
        globalclass = (Globalclass) context.getApplicationContext();
        // Both fields now point at one list, so before any filtering the adapter shows exactly the
        // caller's list object.
        dataFiltered = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // but leaves attaching the view to the RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.io_items, parent, false);
        RecyclerView.ViewHolder holder = new trackView(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates trackView holders.
        final trackView view = (trackView) holder;
        // Holders are recycled, so every text field is set again on each bind to overwrite values
        // from the previous row.
        view.ioNumber.setText("IO # " + dataFiltered.get(position).getMSO_IO());
        view.io_cust_name.setText(dataFiltered.get(position).getNAME());
        view.io_cust_mobile.setText(dataFiltered.get(position).getCONTACT_NO());
        view.io_address.setText(dataFiltered.get(position).getCUSTOMER_ADDRESS());
        view.io_status.setText(dataFiltered.get(position).getSTATUS_DESC());
        view.io_assignTo.setText(dataFiltered.get(position).getEXECUTIVE_NAME());
        view.io_date.setText(dataFiltered.get(position).getCR_DATE());
        view.cafNo.setText(dataFiltered.get(position).getCAF_NO());
        view.lead_cust_email.setText(dataFiltered.get(position).getEMAIL());
        view.io_cust_no.setText(dataFiltered.get(position).getCUSTOMER_ACCT());
        view.collectionAgentText.setText(dataFiltered.get(position).getSALESEXECUTIVE_NAME());
        view.ioPlanname.setText(dataFiltered.get(position).getPLAN_NAME());
        view.cpePlan.setText(dataFiltered.get(position).getCPE_PLAN());
        view.staticPlan.setText(dataFiltered.get(position).getSTATIC_IP());
        view.io_cust_alt_mobile.setText(dataFiltered.get(position).getALT_MOBILE_NO());


        // Every row gets the same yellow status background, whatever its status.
        view.io_status.setBackgroundResource(R.color.yellow);
        // Allocation steps (IO_ALLOCATE or NETWORK_IO_ALLOCATE) show only the standard parent
        // panel and hide the update card, renewal, user-ID and common transfer panels. IO_STEP
        // must not be null, since equals is called on it here and in the click handlers.
        if ((dataFiltered.get(position).getIO_STEP().equals("IO_ALLOCATE")) ||
                (dataFiltered.get(position).getIO_STEP().equals("NETWORK_IO_ALLOCATE"))) {
            view.updateIO.setVisibility(View.GONE);
            view.parentLayout.setVisibility(View.VISIBLE);
            view.renewalLayout.setVisibility(View.GONE);
            view.exUserIDLayout.setVisibility(View.GONE);
            view.commonTransferLayout.setVisibility(View.GONE);
            // Level "1" users never see the assign panel. Other levels see it labelled "Allocate
            // To" together with the transfer panel.
            if (globalclass.getLevel().equals("1")) {
                view.assignLayout.setVisibility(View.GONE);
            } else {
                view.assignLbltext.setText("Allocate To");
                view.assignLayout.setVisibility(View.VISIBLE);
                view.ioTransferLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // The update card appears only when the order is assigned to the logged-in executive.
            // For example, EXECUTIVE_ID "E12" with login ID "E12" shows it, and any other login ID
            // hides it.
            if ((dataFiltered.get(position).getEXECUTIVE_ID()).equals(globalclass.getLoginExeID()))
                view.updateIO.setVisibility(View.VISIBLE);
            else
                view.updateIO.setVisibility(View.GONE);
            if (globalclass.getLevel().equals("1")) {
                view.assignLayout.setVisibility(View.GONE);
            } else {
                // Outside allocation steps the same panel reads "Assign To", and the assignment
                // dialog wording changes to match.
                view.assignLbltext.setText("Assign To");
                view.assignLayout.setVisibility(View.VISIBLE);
                view.ioTransferLayout.setVisibility(View.VISIBLE);
            }

            // Renewal transfers swap the parent panel for the renewal and user-ID panels, and show
            // RENEW_USERID in ioUserID.
            if (dataFiltered.get(position).getIO_STEP().equals("RENEWAL_TRANSFER")) {
                view.exUserIDLayout.setVisibility(View.VISIBLE);
                view.renewalLayout.setVisibility(View.VISIBLE);
                view.parentLayout.setVisibility(View.GONE);
                view.commonTransferLayout.setVisibility(View.GONE);
                view.ioUserID.setText(dataFiltered.get(position).getRENEW_USERID());
            } else {
                view.exUserIDLayout.setVisibility(View.GONE);
                view.renewalLayout.setVisibility(View.GONE);
                // SALES_TRANSFER, UG_TRANSFER and IBD_TRANSFER show the common transfer panel in
                // place of the parent panel.
                if ((dataFiltered.get(position).getIO_STEP().equals("SALES_TRANSFER")) ||
                        (dataFiltered.get(position).getIO_STEP().equals("UG_TRANSFER")) ||
                        (dataFiltered.get(position).getIO_STEP().equals("IBD_TRANSFER"))) {
                    view.commonTransferLayout.setVisibility(View.VISIBLE);
                    view.parentLayout.setVisibility(View.GONE);
                } else {
                    // Any other step falls back to the parent panel alone. The repeated GONE calls
                    // reset panels that a recycled holder may still show from an earlier row.
                    view.parentLayout.setVisibility(View.VISIBLE);
                    view.renewalLayout.setVisibility(View.GONE);
                    view.exUserIDLayout.setVisibility(View.GONE);
                    view.commonTransferLayout.setVisibility(View.GONE);
                }
            }
        }


        // Listeners are replaced on every bind and capture this bind's position. They look up
        // dataFiltered.get(position) only when clicked, so they read whatever list is current at
        // that moment.
        view.updateIO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sDialog.setTitleText("Do you want to update this installation order?");
                sDialog.setCancelable(false);
                sDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The dialog is dismissed before the next screen starts. The IOModel goes
                        // into the Intent as an extra, which requires it to be Serializable or
                        // Parcelable.
                        sweetAlertDialog.dismissWithAnimation();
                        Intent intent = new Intent(context, UpdateIOActivity.class);
                        intent.putExtra("ioData", dataFiltered.get(position));
                        intent.putExtra("title", title);
                        // Only the update path adds the SCREEN extra.
                        intent.putExtra("SCREEN", "ASSIGNED_IO");
                        context.startActivity(intent);
                    }
                });
                sDialog.setCancelButton("NO", null);
                sDialog.show();
            }
        });
        view.assignToLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches start IOAssignmentActivity with the same extras. Only the
                // confirmation wording differs, allocate for the two allocation steps and assign
                // otherwise.
                if ((dataFiltered.get(position).getIO_STEP().equals("IO_ALLOCATE")) ||
                        (dataFiltered.get(position).getIO_STEP().equals("NETWORK_IO_ALLOCATE"))) {
                    SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    sDialog.setTitleText("Do you want to allocate this installation order?");
                    sDialog.setCancelable(false);
                    sDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            Intent intent = new Intent(context, IOAssignmentActivity.class);
                            intent.putExtra("ioData", dataFiltered.get(position));
                            intent.putExtra("title", title);
                            context.startActivity(intent);
                        }
                    });
                    sDialog.setCancelButton("NO", null);
                    sDialog.show();
                } else {
                    SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    sDialog.setTitleText("Do you want to assign this installation order?");
                    sDialog.setCancelable(false);
                    sDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            Intent intent = new Intent(context, IOAssignmentActivity.class);
                            intent.putExtra("ioData", dataFiltered.get(position));
                            intent.putExtra("title", title);
                            context.startActivity(intent);
                        }
                    });
                    sDialog.setCancelButton("NO", null);
                    sDialog.show();

                }
            }
        });


        view.ioAssignToMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Self-assignment is refused with an error dialog when the row's executive is
                // already the logged-in one. Otherwise the user confirms, and the order's IO_ID is
                // handed to the host's AssignIO task.
                if ((dataFiltered.get(position).getEXECUTIVE_ID().equals(globalclass.getLoginExeID()))) {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Already assigned to you.")
                            .show();
                } else {
                    SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    sDialog.setTitleText("Are you sure?");
                    sDialog.setCancelable(false);
                    sDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // The task is an inner class of AssignedIOActivity, so it is started
                            // only when that activity hosts the adapter. Under any other context,
                            // confirming does nothing. THREAD_POOL_EXECUTOR lets it run alongside
                            // other AsyncTasks instead of queueing on the serial default.
                            if (context instanceof AssignedIOActivity) {
                                ((AssignedIOActivity) context).new AssignIO().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{dataFiltered.get(position).getIO_ID()});
                            }
                        }
                    });
                    sDialog.setCancelButton("NO", null);
                    sDialog.show();
                }
            }
        });
        // This panel, renewTransfer and commonTransferLayout all open IOTransferActivity with the
        // same extras. Which one the user can tap depends on the IO_STEP branch chosen during
        // binding.
        view.ioTransferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sDialog.setTitleText("Do you want to transfer this installation order?");
                sDialog.setCancelable(false);
                sDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        Intent intent = new Intent(context, IOTransferActivity.class);
                        intent.putExtra("ioData", dataFiltered.get(position));
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                    }
                });
                sDialog.setCancelButton("NO", null);
                sDialog.show();
            }
        });

        // Reached only on RENEWAL_TRANSFER rows, where the renewal panel is visible.
        view.renewTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sDialog.setTitleText("Do you want to transfer this installation order?");
                sDialog.setCancelable(false);
                sDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        Intent intent = new Intent(context, IOTransferActivity.class);
                        intent.putExtra("ioData", dataFiltered.get(position));
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                    }
                });
                sDialog.setCancelButton("NO", null);
                sDialog.show();


            }
        });

        // Reached on SALES_TRANSFER, UG_TRANSFER and IBD_TRANSFER rows.
        view.commonTransferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sDialog.setTitleText("Do you want to transfer this installation order?");
                sDialog.setCancelable(false);
                sDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        Intent intent = new Intent(context, IOTransferActivity.class);
                        intent.putExtra("ioData", dataFiltered.get(position));
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                    }
                });
                sDialog.setCancelButton("NO", null);
                sDialog.show();
            }
        });

        // Top-up sends only the IOModel, without the title extra that the other screens receive.
        view.topUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sDialog.setTitleText("Are you sure?");
                sDialog.setCancelable(false);
                sDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        Intent intent = new Intent(context, TopupActivity.class);
                        intent.putExtra("ioData", dataFiltered.get(position));
                        context.startActivity(intent);
                    }
                });
                sDialog.setCancelButton("NO", null);
                sDialog.show();


            }
        });


        // Shows the row's remarks and transfer reason in a plain AlertDialog. The layout is
        // inflated with a null parent because the dialog supplies its own container.
        view.viewRemarksText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View reasonView = inflater.inflate(R.layout.reason_items, null);
                TextView remarksText = (TextView) reasonView.findViewById(R.id.remarksText);
                TextView reasonText = (TextView) reasonView.findViewById(R.id.reasonText);
                remarksText.setText(dataFiltered.get(position).getREMARKS());
                reasonText.setText(dataFiltered.get(position).getTRANSFER_REASON_DESC());
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(reasonView);
                // With cancelling disabled, the OK button is the only way to close the dialog. Its
                // empty listener relies on AlertDialog dismissing itself after a button click.
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

    }


    @Override
    public int getItemCount() {
        // The count follows dataFiltered, so the RecyclerView never asks for a position beyond the
        // filtered list.
        return dataFiltered.size();
    }

    @Override
    public Filter getFilter() {

        // The filter trims the query and keeps rows whose IO number, contact number or executive
        // name contains it. Matching is case-sensitive. For example, " 98 " becomes "98" and
        // matches contact "9876543210". One Filter is kept, so a newer query supersedes a pending
        // one.
        if (filter == null) filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Filter runs this method on a worker thread. The three fields compared below must
                // be non-null on every model, or contains throws.
                searchString = charSequence.toString().trim();
                ArrayList<IOModel> results;
                if (searchString.isEmpty()) {
                    // An empty or blank query returns the data list itself, not a copy, so
                    // dataFiltered again points at the caller's list.
                    results = data;
                } else {
                    ArrayList<IOModel> filteredList = new ArrayList<>();
                    // Rows keep their order from data. A row matching on more than one field is
                    // still added only once, because the checks are joined with or.
                    for (IOModel nmd : data) {
                        if (nmd.getMSO_IO().contains(searchString) || (nmd.getCONTACT_NO().contains(searchString)) || nmd.getEXECUTIVE_NAME().contains(searchString)) {
                            filteredList.add(nmd);
                        }
                    }
                    results = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filter calls this on the UI thread, so dataFiltered is swapped only here. The
                // unchecked cast is valid because performFiltering always stores an ArrayList of
                // IOModel.
                dataFiltered = (ArrayList<IOModel>) filterResults.values;
                // The host's displayed count is updated before the rows are redrawn.
                if (context instanceof AssignedIOActivity) {
                    ((AssignedIOActivity) context).setListCount(dataFiltered.size());
                }
                // A full refresh is used because the filtered list can differ from the old one in
                // any position.
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    /**
     * Holds the row's views, looked up once when the view is inflated so that binding does not
     * call findViewById again.
     */
    class trackView extends RecyclerView.ViewHolder {
        TextView ioNumber, io_status, io_cust_name, io_cust_mobile, io_address, io_assignTo, io_date, lead_cust_email, io_cust_no, cafNo, io_cust_alt_mobile;
        TextView viewRemarksText, ioUserID, assignLbltext, collectionAgentText, ioPlanname, cpePlan, staticPlan;
        CardView updateIO;
        /**
         * assignLayout is the panel whose visibility binding toggles, while assignToLayout inside
         * it is the one that receives the assign click.
         */
        LinearLayout assignToLayout, ioTransferLayout, ioAssignToMeLayout, assignLayout, renewalLayout, parentLayout, renewTransfer, exUserIDLayout, topUp, commonTransferLayout;

        public trackView(View itemView) {
            super(itemView);
            ioNumber = itemView.findViewById(R.id.ioNumber);
            io_status = itemView.findViewById(R.id.io_status);
            io_cust_name = itemView.findViewById(R.id.io_cust_name);
            io_cust_no = itemView.findViewById(R.id.io_cust_no);
            io_cust_mobile = itemView.findViewById(R.id.io_cust_mobile);
            io_cust_alt_mobile = itemView.findViewById(R.id.io_cust_alt_mobile);
            lead_cust_email = itemView.findViewById(R.id.lead_cust_email);
            io_date = itemView.findViewById(R.id.io_date);
            cafNo = itemView.findViewById(R.id.cafNo);
            io_assignTo = itemView.findViewById(R.id.io_assignTo);
            io_address = itemView.findViewById(R.id.io_address);
            updateIO = itemView.findViewById(R.id.updateIO);
            ioAssignToMeLayout = itemView.findViewById(R.id.ioAssignToMeLayout);
            assignToLayout = itemView.findViewById(R.id.assignToLayout);
            ioTransferLayout = itemView.findViewById(R.id.ioTransferLayout);
            assignLayout = itemView.findViewById(R.id.assignLayout);
            assignLbltext = itemView.findViewById(R.id.assignLbltext);
            collectionAgentText = itemView.findViewById(R.id.collectionAgentText);
            exUserIDLayout = itemView.findViewById(R.id.exUserIDLayout);
            renewalLayout = itemView.findViewById(R.id.renewalLayout);
            parentLayout = itemView.findViewById(R.id.parentLayout);
            ioUserID = itemView.findViewById(R.id.ioUserID);
            renewTransfer = itemView.findViewById(R.id.renewTransfer);
            topUp = itemView.findViewById(R.id.topUp);
            ioPlanname = itemView.findViewById(R.id.ioPlanname);
            cpePlan = itemView.findViewById(R.id.cpePlan);
            staticPlan = itemView.findViewById(R.id.staticPlan);
            commonTransferLayout = itemView.findViewById(R.id.commonTransferLayout);
            viewRemarksText = itemView.findViewById(R.id.viewRemarksText);
        }
    }


}
