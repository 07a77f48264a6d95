package com.garrinor.edgeplus;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.AutoCompleteTextView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order screen that loads partner suggestions and the status and reason choices from the server.
 * Every request sends the token from gc in the Authorization header.
 */
public class NewInstallationOrderActivity extends MenuActivity  {

	String geoCode = "",partnerID="",feasibility_str="",partner_code="",partnrt_acc_no="",prtnr_name="";
	Context context;
	JSONObject rootObject=null,ORDER=null;
	Globalclass gc;

	ArrayList<HashMap<String,String>> STATUS_HASHMAP;

	Spinner  StatusreasonSpn;
	AutoCompleteTextView lcoSpn;


	Spinner statusSpn ;

	/**
	 * Posts geoCode to Constant.getPartner and fills lcoSpn with partners. The progress dialog is
	 * closed in both the success and the error listener.
	 */
	public void getPartner() {
		try{
			if (Function.isOnline(context)) {
				final CustomProgressDialog dialog = new CustomProgressDialog(context, "Loading...");
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();

				Map<String, String> map = new HashMap<String, String>();
				map.put("id", geoCode);
				map.put("visibilityFlag", "0");


				MetaRequest request = new MetaRequest(Request.Method.POST, Constant.getPartner, new JSONObject(map),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									// "message" is read before "status" is checked, so a success
									// reply without "message" still ends in the JSONException
									// toast.
									String status = response.getString("message");
									if (response.getString("status").equals("success")) {
										JSONArray data = response.getJSONArray("data");
										if(data.length() > 0) {
											ArrayList<HashMap<String, String>> list = new ArrayList<>();
											for (int i = 0; i < data.length(); i++) {
												JSONObject object = data.getJSONObject(i);
												HashMap<String, String> map = new HashMap<>();
												map.put("desc", object.getString("partnerName"));
												map.put("code", object.getString("partnerAccountNumber"));
												map.put("partnerCode", object.getString("partnerCode"));
												list.add(map);

												// Remember the partner that matches the order's current partner
												if(object.getString("partnerAccountNumber").equals(partnerID)){
													// If several entries share partnerID, the last one
													// wins. If none match, the three partner fields keep
													// their previous values, which start as "".
													prtnr_name 		= object.getString("partnerName");
													partnrt_acc_no  = object.getString("partnerAccountNumber");
													partner_code    = object.getString("partnerCode");

												}

											}

											SimpleAdapter mSchedule = new SimpleAdapter(context, list, R.layout.cust_category,
													new String[]{"desc", "code"}, new int[]{R.id.category, R.id.category_code});
											// Suggestions appear once one character has been
											// typed.
											lcoSpn.setThreshold(1);
											lcoSpn.setAdapter(mSchedule);

											// Shows the matched partner's name, or an empty box
											// when nothing matched.
											lcoSpn.setText(prtnr_name);

										}
										else {
											Function.showErrorToast(context, "No LCO Found.");
										}
									}
									else {
										Function.showErrorToast(context, status);
									}
									dialog.cancel();
								}
								catch (JSONException e) {
									dialog.cancel();
									Function.showErrorToast(context, e.getMessage());
								}
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dialog.cancel();
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setMessage(error.toString());
								builder.setPositiveButton("OK", null);
								builder.setCancelable(false);
								builder.show();
							}
						}) {
					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> params = new HashMap<>();
						params.put("Authorization", gc.getToken());
						return params;
					}
				};
				// The timeout is 15 * 60000 = 900000 ms, which is 15 minutes per attempt.
				request.setRetryPolicy(new DefaultRetryPolicy(15 * 60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				AppController.getInstance().addToRequestQueue(request);
			}
			else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		}
		catch (Exception e){
			Function.showErrorToast(context, e.getMessage());
		}
	}

	/**
	 * Makes no network call. It builds the reason list from rootObject, which must already hold
	 * "order". The online check only decides whether that happens.
	 */
	public void getDetails() {
		try{
			if (Function.isOnline(context)) {
				final CustomProgressDialog dialog = new CustomProgressDialog(context, "Loading....");
				dialog. setCancelable(false);
				dialog.show();


				JSONArray workflowReasonArray = null;
				ArrayList<HashMap<String, String>> list = new ArrayList<>();

				try {

					// The adapter is only replaced when feasibility_str is "Select". Any other
					// value leaves the current reasons untouched.
					if(feasibility_str.equals("Select")) {

						Log.e("svnajvb",rootObject.toString());

						workflowReasonArray = rootObject.getJSONObject("order").getJSONArray("workflowReasonList");
						for (int i = 0; i < workflowReasonArray.length(); i++) {
							JSONObject ObjectList = workflowReasonArray.getJSONObject(i);

							// Keeps only reasons named "In-Progress" or with reasonId "81". If
							// none match, the spinner gets an empty adapter.
							if (ObjectList.getString("reason").equals("In-Progress") || ObjectList.getString("reasonId").equals("81")) {

								HashMap<String, String> hashMap = new HashMap<>();
								hashMap.put("desc", ObjectList.getString("reason"));
								hashMap.put("code", ObjectList.getString("statusId"));
								hashMap.put("reasonId", ObjectList.getString("reasonId"));
								hashMap.put("reasonAlias", ObjectList.getString("reasonAlias"));
								list.add(hashMap);
							}

						}


							SimpleAdapter mtype = new SimpleAdapter(context, list, R.layout.cust_category,
									new String[]{"desc", "code", "reasonId", "reasonAlias"},
									new int[]{R.id.category, R.id.category_code, R.id.category_codeNEW, R.id.plantype});
							StatusreasonSpn.setAdapter(mtype);

					}
					dialog.dismiss();
				} catch (JSONException e) {
					dialog.dismiss();
					e.printStackTrace();
				}


			}else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		}
		catch (Exception e){
			Function.showErrorToast(context, e.getMessage());
		}
	}

	/**
	 * Must be set before loadConfignew runs when feasibility_str is not "Select". If it is left as
	 * "", no status will match.
	 */
	String reason_statusName="";

	/**
	 * Loads installation statuses from Constant.LoadConfig and keeps only the one that fits this
	 * order.
	 */
	public void loadConfignew() {
		try{
			if (Function.isOnline(context)) {
				final CustomProgressDialog dialog = new CustomProgressDialog(context, "Loading...");
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();

				Map<String, String> map = new HashMap<String, String>();
				map.put("installationStatus", "true");

				MetaRequest request = new MetaRequest(Request.Method.POST, Constant.LoadConfig, new JSONObject(map),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									String status = response.getString("message");
									if (response.getString("status").equals("success")) {
										// "data" must be an object holding an "installationStatus"
										// array. Anything else goes to the JSONException toast.
										JSONArray data = response.getJSONObject("data").getJSONArray("installationStatus");
										if(data.length() > 0) {
											ArrayList<HashMap<String, String>> list = new ArrayList<>();
											STATUS_HASHMAP = new ArrayList<>();
											for (int i = 0; i < data.length(); i++) {
												JSONObject object = data.getJSONObject(i);
												HashMap<String, String> map = new HashMap<>();

												// With "Select", ORDER must hold "moduleStatusVO".
												// Statuses are matched by id here, and by name in
												// the other branch.
												if(feasibility_str.equals("Select")){
													JSONObject mObject = ORDER.getJSONObject("moduleStatusVO");

													if(object.getString("id").equals(mObject.getString("id"))) {
														map.put("desc", object.getString("name"));
														map.put("code", object.getString("id"));
														list.add(map);
													}

												}else {
													if(object.getString("name").equals(reason_statusName)){
														map.put("desc", object.getString("name"));
														map.put("code", object.getString("id"));
														list.add(map);

													}


												}
											}

											// The list can be empty even when data was not. In
											// that case the spinner is cleared and no toast is
											// shown.
											SimpleAdapter mSchedule = new SimpleAdapter(NewInstallationOrderActivity.this, list, R.layout.cust_category,
													new String[]{"desc", "code"}, new int[]{R.id.category, R.id.category_code});
											statusSpn.setAdapter(mSchedule);
										}
										else {
											Function.showErrorToast(context, "No record found.");
										}
									}
									else {
										Function.showErrorToast(context, status);
									}
								} catch (JSONException e) {
									Function.showErrorToast(context, e.getMessage());
								}
								// Sits after the try block, so the dialog closes whether parsing
								// worked or not.
								dialog.dismiss();
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dialog.dismiss();
								Function.showErrorToast(context, error.getMessage());
							}
						}) {
					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> params = new HashMap<>();
						params.put("Authorization", gc.getToken());
						return params;
					}
				};
				request.setRetryPolicy(new DefaultRetryPolicy(15 * 60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				AppController.getInstance().addToRequestQueue(request);
			}
			else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		}
		catch (Exception e){
			Function.showErrorToast(context, e.getMessage());
		}
	}



}
