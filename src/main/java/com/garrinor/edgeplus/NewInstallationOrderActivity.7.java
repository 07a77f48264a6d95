package com.garrinor.edgeplus;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.volley.MetaRequest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Screen for working an installation order. rootObject must hold the selected order
 * (serviceInstanceNumber, customerAccountId, installationOrderId) before any request method runs,
 * or the get call throws and the outer catch shows a toast.
 */
public class NewInstallationOrderActivity extends MenuActivity {
	Context context;
	Button Search;
	Globalclass gc;
	String reasonname = "", newreasnId;
	TextView Inst_orderId;
	EditText username;
	int finalcount = 0;
	String fed_type = "", Material_selection_type = "";
	/**
	 * Static, so the material batch is shared by every instance of this screen. passmaterialDetail
	 * walks it in order, using finalcount as the index of the next item.
	 */
	public static ArrayList<HashMap<String, String>> material_list = new ArrayList<>();
	String request_material = "", currentDate = "", IO_MSG = "";
	JSONObject rootObject = null;

	/**
	 * Checks the typed username against the order's service instance. Only when the server does
	 * not answer data=false does the order update go on.
	 */
	public void verifyUsername() {
		try {
			if (Function.isOnline(context)) {
				final CustomProgressDialog customProgressDialog = new CustomProgressDialog(
						context, "Loading...");
				customProgressDialog.setCancelable(false);
				customProgressDialog.show();

				HashMap<String, String> postparams = new HashMap<String, String>();
				postparams.put("id", rootObject.get("serviceInstanceNumber")
						.toString().trim());
				postparams.put("name", username.getText().toString().trim());

				MetaRequest postResReq = new MetaRequest(Constant.verifyUsername,
						new JSONObject(postparams),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									// A false data value means the name is taken. The field is
									// cleared so the user must type another one. A missing data
									// key throws, and then nothing proceeds.
									if (response.get("data").equals(false)) {
										AlertDialog.Builder alert = new AlertDialog.Builder(
												context);
										alert.setMessage("That username is taken. Try another.");
										alert.setCancelable(false);
										alert.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														username.setText("");
													}
												});
										alert.show();
									} else {
										updateInstalltionOrder();
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
								// This sits after the try, so the progress dialog closes even when
								// parsing fails.
								customProgressDialog.dismiss();

							}

						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								customProgressDialog.dismiss();
								AlertDialog.Builder alert = new AlertDialog.Builder(
										context);
								alert.setMessage(error.toString());
								alert.setCancelable(false);
								alert.setPositiveButton("OK", null);
								alert.show();

							}
						}) {

					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Authorization", gc.getToken());
						return params;
					}
				};
				// 900000 ms is 15 minutes per attempt, with one retry. Volley adds timeout ×
				// multiplier before retrying, so the second attempt waits 900000 + 900000 × 1.0 =
				// 1800000 ms, which is 30 minutes.
				postResReq.setRetryPolicy(new DefaultRetryPolicy(
						900000, 1, 1.0f));
				AppController.getInstance().addToRequestQueue(postResReq);
			} else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		} catch (Exception eg) {
			Function.showErrorToast(context, eg.getMessage());
		}
	}

	String str5 = "";
	String Plan_Status = "", Zip_Code = "", Cust_State = "";

	/**
	 * Fills Plan_Status, Zip_Code and Cust_State in the background. On a failed call, a
	 * non-success status or a parse error they keep their earlier values, which are "" at first.
	 */
	public void getPersonalData() {
		try {
			if (Function.isOnline(context)) {
				HashMap<String, String> postparams = new HashMap<String, String>();
				postparams.put("customerAccountNumber", rootObject.get(
						"customerAccountId").toString().trim());
				postparams.put("serviceInstanceNumber", rootObject.get(
						"serviceInstanceNumber").toString().trim());
				MetaRequest postResReq = new MetaRequest(
						Constant.GetPersonalData, new JSONObject(postparams),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {

									String StatusCode = response
											.getString("status");
									// The status match ignores case, so both "SUCCESS" and
									// "success" are accepted.
									if (StatusCode.toLowerCase().equals(
											"success")) {

										JSONObject object = response
												.getJSONObject("data");
										JSONObject object2 = object
												.getJSONObject("addressDetails");
										Plan_Status = object.getString("status");
										Zip_Code = object2
												.getString("zipPostalCode");
										Cust_State = object2
												.getString("country");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {

					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Authorization", gc.getToken());
						return params;
					}
				};
				postResReq.setRetryPolicy(new DefaultRetryPolicy(
						900000, 1, 1.0f));
				AppController.getInstance().addToRequestQueue(postResReq);
			} else {
				Function.noInternetDialog(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one material item to the ERP and, when it is answered, sends the next one. finalcount
	 * counts answered items, and the chain ends with a summary dialog once it equals
	 * material_list.size(). Only one request is in flight at a time.
	 */
	public void passmaterialDetail(final HashMap<String, String> hm) {
		try {
			if (Function.isOnline(context)) {
				// udf_str5 holds at most 30 characters. A value whose trimmed length is 30 or more
				// is cut to the first 30 characters of the untrimmed value. For example, a
				// 45-character value keeps characters 0 to 29.
				if (hm.get("str5").trim().length() < 30) {
					str5 = hm.get("str5").trim();
				} else {
					str5 = hm.get("str5").substring(0, 30);
				}
				try {
					final CustomProgressDialog customProgressDialog = new CustomProgressDialog(
							context, "Loading...");
					customProgressDialog.setCancelable(false);
					customProgressDialog.show();
					StringRequest jsObjRequest = new StringRequest(
							Request.Method.POST,
							Constant.ERP_URL,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									// Jsoup tolerates malformed markup. select(...).text() gives
									// "" when msg_descr or result is absent, so the dialog still
									// shows.
									Document doc = Jsoup
											.parse(response);
									customProgressDialog.dismiss();
									// The counter advances before the end check. With 3 items the
									// dialog appears on the third answer, when finalcount goes
									// from 2 to 3.
									finalcount++;
									if (finalcount == material_list.size()) {
										AlertDialog.Builder alert = new AlertDialog.Builder(
												context);
										alert.setCancelable(false);
										alert.setMessage(IO_MSG
												+ "\n"
												+ doc.select("msg_descr")
														.text());
										alert.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {

														materialSuccessClear();
													}
												});
										alert.show();
									} else {

										passmaterialDetail(material_list
												.get(finalcount));
									}
									(new InsertMaterialConsumption())
											.executeOnExecutor(
													AsyncTask.THREAD_POOL_EXECUTOR,
													"IO",
													Inst_orderId.getText()
															.toString().trim(),
													doc.select("result").text(),
													response, currentDate,
													currentDate,
													hm.get("SER_REQ"),
													gc.getEmp_code(),
													"INSERT FROM EDGE",
													"DUMMY1",
													hm.get("SITE_CODE"),
													fed_type,
													hm.get("ITEM_CODE"),
													Integer.valueOf(
															hm.get("QUANTITY"))
															.toString(),
													hm.get("LOT_NO"), gc
															.getEmp_code(),
													hm.get("LOT_SL"),
													hm.get("str1"),
													hm.get("str2"),
													Material_selection_type,
													hm.get("str4"), str5);

									(new Function.Insertlog()).execute(
											"NEW UPDATE_IO NEW MATERIAL DETAILS",
											request_material, response);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									customProgressDialog.dismiss();
									// A failed item also advances the chain, so one error does not
									// stop the remaining items. The last message shown is the one
									// for the final item.
									finalcount++;
									if (finalcount == material_list.size()) {
										AlertDialog.Builder alert = new AlertDialog.Builder(
												context);
										alert.setCancelable(false);
										alert.setMessage(IO_MSG + "\n"
												+ error.getMessage());
										alert.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														materialErrorClear();
													}
												});
										alert.show();
									} else {
										passmaterialDetail(material_list
												.get(finalcount));
									}
									(new InsertMaterialConsumption())
											.executeOnExecutor(
													AsyncTask.THREAD_POOL_EXECUTOR,
													"IO",
													Inst_orderId.getText()
															.toString().trim(),
													"ERROR",
													error.getMessage(), currentDate,
													currentDate,
													hm.get("SER_REQ"),
													gc.getEmp_code(),
													"INSERT FROM EDGE",
													"DUMMY1",
													hm.get("SITE_CODE"),
													fed_type,
													hm.get("ITEM_CODE"),
													Integer.valueOf(
															hm.get("QUANTITY"))
															.toString(),
													hm.get("LOT_NO"), gc
															.getEmp_code(),
													hm.get("LOT_SL"),
													hm.get("str1"),
													hm.get("str2"),
													Material_selection_type,
													hm.get("str4"), str5);
									(new Function.Insertlog())
											.execute(
													"NEW UPDATE_IO ERROR NEW MATERIAL DETAILS",
													request_material,
													error.getMessage());
								}
							}) {

						// Parameters go out form-urlencoded, so the whole XML travels as one
						// encoded DATA_XML value.
						@Override
						protected Map<String, String> getParams() {
							// Posting parameters to server url
							Map<String, String> params = new HashMap<String, String>();
							params.put(
									"DATA_XML",
									"<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>   <Detail1 dbID=\"1\" domID=\"1\" objContext=\"1\" objName=\"ser_req_feedbks\">      <attribute pkNames=\"feedbk_id:\" selected=\"N\" status=\"O\" updateFlag=\"N\" />      <feedbk_id/>      <feedbk_dt><![CDATA["
											+ currentDate
											+ "]]></feedbk_dt> <execut_dt><![CDATA["
											+ currentDate
											+ "]]></execut_dt>      <req_id><![CDATA["
											+ hm.get("SER_REQ")
											+ "]]></req_id>      <emp_code><![CDATA["
											+ gc.getEmp_code()
											+ "]]></emp_code>      <remarks><![CDATA[USER ID - "
											+ username.getText().toString()
													.trim().replace("]]>", "]]]]><![CDATA[>")
											+ "]]></remarks>      <cust_code><![CDATA[DUMMY1]]></cust_code>      <site_code><![CDATA["
											+ hm.get("SITE_CODE")
											+ "]]></site_code>      <fbk_type><![CDATA[CAPEX]]></fbk_type></Detail1>   <Detail2 dbID=\"1:1\" domID=\"1\" objContext=\"2\" objName=\"ser_req_feedbks\">      <attribute pkNames=\"feedbk_id:\" selected=\"N\" status=\"O\" updateFlag=\"N\" />      <feedbk_id/>      <line_no><![CDATA[1]]></line_no>      <item_code><![CDATA["
											+ hm.get("ITEM_CODE")
											+ "]]></item_code>      <quantity><![CDATA["
											+ hm.get("QUANTITY")
											+ "]]></quantity>      <lot_no><![CDATA["
											+ hm.get("LOT_NO")
											+ "]]></lot_no>      <loc_code><![CDATA["
											+ gc.getEmp_code()
											+ "]]></loc_code>      <lot_sl><![CDATA["
											+ hm.get("LOT_SL")
											+ "]]></lot_sl>      <fbk_type><![CDATA[CAPEX]]></fbk_type>      <remarks><![CDATA[USER ID - "
											+ username.getText().toString()
													.trim().replace("]]>", "]]]]><![CDATA[>")
											+ "]]></remarks>      <udf_str1><![CDATA["
											+ hm.get("str1")
											+ "]]></udf_str1>      <udf_str2><![CDATA["
											+ hm.get("str2")
											+ "]]></udf_str2>      <udf_str3><![CDATA["
											+ Material_selection_type
											+ "]]></udf_str3>      <udf_str4><![CDATA["
											+ hm.get("str4")
											+ "]]></udf_str4>      <udf_str5><![CDATA["
											+ str5
											+ "]]></udf_str5>   </Detail2></root>");
							params.put("USERNAME", Constant.ERP_USERNAME);
							params.put("PASSWORD", Constant.ERP_PASSWORD);
							// the password is kept out of what gets logged
							Map<String, String> loggedParams = new HashMap<String, String>(params);
							loggedParams.remove("PASSWORD");
							Log.d("material_request", loggedParams.toString());
							// request_material keeps the same password-free copy, which Insertlog
							// later stores with the response.
							request_material = loggedParams.toString();
							Log.e("sgndsj", request_material);
							return params;
						}

						@Override
						public String getBodyContentType() {
							return "application/x-www-form-urlencoded; charset=UTF-8";
						}
					};

					// A timeout of 0 multiplied by 1.0 stays 0 on the retry, so both attempts pass
					// 0 to the HTTP stack.
					jsObjRequest
							.setRetryPolicy(new DefaultRetryPolicy(0,
									1, 1.0f));
					AppController.getInstance().addToRequestQueue(jsObjRequest);

				} catch (Exception e) {
					Function.showErrorToast(context, e.getMessage());
				}

			} else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		} catch (Exception eg) {
			Function.showErrorToast(context, eg.getMessage());
		}
	}

	/**
	 * Adds a note to the current installation order with visibilityFlag "0". The outcome is
	 * neither shown nor acted on.
	 */
	public void addNotes(String notes) {
		try {
			if (Function.isOnline(context)) {
				HashMap<String, String> postparams = new HashMap<String, String>();
				postparams.put("notes", notes);
				postparams.put("orderId", rootObject.getString("installationOrderId"));
				postparams.put("visibilityFlag", "0");
				MetaRequest postResReq = new MetaRequest(Constant.ADD_NOTES,
						new JSONObject(postparams),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								String StatusCode;
								try {
									StatusCode = response.getString("status");
									StatusCode.equals("success");
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {

					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Authorization", gc.getToken());
						return params;
					}
				};
				postResReq.setRetryPolicy(new DefaultRetryPolicy(
						900000, 1, 1.0f));
				AppController.getInstance().addToRequestQueue(postResReq);
			} else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		} catch (Exception eg) {
			Function.showErrorToast(context, eg.getMessage());
		}
	}

	/**
	 * Assigns the order to the current user. Search() runs only on a success status, so the list
	 * is refreshed after the change. The dialog is cancelled on every answered path.
	 */
	public void assignTome(String orderId) {
		try {
			if (Function.isOnline(context)) {
				final CustomProgressDialog customProgressDialog = new CustomProgressDialog(
						context, "Loading...");
				customProgressDialog.setIndeterminate(true);
				customProgressDialog.setCancelable(false);
				customProgressDialog.show();

				HashMap<String, String> postparams = new HashMap<String, String>();
				postparams.put("orderId", orderId);
				MetaRequest postResReq = new MetaRequest(
						Constant.ASSIGNTOME, new JSONObject(postparams),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									if (response.getString("status").equals(
											"success")) {
										if (response.getString("data") != null) {
											Function.showErrorToast(context,"Successfully assigned.");
											Search();
										}
									} else {
										Function.showErrorToast(context, response.getString("message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								customProgressDialog.cancel();

							}

						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						customProgressDialog.cancel();
						AlertDialog.Builder alert = new AlertDialog.Builder(
								context);
						alert.setMessage(error.toString());
						alert.setCancelable(false);
						alert.setPositiveButton("OK", null);
						alert.show();

					}
				}) {

					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Authorization", gc.getToken());
						return params;
					}
				};
				postResReq.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
				AppController.getInstance().addToRequestQueue(postResReq);
			} else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		} catch (Exception eg) {
			Function.ErrorToast(context);
		}
	}

	/**
	 * Reason ids "61" and "166", or a reason name equal to "ready for activation" in any case, go
	 * to InsertCustomerDetails instead of the group assignment call. A null newreasnId throws here
	 * and ends in the generic error toast.
	 */
	public void assignToGroup(String orderId) {
		try {
			if (Function.isOnline(context)) {
				if (newreasnId.equals("61") || newreasnId.equals("166")) {
					new InsertCustomerDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (reasonname.toLowerCase()
						.equals("ready for activation")) {
					new InsertCustomerDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					HashMap<String, String> postparams = new HashMap<String, String>();
					postparams.put("orderId", orderId);
					// The group assignment result is ignored in both listeners, so the user gets
					// no feedback from this call.
					MetaRequest postResReq = new MetaRequest(Constant.ASSIGNTOGROUP, new JSONObject(postparams),
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
								}

							}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}) {

						@Override
						public Map<String, String> getHeaders() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("Authorization", gc.getToken());
							return params;
						}
					};
					postResReq.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
					AppController.getInstance().addToRequestQueue(postResReq);

				}
			} else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		} catch (Exception eg) {
			Function.ErrorToast(context);
		}
	}
}
