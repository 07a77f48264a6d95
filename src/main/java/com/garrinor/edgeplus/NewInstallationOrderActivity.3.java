package com.garrinor.edgeplus;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for finding an open installation order by order id or mobile number and loading its
 * customer details. Each server call shows a non-cancellable progress dialog that every callback
 * path closes.
 */
public class NewInstallationOrderActivity extends MenuActivity {

	Context context;
	Button Search;
    int countfinal = 0;
	ArrayList<HashMap<String, String>> STATUS_HASHMAP;
	JSONArray statusArray;
	Spinner status_spn;
	TextView Inst_orderId,name, mobileNo, address, technicalType,lastaction_text;
	LinearLayout LIst_layout,otherlayout,lastaction_layout;
	EditText password,LatitudeEdt,LongitudeEdt,upgrdinfo_edtText;
	AppCompatEditText order_id,mobileNoedt;
	Globalclass gc;
	LinearLayout mainLayout;
	ListView listview;
	String custUnit = "";
	String OrderID = "";
	String geoCode = "";
	String partnerName = "";
	String partnerID = "";
	String inst_order_id = "";
    String workOrderStatus = "";
	String feasibility = "";
	String cust_acc_no = "";
	String custMobileNo = "";
	String custEmail = "";
    TextView PlanName;
    JSONObject rootObject = null;
    JSONObject ORDER = null;
    int planListcount = 0;
    JSONArray planDetailList = null;
	JSONArray getPlanDetailList = null;
	String inventoryStr = "";
	String geoGroup_id = "";
	String i_progress_status = "";


