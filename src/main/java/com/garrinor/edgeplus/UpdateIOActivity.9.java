package com.garrinor.edgeplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.model.IOModel;
import com.garrinor.edgeplus.model.MaterialModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.ksoap2.serialization.SoapObject;

/**
 * Screen for updating an IO. It picks material from stock lots into a shared cart and sends IO
 * changes to the SOAP service through the AsyncTasks below.
 */
public class UpdateIOActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

  /**
   * Shared cart of picked material rows. Each row is a map with the keys QUANTITY, SITE_NAME,
   * LOT_SL, LOT_NO, SER_REQ, ITEM_CODE, SITE_CODE and str1 to str5. It is static, so it outlives
   * this activity instance.
   */
  public static ArrayList<HashMap<String, String>> material_list;
  Context context;
  TextView count_text;
  List<String> emp_vndr_list;
  ArrayList<MaterialModel> selectedmList;
  String io_step = "", str5 = "";
  IOModel ioData = null;
  String[] list = {"Select", "YES", "NO"};
  TextView ioCustomerNumber;
  TextView ioInstallationAddress;

  /*Inner Class Material*/
  private class ERPMaterialAdapter extends BaseAdapter implements Filterable {
    /**
     * Full list of stock rows. The filter only swaps which list dataFiltered points at; it never
     * changes this one.
     */
    ArrayList<HashMap<String, String>> data;
    LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> dataFiltered;
    private String searchString = "";

    ERPMaterialAdapter(ArrayList<HashMap<String, String>> data) {
      this.data = data;
      inflater = LayoutInflater.from(context);
      // Until a filter runs, the visible list is the same list object as the full list.
      dataFiltered = data;
    }

    @Override
    public int getCount() {
      return dataFiltered.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
      return dataFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    /**
     * Lists stock rows, each with a checkbox. Checking a row opens a dialog that adds it to
     * material_list.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      final UpdateIOActivity.ERPMaterialAdapter.Holder holder;
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.material_items_new, null);
        holder = new Holder();
        holder.name = (CheckBox) convertView.findViewById(R.id.m_Name);
        holder.lot_no = (TextView) convertView.findViewById(R.id.m_lot_no);
        holder.sl_no = (TextView) convertView.findViewById(R.id.m_lot_sr);
        holder.ser_req = (TextView) convertView.findViewById(R.id.m_ser_req);
        holder.addLayout = (LinearLayout) convertView.findViewById(R.id.addLayout);
        holder.a_qua = (TextView) convertView.findViewById(R.id.a_qua);

        convertView.setTag(holder);
      } else {
        holder = (Holder) convertView.getTag();
      }
      holder.name.setText(getItem(position).get("SITE_NAME"));
      holder.sl_no.setText(getItem(position).get("LOT_SL"));
      holder.lot_no.setText(getItem(position).get("LOT_NO"));
      holder.ser_req.setText(getItem(position).get("SER_REQ"));
      holder.a_qua.setText(getItem(position).get("QUANTITY"));

      // Set again on every bind because row views are recycled, so the listener always uses the
      // position currently shown. Only checking opens the dialog; unchecking does nothing.
      holder.name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (isChecked) {
            ViewGroup viewGroup = findViewById(android.R.id.content);
            LayoutInflater inflater1 = LayoutInflater.from(context);
            final View dialogView = inflater1.inflate(R.layout.add_material_lay, viewGroup, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogView);

            final EditText editText = dialogView.findViewById(R.id.qua_edt);
            final EditText str1 = dialogView.findViewById(R.id.str1);
            final EditText str2 = dialogView.findViewById(R.id.str2);
            final EditText str3 = dialogView.findViewById(R.id.str3);
            final EditText str_from = dialogView.findViewById(R.id.str_from);
            final EditText str_to = dialogView.findViewById(R.id.str_to);
            final AutoCompleteTextView empTxt = dialogView.findViewById(R.id.str5);
            // Customer number and address are prefilled from the screen, but the user can still
            // edit them.
            str1.setText(ioCustomerNumber.getText().toString().trim());
            str2.setText(ioInstallationAddress.getText().toString().trim());

            empTxt.setThreshold(1);//will start working from first character
            empTxt.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, emp_vndr_list));//setting the adapter data into the AutoCompleteTextView
            // With no employee/vendor list the field stays disabled and empty, so the empty-name
            // branches below are the only ones reached.
            if (emp_vndr_list == null) {
              empTxt.setEnabled(false);
            } else {
              empTxt.setEnabled(true);
            }
            empTxt.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                      @Override
                      public void onItemClick(
                              AdapterView<?> adapterView, View view, int i, long l) {
                        Function.closeKeyboard(context, empTxt);
                      }
                    });

            final Button btn = dialogView.findViewById(R.id.btn);
            final AlertDialog alertDialog = builder.create();

            btn.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Function.closeKeyboard(context, btn);
                HashMap<String, String> map = new HashMap<>();
                map.put("QUANTITY", editText.getText().toString().trim());
                map.put("SITE_NAME", getItem(position).get("SITE_NAME"));
                map.put("LOT_SL", getItem(position).get("LOT_SL"));
                map.put("LOT_NO", getItem(position).get("LOT_NO"));
                map.put("SER_REQ", getItem(position).get("SER_REQ"));
                map.put("ITEM_CODE", getItem(position).get("ITEM_CODE"));
                map.put("SITE_CODE", getItem(position).get("SITE_CODE"));
                map.put("str1", str1.getText().toString().trim());
                map.put("str2", str2.getText().toString().trim());
                map.put("str3", str3.getText().toString().trim());
                // Meter reading is stored as "from-to", for example 120 and 150 give "120-150". If
                // one side is blank the other is kept alone, as in "-150".
                String meter = str_from.getText().toString().trim() + "-" + str_to.getText().toString().trim();
                map.put("str4", meter);
                map.put("str5", empTxt.getText().toString().trim());

                // Checks run in this order: quantity present and not "0", quantity within stock,
                // not already in the cart, account number, address, then meter readings and name.
                if (!editText.getText().toString().trim().isEmpty() && !editText.getText().toString().trim().equals("0")) {
                  // Equal to the stock quantity is accepted: with 5 in stock, 5 passes and 6 is
                  // rejected.
                  if (Integer.parseInt(editText.getText().toString().trim()) > Integer.parseInt(getItem(position).get("QUANTITY"))) {
                    Function.showErrorToast(context, "Your used quantity should be less than total quantity.");
                  } else if (material_list.contains(map)) {
                    Function.showErrorToast(context, "This Material Already In Cart.");
                  } else if (str1.getText().toString().trim().isEmpty()) {
                    Function.showErrorToast(context, "Please enter customer account number.");
                  } else if (str2.getText().toString().trim().isEmpty()) {
                    Function.showErrorToast(context, "Please enter customer address.");
                  } else if (str_from.getText().toString().trim().isEmpty() || str_to.getText().toString().trim().isEmpty()) {
                    if (empTxt.getText().toString().trim().isEmpty()) {
                      material_list.add(map);
                      // The counter always shows the cart size after each add.
                      count_text.setText(String.valueOf(material_list.size()));
                      alertDialog.dismiss();
                    } else {
                      // A non-empty name must match an entry of emp_vndr_list exactly after
                      // trimming, case included. An empty name is accepted.
                      if (!emp_vndr_list.contains(empTxt.getText().toString().trim())) {
                        Function.showErrorToast(context, "Invalid employye or vendor name");
                      } else {
                        material_list.add(map);
                        count_text.setText(String.valueOf(material_list.size()));
                        alertDialog.dismiss();
                      }
                    }
                  } else {
                    // Readings must not go backwards. 100 to 100 passes, 150 to 120 is rejected.
                    if (Integer.parseInt(str_from.getText().toString().trim()) > Integer.parseInt(str_to.getText().toString().trim())) {
                      Function.showErrorToast(context, "Invalid reading.");
                    } else {
                      if (empTxt.getText().toString().trim().isEmpty()) {
                        material_list.add(map);
                        count_text.setText(String.valueOf(material_list.size()));
                        alertDialog.dismiss();
                      } else {
                        if (!emp_vndr_list.contains(empTxt.getText().toString().trim())) {
                          Function.showErrorToast(context, "Invalid employye or vendor name");
                        } else {
                          material_list.add(map);
                          count_text.setText(String.valueOf(material_list.size()));
                          alertDialog.dismiss();
                        }
                      }
                    }
                  }
                } else {
                  Function.showErrorToast(context, "Enter Valid Quantity.");
                }
              }
            });
            alertDialog.show();
          }
        }
      });
      return convertView;
    }

    @Override
    public Filter getFilter() {
      return new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
          // Matches rows whose SER_REQ contains the query as a case-sensitive substring. A blank
          // query brings back the full list.
          searchString = charSequence.toString().trim();
          if (searchString.isEmpty()) {
            dataFiltered = data;
          } else {
            ArrayList<HashMap<String, String>> filteredList = new ArrayList<>();
            for (HashMap<String, String> row : data) {
              if (row.get("SER_REQ").contains(searchString))
                filteredList.add(row);
            }
            dataFiltered = filteredList;
          }
          FilterResults filterResults = new FilterResults();
          filterResults.values = dataFiltered;
          return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
          // Shows the filtered list and redraws it on the UI thread.
          dataFiltered = (ArrayList<HashMap<String, String>>) filterResults.values;
          notifyDataSetChanged();
        }
      };
    }

    class Holder {
      TextView lot_no, sl_no, ser_req, a_qua;
      CheckBox name;
      LinearLayout addLayout;
    }
  }

  /*Inner Class Selected Material*/
  public class SelectedMaterialAdapter extends BaseAdapter {
    /**
     * Built when the adapter is constructed, so context must already be set by then.
     */
    LayoutInflater inflater = LayoutInflater.from(context);

    @Override
    public int getCount() {
      return selectedmList.size();
    }

    @Override
    public Object getItem(int position) {
      return selectedmList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      Holder holder;
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.selected_estimated_material_items, null);
        holder = new Holder();
        holder.selectedItemName = (TextView) convertView.findViewById(R.id.selectedItemName);
        holder.selectedItemQnt = (TextView) convertView.findViewById(R.id.selectedItemQnt);
        holder.selectedMaterialItemCode = (TextView) convertView.findViewById(R.id.selectedMaterialItemCode);
        holder.deleteItems = (ImageView) convertView.findViewById(R.id.deleteItems);
        convertView.setTag(holder);
      } else {
        holder = (Holder) convertView.getTag();
      }

      holder.selectedItemName.setText(selectedmList.get(position).getSITE_NAME());
      holder.selectedMaterialItemCode.setText("Item Code : " + selectedmList.get(position).getITEM_CODE());
      holder.selectedItemQnt.setText(selectedmList.get(position).getQUANTIT() + " " + selectedmList.get(position).getUNIT());

      holder.deleteItems.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
          alertDialog.setTitleText("Do you want to delete this material?");
          alertDialog.setCancelable(false);
          alertDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
              sweetAlertDialog.dismissWithAnimation();
              // Only in the NETWORK step is rate × quantity of the removed line taken off the
              // approximate amount. For example, rate 12.5 and quantity 4 subtract 50.0. This must
              // run before the remove, because afterwards position points at the next item.
              if (io_step.equals("NETWORK")) {
                double approx_amount = Double.parseDouble(selectedmList.get(position).getITEM_RATE())
                        * Double.parseDouble(selectedmList.get(position).getQUANTIT());
                removeApproxAmount(approx_amount);
              }
              // position is the one captured when the row was bound. notifyDataSetChanged rebinds
              // the rows so later deletes use fresh positions.
              selectedmList.remove(position);
              notifyDataSetChanged();
            }
          });
          alertDialog.setCancelButton("NO", null);
          alertDialog.show();
        }
      });
      return convertView;
    }

    class Holder {
      TextView selectedItemName, selectedItemQnt, selectedMaterialItemCode;
      ImageView deleteItems;
    }
  }

  /*Inner Class Update IO With WIP Reason*/
  public class UpdateIOWithWIPReason extends AsyncTask<String, Void, String> {
    String req = "";
    CustomProgressDialog customProgressDialog;
    /**
     * Runs when the task is constructed and casts the application object to Globalclass for the
     * user ID.
     */
    Globalclass globalclass = (Globalclass) getApplicationContext();

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      customProgressDialog = new CustomProgressDialog(context, "Loading...");
      customProgressDialog.setCancelable(false);
      customProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
      String result = "";
      SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Transfer_IO_dtl");
      request.addProperty("IO_ID", params[0]);
      request.addProperty("CONNECTION_TYPE", params[1]);
      // IO_STATUS, EXECUTIVE_ID and RENEW_USERID are always sent empty, and RENEW_DONE is always
      // "N".
      request.addProperty("IO_STATUS", "");
      request.addProperty("REMARKS", params[2]);
      request.addProperty("IO_STEP", params[3]);
      request.addProperty("EXECUTIVE_ID", "");
      request.addProperty("RENEW_USERID", "");
      request.addProperty("RENEW_DONE", "N");
      request.addProperty("TRANSFER_REASON", params[4]);
      request.addProperty("UPDATED_BY", globalclass.getUserID());
      // The request text is kept so it can be logged next to the response.
      req = request.toString();
      try {
        // If the call throws, result stays "" and onPostExecute takes the error branch.
        result = Function.loadService(request, "Transfer_IO_dtl");
      } catch (Exception e) {
        e.printStackTrace();
      }
      return result;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      if (customProgressDialog.isShowing())
        customProgressDialog.dismiss();
      try {
        // Success means the reply contains "successfully" in any case. AssignToSalesMN instead
        // needs the whole reply to equal "success".
        if (s.toLowerCase().contains("successfully")) {
          SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
          alertDialog.setContentText("IO Update Successfully");
          alertDialog.setCancelable(false);
          alertDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
              sweetAlertDialog.dismissWithAnimation();
              // The next screen opens only after the user confirms the success dialog.
              redirect();
            }
          });
          alertDialog.show();
        } else {
          SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
          alertDialog.setTitleText(s).show();
        }
        // The log is written for both success and failure responses. Any exception here, including
        // from ioData, falls through to the generic error dialog.
        String[] Params = new String[3];
        Params[0] = "UPDATE IO WITH WIP REASON IO STEP : " + ioData.getIO_STEP();
        Params[1] = req;
        Params[2] = s;
        new Function.Insertlog().execute(Params);
      } catch (Exception e) {
        e.printStackTrace();
        Function.somethingWrongDialog(context);
      }
    }
  }

  /*Inner Class Assign Sales Mn*/
  public class AssignToSalesMN extends AsyncTask<String, Void, String> {
    CustomProgressDialog customProgressDialog;
    Globalclass gc = (Globalclass) getApplicationContext();
    String assgnReq = "";

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      customProgressDialog = new CustomProgressDialog(context, "Loading...");
      customProgressDialog.setCancelable(false);
      customProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
      String result = "";
      SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "ASSIGN_IO_TO_FEASIBILITY_NO");
      request.addProperty("IO_ID", params[0]);
      request.addProperty("UNIT_ID", params[1]);
      request.addProperty("REMARKS", params[2]);
      request.addProperty("REASON_ID", params[3]);
      request.addProperty("USER_NAME", gc.getUserID());
      assgnReq = request.toString();
      try {
        result = Function.loadService(request, "ASSIGN_IO_TO_FEASIBILITY_NO");
      } catch (Exception e) {
        e.printStackTrace();
      }
      return result;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      if (customProgressDialog.isShowing())
        customProgressDialog.dismiss();
      try {
        // Only a reply equal to "success", ignoring case, counts as success. Anything else is
        // shown as an error title.
        if (s.toLowerCase().equals("success")) {
          SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
          alertDialog.setContentText(s);
          alertDialog.setCancelable(false);
          alertDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
              sweetAlertDialog.dismissWithAnimation();
              redirect();
            }
          });
          alertDialog.show();
        } else {
          SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
          alertDialog.setTitleText(s).show();
        }
        String[] Params = new String[3];
        // Uses the io_step field, whereas UpdateIOWithWIPReason logs ioData.getIO_STEP().
        Params[0] = "ASSIGN SALES BTH FOR FEASIBILITY NO WITH IO STEP : " + io_step;
        Params[1] = assgnReq;
        Params[2] = s;
        new Function.Insertlog().execute(Params);
      } catch (Exception e) {
        e.printStackTrace();
        Function.somethingWrongDialog(context);
      }
    }
  }

  /*Inner Class Insert Material Consumption*/
  public class InsertMaterialConsumption extends AsyncTask<String, Void, String> {
    CustomProgressDialog customProgressDialog;
    Globalclass globalclass = (Globalclass) getApplicationContext();
    String req = "";

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      customProgressDialog = new CustomProgressDialog(context, "Loading...");
      customProgressDialog.setCancelable(false);
      customProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
      SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "INSERT_MATERIAL_CONSUMPTION");
      request.addProperty("TYPE", params[0]);
      request.addProperty("REF_ID", params[1]);
      request.addProperty("STATUS", params[2]);
      request.addProperty("RESPONSE", params[3]);
      request.addProperty("feedbk_dt", params[4]);
      request.addProperty("execut_dt", params[5]);
      request.addProperty("req_id", params[6]);
      request.addProperty("emp_code", params[7]);
      request.addProperty("remarks", params[8]);
      request.addProperty("cust_code", params[9]);
      request.addProperty("site_code", params[10]);
      request.addProperty("fbk_type", params[11]);
      request.addProperty("item_code", params[12]);
      request.addProperty("quantity", params[13]);
      request.addProperty("lot_no", params[14]);
      request.addProperty("loc_code", params[15]);
      request.addProperty("lot_sl", params[16]);
      // params 17 to 21 are sent as udf_str1 to udf_str5.
      request.addProperty("udf_str1", params[17]);
      request.addProperty("udf_str2", params[18]);
      request.addProperty("udf_str3", params[19]);
      request.addProperty("udf_str4", params[20]);
      request.addProperty("udf_str5", params[21]);
      request.addProperty("UserName", globalclass.getUserID());
      req = request.toString();
      String result = "";
      try {
        result = Function.loadService(request, "INSERT_MATERIAL_CONSUMPTION");
      } catch (Exception e) {
        e.printStackTrace();
      }
      return result;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      // No result dialog is shown here. The response is only logged, and the progress dialog is
      // closed.
      try {
        if (customProgressDialog.isShowing()) {
          customProgressDialog.dismiss();
        }
        String[] Params = new String[3];
        Params[0] = "INSERT ERP MATERIAL WITH IO STEP : " + io_step;
        Params[1] = req;
        Params[2] = s;
        new Function.Insertlog().execute(Params);
      } catch (Exception e) {
        e.printStackTrace();
        Function.somethingWrongDialog(context);
      }
    }
  }
}
