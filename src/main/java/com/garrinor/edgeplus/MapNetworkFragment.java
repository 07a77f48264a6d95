/*
 * Bottom sheet that collects a feasibility type, a block count and a house count for a network
 * drawn as map points, then saves them with the first five points through a SOAP call. The host
 * activity passes the points as a serializable "locations" list in the arguments and must
 * implement OnMappedListener. That listener is called once a save succeeds and the user
 * acknowledges it. Saving runs in InsertNetworkData on the shared thread pool, and its result
 * string decides which dialog appears.
 */
package com.garrinor.edgeplus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.model.MyLatLong;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class MapNetworkFragment extends BottomSheetDialogFragment {

    private Context context;
    RadioGroup feasGroup;
    AppCompatEditText etBlocks,etHouses;
    Button save,cancel;
    OnMappedListener listener;

    /**
     * Points supplied by the host in the "locations" argument. InsertNetworkData reads indexes 0
     * to 4 only.
     */
    ArrayList<MyLatLong> mappingMarkers;


    public MapNetworkFragment(){

    }



    /**
     * All view setup happens here. The cast throws ClassCastException if the hosting activity does
     * not implement OnMappedListener, and the arguments must carry the "locations" list.
     */
    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        context = getActivity();
        listener = (OnMappedListener) getActivity();

        Bundle bundle = this.getArguments();
        mappingMarkers = (ArrayList<MyLatLong>) bundle.getSerializable("locations");


        View root = View.inflate(context, R.layout.map_network_popup, null);


        feasGroup = root.findViewById(R.id.feasGroup);
        etBlocks = root.findViewById(R.id.etBlocks);
        etHouses = root.findViewById(R.id.etHouses);
        save = root.findViewById(R.id.save);
        cancel = root.findViewById(R.id.cancel);


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The label of the checked radio button is sent as the feasibility type.
                int selectedId = feasGroup.getCheckedRadioButtonId();
                AppCompatRadioButton radioButtonSelected = root.findViewById(selectedId);
                String feas = radioButtonSelected.getText().toString().trim();
                String noBlocks = etBlocks.getText().toString().trim();
                String noHouses = etHouses.getText().toString().trim();

                // Checks run in order and stop at the first failure. Fewer than five points also
                // closes the sheet, because the request reads points 0 to 4.
                if (noBlocks.isEmpty()){
                    Function.showErrorToast(context,"Enter No. of Blocks");

                }else if (noHouses.isEmpty()){
                    Function.showErrorToast(context,"Enter No. of Houser");

                }else if (mappingMarkers.size()<5){
                    Function.showErrorToast(context,"Please select valid network.");
                    dismiss();

                }else{


                    // Blocks and houses are passed on as the trimmed text the user typed, in the
                    // order feasibility, blocks, houses that doInBackground reads by index.
                    new InsertNetworkData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,feas,noBlocks,noHouses);
                }


            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        dialog.setContentView(root);
    }


    // Sends the mapped network (first five points) to the SOAP service
    public class InsertNetworkData extends AsyncTask<String,String,String> {

        /**
         * Initialised when the task object is constructed, so setupDialog must already have set
         * context.
         */
        final Globalclass gc = (Globalclass) context.getApplicationContext();
        CustomProgressDialog customProgressDialog;



        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            customProgressDialog = new CustomProgressDialog(context, "Saving...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }



        @Override
        protected String doInBackground(String... params) {

            // NETWORK_NAME is always sent empty. Points beyond the fifth are not sent.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "INSERT_BB_NETWORK_MAPPING");
            request.addProperty("NETWORK_NAME", "");
            request.addProperty("FEASIBILITY_TYPE", params[0]);
            request.addProperty("NO_OF_BLOCKS", params[1]);
            request.addProperty("NO_OF_HOUSES", params[2]);
            request.addProperty("LATITUDE1", String.valueOf((mappingMarkers.get(0).getLatitude())));
            request.addProperty("LONGITUDE1", String.valueOf((mappingMarkers.get(0).getLongitude())));
            request.addProperty("LATITUDE2", String.valueOf((mappingMarkers.get(1).getLatitude())));
            request.addProperty("LONGITUDE2", String.valueOf((mappingMarkers.get(1).getLongitude())));
            request.addProperty("LATITUDE3", String.valueOf((mappingMarkers.get(2).getLatitude())));
            request.addProperty("LONGITUDE3", String.valueOf((mappingMarkers.get(2).getLongitude())));
            request.addProperty("LATITUDE4", String.valueOf((mappingMarkers.get(3).getLatitude())));
            request.addProperty("LONGITUDE4", String.valueOf((mappingMarkers.get(3).getLongitude())));
            request.addProperty("LATITUDE5", String.valueOf((mappingMarkers.get(4).getLatitude())));
            request.addProperty("LONGITUDE5", String.valueOf((mappingMarkers.get(4).getLongitude())));
            request.addProperty("CREATED_BY", gc.getUserID());

            Log.e("POPREQ",request.toString());

            String result = "";

            // Any failure becomes a fixed message. onPostExecute treats that message as a
            // non-success result and shows it in a dialog.
            try{

                result = Function.loadService(request,"INSERT_BB_NETWORK_MAPPING");
            } catch (Exception e) {
                e.printStackTrace();
                result = "Something went wrong.Please try again.";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }

            try {
                // Connectivity is checked only after the call returns. When offline, a
                // no-connection message replaces whatever result came back.
                if (Function.isOnline(context)) {
                    // Success means the result text is "success" in any letter case. Any other
                    // text is shown as it is.
                    if (result.toLowerCase().equals("success")) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setMessage("Network mapped succesfully!");
                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The listener is notified only after the user taps OK, and before
                                // the sheet is dismissed.
                                listener.onMapped();
                                dismiss();
                            }
                        });
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.show();

                    }else {
                        showDialogMsg(result);
                    }


                } else {
                    showDialogMsg("No internet connection.");
                }
            } catch (Exception e) {
                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }




    /**
     * Shows a non-cancelable message dialog whose OK button just closes it.
     */
    private void showDialogMsg(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton("OK", null);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();

    }



    /**
     * Implemented by the host activity. onMapped is called once per successful, acknowledged save.
     */
    public interface OnMappedListener {
        void onMapped();
    }
}