	/**
	 * Fills status_spn with the allowed installation statuses from the config endpoint.
	 */
	public void loadConfig() {
		try {
			if (Function.isOnline(context)) {
				final CustomProgressDialog dialog = new CustomProgressDialog(
						context, "Loading...");
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();
				String url = Constant.LoadConfig;
				HashMap<String, String> jsonParamsToPost = new HashMap<>();
				jsonParamsToPost.put("installationStatus", "true");
				MetaRequest myReq = new MetaRequest(Request.Method.POST, url,
						new JSONObject(jsonParamsToPost),
						new Response.Listener<JSONObject>() {

							public void onResponse(JSONObject response) {
								try {
									String message = response.getString("message");
									if (response.getString("status").equals(
											"success")) {
										final JSONObject data = response
												.getJSONObject("data");
										statusArray = data.getJSONArray("installationStatus");
										// An empty status list shows a toast and leaves the
										// spinner's adapter unchanged.
										if (statusArray.length() > 0) {
											STATUS_HASHMAP = new ArrayList<HashMap<String, String>>();
											int select = 0;
											for (int t = 0; t < statusArray
													.length(); t++) {
												JSONObject dataObj = statusArray
														.getJSONObject(t);
												HashMap<String, String> map;
												map = new HashMap<String, String>();
                                                    // Only entries named "In-Progress" or with id "22"
                                                    // reach the spinner. Every other status returned by
                                                    // the server is dropped.
                                                    if((dataObj.getString("name").equals("In-Progress")) || (dataObj.getString("id").equals("22"))) {
                                                        map.put("desc",dataObj.getString("name"));
                                                        map.put("code",dataObj.getString("id"));
                                                        STATUS_HASHMAP.add(map);
                                                        select=t;
                                                    }
											}
											// Maps "desc" to R.id.category and "code" to
											// R.id.category_code in each spinner row.
											SimpleAdapter Crashlist = new SimpleAdapter(
                                                    NewInstallationOrderActivity.this,
                                                    STATUS_HASHMAP,
                                                    R.layout.cust_category,
													new String[] { "desc", "code" },
													new int[] { R.id.category, R.id.category_code });
											status_spn.setAdapter(Crashlist);
                                            status_spn
                                                    .setSelection(select);
										} else {
											Function.showErrorToast(context,
													"No record found.");
										}
									} else {
										Function.showErrorToast(context, message);
									}
									dialog.cancel();
								} catch (JSONException e) {
									dialog.cancel();
									Function.showErrorToast(context,
											e.getMessage());
								}

							}
						}, new Response.ErrorListener() {
							public void onErrorResponse(VolleyError error) {
								dialog.cancel();
								AlertDialog.Builder alert = new AlertDialog.Builder(
										context);
								alert.setMessage(error.toString());
								alert.setPositiveButton("OK", null);
								alert.setCancelable(false);
								alert.show();
							}
						}) {
                    // Every request sends gc's token as the Authorization header.
                    public Map<String, String> getHeaders()  {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
				// Volley timeout of 900000 ms (15 minutes), one retry and backoff multiplier 1.0,
				// so the retry also waits 15 minutes. A failing call can hold the non-cancellable
				// dialog for about 30 minutes.
				myReq.setRetryPolicy(new DefaultRetryPolicy(900000,1,1.0f));
				AppController.getInstance().addToRequestQueue(myReq);
			} else {
				Function.showErrorToast(context, "No Internet Connection.");
			}

		} catch (Exception e) {
			Function.showErrorToast(context, e.getMessage());
		}
	}

	/**
	 * Searches installation orders with query 19 and lists the ones that are not Closed.
	 */
	public void Search() {
		try {
			if (Function.isOnline(context)) {
				final CustomProgressDialog dialog = new CustomProgressDialog(
						context, "Loading...");
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();
				String url = Constant.SearchInstallionOrder;
				JSONObject jsonParamsToPost = new JSONObject();
				try {
					jsonParamsToPost.put("queryId","19");
					jsonParamsToPost.put("countRequired","true");
					JSONObject parameters = new JSONObject();
					parameters.put("ORDERID", order_id.getText().toString());
					parameters.put("ORDERSTATUS",i_progress_status);
					parameters.put("CUSTNAME","");
                    parameters.put("CUSTOMERACCNO","");
                    parameters.put("WFGROUP","");
                    parameters.put("OWNEDBY","");
					parameters.put("CUSTOMERRMNNO", mobileNoedt.getText().toString());
					parameters.put("ORDERCREATEDATE","");
					// Only rows 1 to 30 are requested. No further page is fetched here.
					parameters.put("OFFSETSTART","1");
					parameters.put("OFFSETEND","30");
					jsonParamsToPost.put("paremeterList", parameters);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MetaRequest myReq = new MetaRequest(Request.Method.POST, url,
						jsonParamsToPost,
						new Response.Listener<JSONObject>() {
							public void onResponse(JSONObject response) {
								try {
									String message = response.getString("message");
									if (response.getString("status").equals(
											"success")) {
										final JSONObject data = response.getJSONObject("data");
										final JSONArray array = data.getJSONArray("result");
										if (array.length() > 0) {
											ArrayList<HashMap<String, String>> datavalue = new ArrayList<HashMap<String, String>>();
											for (int i = 0; i < array.length(); i++) {

												JSONObject jsonDtlObj = array
														.getJSONObject(i);
												TimeZone timeZone;
												timeZone = Calendar
														.getInstance()
														.getTimeZone();

												// The assign date is parsed before the Closed check,
												// so every row, closed or not, must carry a numeric
												// epoch-millisecond string.
												String responseStr=jsonDtlObj.getString("installationAssignDate");
                                                long orderdate = Long.valueOf(responseStr);
                                                Date d1=new Date(orderdate);
                                                DateFormat df2 = new SimpleDateFormat("dd/MM/yyyy");
                                                // The date is shown as dd/MM/yyyy in the device's
                                                // current time zone.
                                                df2.setTimeZone(timeZone);
                                                String date1 = df2.format(d1);
												// Closed orders are left out of the list. countfinal
												// becomes 1 once any open row is found, and the code
												// shown never resets it to 0.
												if (!jsonDtlObj.getString(
														"orderStatus").equals(
														"Closed")) {
													HashMap<String, String> vals = new HashMap<String, String>();
                                                    vals.put("no",jsonDtlObj.getString("installationId"));
                                                    vals.put("name", jsonDtlObj.getString("custName"));
                                                    vals.put("accno", jsonDtlObj.getString("customerAccNo"));
                                                    vals.put("status", jsonDtlObj.getString("orderStatus"));
                                                    vals.put("assignTo", jsonDtlObj.getString("assignTo"));
													vals.put("orderId", jsonDtlObj.getString("orderId"));
                                                    vals.put("date",date1);
													datavalue.add(vals);
													LIst_layout.setVisibility(View.VISIBLE);
									                countfinal = 1;
												}
											}
											if (countfinal != 1){
												Function.showErrorToast(context,"Currently no open installtion order.");
											}
											// The adapter is replaced even when every row was
											// Closed, which leaves the list empty.
											listview.setAdapter(new InstallationOrderAdapter(datavalue));
										}else {
											Function.showErrorToast(context,"No record found.");
										}
									} else {
										Function.showErrorToast(context, message);
									}
									dialog.cancel();
								} catch (JSONException e) {
									dialog.cancel();
									Function.showErrorToast(context,
											e.getMessage());
								}

							}
						}, new Response.ErrorListener() {
							public void onErrorResponse(VolleyError error) {
								dialog.cancel();
								AlertDialog.Builder alert = new AlertDialog.Builder(
										context);
								alert.setMessage(error.toString());
								alert.setPositiveButton("OK", null);
								alert.setCancelable(false);
								alert.show();
							}
						}) {
					public Map<String, String> getHeaders() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Authorization", gc.getToken());
						return params;
					}
				};
				myReq.setRetryPolicy(new DefaultRetryPolicy(900000,1,1.0f));
				AppController.getInstance().addToRequestQueue(myReq);
			} else {
				Function.showErrorToast(context, "No Internet Connection.");
			}

		} catch (Exception e) {
			Function.showErrorToast(context, e.getMessage());
		}
	}

	/**
	 * Loads full details for OrderID, fills the form, and starts the follow-up partner,
	 * feasibility, technology, unit and personal-data requests.
	 */
	public void customerDetails() {
		try {
			if (Function.isOnline(context)) {
				final CustomProgressDialog dialog = new CustomProgressDialog(
						context, "Loading...");
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();
				String url = Constant.getCustDetails;
				HashMap<String, String> jsonParamsToPost = new HashMap<String, String>();
				// OrderID is sent as the installationId.
				jsonParamsToPost.put("installationId", OrderID);
				MetaRequest myReq = new MetaRequest(Request.Method.POST, url,
						new JSONObject(jsonParamsToPost),
						new Response.Listener<JSONObject>() {

							public void onResponse(JSONObject response) {
								try {
									String message = response.getString("message");
									if (response.getString("status").equals("success")) {
										rootObject = response.getJSONObject("data");
										ORDER = rootObject.getJSONObject("order");
										cust_acc_no = rootObject.getString("customerAccNo");
										feasibility = rootObject.getString("feasibility");
										Inst_orderId.setText(rootObject.getString("installationId"));
										// getString yields the text "null" for a JSON null.
										// Removing it keeps "null" out of the shown name. Only the
										// last name is cleaned, and any "null" inside it is
										// removed too.
										name.setText(rootObject.getString("customerFirstName") + " " + rootObject.getString("customerLastName").replace("null",""));
										mobileNo.setText(rootObject.getString("customerContactNo"));
										// The password field is prefilled with the customer's
										// contact number.
										password.setText(rootObject.getString("customerContactNo"));
										address.setText(rootObject.getString("installationAddress"));
										technicalType.setText(rootObject.getString("technicalType"));
										geoCode = rootObject.getString("geoCode");
										geoGroup_id =rootObject.getString("geoGroup");
										inst_order_id =rootObject.getString("installationOrderId");
										JSONObject customerBasePlan = rootObject.getJSONObject("customerBasePlan");
										JSONObject planId = customerBasePlan.getJSONObject("planId");
										PlanName.setText(planId.getString("name"));
										JSONObject lcoDetails = rootObject.getJSONObject("lcoDetails");
										partnerName = lcoDetails.getString("name");
										partnerID = lcoDetails.getString("id");

										workOrderStatus = rootObject.getString("workOrderStatus");
										custMobileNo = rootObject.getString("customerContactNo");
										JSONObject reason = ORDER.getJSONObject("reason");
										// Customer unit and personal data are requested only when
										// the order carries an account number. Each of those calls
										// shows its own dialog.
										if (!cust_acc_no.isEmpty()) {
											GetCustomerUnit();
											getPersonalData();
										}
										// A JSON null reason arrives as the text "null" and is
										// shown as "-". The row is made visible in both cases.
										if(reason.getString("name").equals("null")){
											lastaction_layout.setVisibility(View.VISIBLE);
											lastaction_text.setText("-");
										}else {
											lastaction_layout.setVisibility(View.VISIBLE);
											lastaction_text.setText(reason.getString("name"));
										}

										// org.json returns JSONObject.NULL for a JSON null, and
										// JSONObject.NULL.equals(null) is true, so this test tells
										// a JSON null apart from a real value. A missing key
										// throws instead and ends the whole handler.
										if(!rootObject.get("customField8").equals(null)){
											upgrdinfo_edtText.setText(rootObject.get("customField8").toString());
										}else {
											upgrdinfo_edtText.setText(null);
										}

										if(!rootObject.get("latitude").equals(null)){
											LatitudeEdt.setText(rootObject.get("latitude").toString());
										}else {
											LatitudeEdt.setText(null);
										}

										if(!rootObject.get("longitude").equals(null)){
											LongitudeEdt.setText(rootObject.get("longitude").toString());
										}else {
											LongitudeEdt.setText(null);
										}

										// A missing or empty planDetailList is swallowed here and
										// leaves inventoryStr at its previous value. A missing key
										// still throws again below, leaving mainLayout and
										// otherlayout hidden.
										try {
											getPlanDetailList = rootObject.getJSONArray("planDetailList");
											JSONObject Obj = getPlanDetailList.getJSONObject(0);
											inventoryStr = Obj.getString("inventoryNumber");
										} catch (Exception e) {
										}

										// Posting to the main looper defers these three calls
										// until this callback has returned, so they run after
										// planDetailList and planListcount below are assigned.
										// They run only when both geoCode and partnerID are
										// non-empty.
										if (!geoCode.equals("") && !partnerID.equals("")) {
											new Handler(context.getMainLooper())
													.post(new Runnable() {
														@Override
														public void run() {
															getPartner();
															getFeasibility();
															getTechnlgtype();
														}
													});

										}
										planDetailList = rootObject.getJSONArray("planDetailList");
										planListcount = planDetailList.length();
										mainLayout.setVisibility(View.VISIBLE);
										otherlayout.setVisibility(View.VISIBLE);
									} else {
										Function.showErrorToast(context, message);
									}
									dialog.cancel();
								} catch (JSONException e) {
									dialog.cancel();
									Function.showErrorToast(context, e.getMessage());
								}

							}
						}, new Response.ErrorListener() {
							public void onErrorResponse(VolleyError error) {
								dialog.cancel();
								AlertDialog.Builder alert = new AlertDialog.Builder(context);
								alert.setMessage(error.toString());
								alert.setPositiveButton("OK", null);
								alert.setCancelable(false);
								alert.show();
							}
						}) {
					public Map<String, String> getHeaders() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Authorization", gc.getToken());
						return params;
					}
				};
				myReq.setRetryPolicy(new DefaultRetryPolicy(900000,1,1.0f));
				AppController.getInstance().addToRequestQueue(myReq);
			} else {
				Function.showErrorToast(context,"No Internet Connection.");
			}
		} catch (Exception e) {
				Function.showErrorToast(context, e.getMessage());
		}
	}

	/**
	 * Looks up the unit and email for cust_acc_no and then starts GetEmpDtl. There is no
	 * connectivity check here; the only shown caller runs it after customerDetails has succeeded.
	 */
	public void GetCustomerUnit() {
		try {
			final CustomProgressDialog dialog = new CustomProgressDialog(
					context, "Loading...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			String url= Constant.CUST_DETAIL;
			HashMap<String,String> jsonParamsToPost = new HashMap<String, String>();
			jsonParamsToPost.put("customerAccountNumber",cust_acc_no );
			MetaRequest myReq = new MetaRequest(
					url,
					new JSONObject(jsonParamsToPost),
					new Response.Listener<JSONObject>() {
						public void onResponse(JSONObject response) {
							try {
								String message = response.getString("message");
								if (response.getString("status").equals(
										"success")) {
									JSONObject data = response.getJSONObject("data");
									JSONObject customerAccountDetails = data.getJSONObject("customerAccountDetails");
									// Only the first account entry is used
                                     Iterator<String> temp = customerAccountDetails.keys();
                                     if (temp.hasNext()) {
                                        String vendorCustomerKey = temp.next();
										JSONObject vendorNameObject = customerAccountDetails.getJSONObject(vendorCustomerKey);
										custUnit = vendorNameObject.getString("customerUnit");
									 	custEmail = vendorNameObject.getString("emailAddress");
									 	if (!custUnit.isEmpty()) {
									 		 // The thread-pool executor lets GetEmpDtl run
									 		 // alongside other AsyncTasks instead of queuing
									 		 // behind them on the serial default executor. It is
									 		 // started only for a non-empty unit.
									 		 new GetEmpDtl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
										}
                                     }
								} else {
									Function.showErrorToast(context, message);
								}
								dialog.cancel();
							} catch (JSONException e) {
								// JSON errors here are only logged, with no toast.
								dialog.cancel();
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					dialog.cancel();
					android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(
							context);
					alert.setMessage(error.toString());
					alert.setCancelable(false);
					alert.setPositiveButton("OK", null);
					alert.show();
				}
			}) {
				public Map<String, String> getHeaders() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Authorization", gc.getToken());
					return params;
				}

			};
			myReq.setRetryPolicy(new DefaultRetryPolicy(900000,1,1.0f));
			AppController.getInstance().addToRequestQueue(myReq);


		} catch (Exception e) {
			Function.showErrorToast(context, e.getMessage());
		}
	}

   }
