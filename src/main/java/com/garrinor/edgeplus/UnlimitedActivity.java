/*
 * Lists plans for one customer account and hands the chosen plan on to NewRenewActivity. onCreate
 * copies the account, service, partner and user values from the intent into fields, then
 * getPlanList posts a JSON request to Constant.URL and fills TopUp_Details1 with the plans that
 * have a positive amount. Pressing a row's button copies that row's id, name and price into
 * PlanId, PlanName and PlanPrice, and getAmount sends them to Constant.AMOUT_URL. Each returned
 * non-empty totalAmount launches NewRenewActivity with the stored fields, and both requests carry
 * an Authorization header taken from gc.getToken().
 */
package com.garrinor.edgeplus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garrinor.edgeplus.adapters.TopUp;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnlimitedActivity extends AppCompatActivity {
	ListView list;
	Context context;


	/**
	 * State shared by the two requests and the adapter. onCreate writes the intent values once, a
	 * row's button sets the three Plan fields, and each response overwrites status and
	 * total_amout.
	 */
	String accnt = "", PlanName = "", PlanPrice = "", unit_id = "", status = "", service_no = "", bill_no = "", ex_date = "", total_amout = "", PlanId = "", partner_no = "", OID = "", currncy = "", isadvance = "", con_type = "",userID="",exUserID="",ioID="";

	RelativeLayout ly;

	Globalclass gc;
	CustomProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlimited);

		ly = (RelativeLayout) findViewById(R.id.activity_unlimited);

		list = (ListView) findViewById(R.id.listview);
		context = this;
		Intent i = getIntent();
		// Any key missing from the extras leaves its field null, not the "" it was initialised
		// with.
		accnt = i.getExtras().getString("ACCNT");
		service_no = i.getExtras().getString("SERVICE");
		bill_no = i.getExtras().getString("BILLING");
		ex_date = i.getExtras().getString("EX_DATE");
		partner_no = i.getExtras().getString("partner_no");
		OID = i.getExtras().getString("oid");
		currncy = i.getExtras().getString("currncy");
		isadvance = i.getExtras().getString("isadvance");
		con_type = i.getExtras().getString("connection_type");
		unit_id = i.getExtras().getString("unit_id");
		userID=i.getExtras().getString("userID");
		exUserID=i.getExtras().getString("exUserID");
		ioID=i.getExtras().getString("ioID");
		// The application object is cast to Globalclass, which supplies the token sent with every
		// request.
		gc = (Globalclass) getApplicationContext();

		if (Function.isOnline(context)) {

			// With an empty account number no plan request is made, and the list stays empty.
			if (!accnt.equals("")) {
				// onCreate already runs on the main thread, so runOnUiThread executes getPlanList
				// immediately instead of posting it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getPlanList();
					}
				});
			}
			
		} else {
			Function.showErrorToast(context,  "No Internet Connection.");
		}
	}

	public void getPlanList() {
		try {
			// Connectivity is checked again because the method checks on its own. The dialog is
			// created before the request and closed in both listeners.
			if (Function.isOnline(context)) {
				pDialog = new CustomProgressDialog(context,"Loading...");
				pDialog.setIndeterminate(true);
				pDialog.setCancelable(false);
				pDialog.show();
				HashMap<String, String> jsonParams = new HashMap<String, String>();
				// The fixed strings here are sent as given; only partner_no, OID, service_no,
				// accnt and con_type change per customer.
				jsonParams.put("addServiceType", "PLAN_TYPE");
				jsonParams.put("addServiceValue", "unlimited");
				jsonParams.put("planHierarchyNode", "");
				jsonParams.put("partnerAccNumber", partner_no);
				jsonParams.put("serviceType", "");
				jsonParams.put("organizationId", OID);
				jsonParams.put("serviceInstanceNumber", service_no);
				jsonParams.put("planType", "");
				jsonParams.put("planName", "");
				jsonParams.put("searchPlan", "");
				jsonParams.put("chargingPattern", "CST01");
				jsonParams.put("customerAccountNumber", accnt);
				jsonParams.put("modulename", "RENEWAL");
				jsonParams.put("customerTypeId", "CUSTOMER_TYPE");
				jsonParams.put("customerTypeValue", con_type);
				jsonParams.put("isLeaseline", "");
				jsonParams.put("leaselinePriceAmount", "");


				Log.d("unlimited", jsonParams.toString());
				// MetaRequest receives the URL, the parameters as a JSON body and the two
				// listeners; the anonymous subclass below adds the Authorization header.
				MetaRequest jsObjRequest = new MetaRequest(Constant.URL,
						new JSONObject(jsonParams),
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(
									JSONObject response) {
								try {
									String msg = response.getString("message");
									status = response.getString("status");
									// Any status other than "success" shows the server's message
									// as a toast and leaves the list as it was.
									if (status.equals("success")) {
										JSONArray jObject = response.getJSONArray("data");
										ArrayList<HashMap<String, String>> AccountCollection = new ArrayList<HashMap<String, String>>();
										// The adapter starts empty and receives rows only through
										// add in the loop below.
										TopUp_Details1 adapter2 = new TopUp_Details1(UnlimitedActivity.this, AccountCollection, R.layout.topup_details,
												new String[]{"name", "validity", "price", "ID"}, new int[]{
												R.id.currnt_plnname1, R.id.currnt_validity1, R.id.current_price11, R.id.newplan_code});

										for (int i = 0; i < jObject.length(); i++) {
											JSONObject jobj = jObject.getJSONObject(i);
											// Only plans with an amount above zero are listed; for
											// example, "0" or "0.00" parses to 0.0 and is skipped.
											if (Double.parseDouble(jobj.getString("amount")) > 0.0) {

												// lease-line plans are not offered here
												if (jobj.getString("planName").startsWith("LEAS")) {

												} else {
													String planname = jobj.getString("planName");
													String Plan_ID = jobj.getString("planId");
													String PlanValidity = jobj.getString("packageValidityDays");
													String PlanRate = jobj.getString("amount");
													adapter2.add(new TopUp(planname, PlanValidity, PlanRate, Plan_ID));
												}
											}
										}
										// The adapter is attached only after the loop, so the list
										// changes once per response.
										list.setAdapter(adapter2);
									}
									else {
										Function.showErrorToast(context, msg);

									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
								// This runs after the try/catch, so the dialog also closes when a
								// field is missing from the JSON.
								pDialog.cancel();
							}
						}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures and error responses arrive here. The dialog is closed
						// first, then the Volley error text appears in an alert that cannot be
						// cancelled.
						pDialog.cancel();
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(UnlimitedActivity.this);
						alertDialog.setMessage(error.toString());
						alertDialog.setCancelable(false);
						alertDialog.setPositiveButton("OK", null);
						alertDialog.show();
					}

				}) {

					/**
					 * Passing some request headers
					 * */

					@Override
					public Map<String, String> getHeaders()
							throws AuthFailureError {
						HashMap<String, String> headers = new HashMap<String, String>();
						// The token is read from gc each time Volley asks for headers, not when
						// the request is built.
						headers.put("Authorization", gc.getToken());
						return headers;
					}

				};

				// 900000 ms gives each attempt a fifteen-minute timeout, with Volley's default
				// retry count and backoff multiplier.
				jsObjRequest
						.setRetryPolicy(new DefaultRetryPolicy(900000,
								DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
								DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				// Adding request to request queue
				AppController.getInstance().addToRequestQueue(jsObjRequest);

			}

			else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		} catch (Exception e) {
			// Any exception thrown while building or queueing the request is shown as a toast with
			// its message.
			Function.showErrorToast(context, e.getMessage().toString());
		}
	}




	public void getAmount() {
		try {
			if (Function.isOnline(context)) {
				final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context,"Loading...");
				customProgressDialog.setCancelable(false);
				customProgressDialog.show();
				JSONObject jsonParams = new JSONObject();
				JSONObject innerJsonParam = new JSONObject();
				try {
					// The body carries a single chargeDetails entry built from the tapped plan,
					// plus the service number.
					innerJsonParam.put("packageName", PlanName);
					innerJsonParam.put("price", PlanPrice);
					JSONArray arrayPack = new JSONArray();
					arrayPack.put(innerJsonParam);
					jsonParams.put("chargeDetails", arrayPack);
					jsonParams.put("serviceInstanceNumber", service_no);
					Log.d("Request9630", jsonParams.toString());

				} catch (JSONException e) {
					// If building the JSON fails, the error is printed and the request is still
					// sent with whatever fields were added.
					e.printStackTrace();
				}

				MetaRequest jsObjRequest = new MetaRequest(
						Constant.AMOUT_URL, jsonParams,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(
									JSONObject response) {
								try {
									String msg = response.getString("message");
									status = response.getString("status");
									if (status.equals("success")) {
										JSONArray jObject = response.getJSONArray("data");

										for (int i = 0; i < jObject.length(); i++) {
											JSONObject jobj = jObject.getJSONObject(i);
											// Every element with a non-empty totalAmount starts
											// NewRenewActivity; for example, a reply with two such
											// elements opens two screens.
											total_amout = jobj.getString("totalAmount");
											if (!total_amout.equals("")) {
												// The next screen receives the intent values from
												// onCreate, the chosen plan and the total. Some
												// extra names differ from the ones read in onCreate,
												// for example "Accnt" rather than "ACCNT".
												Intent intent = new Intent(UnlimitedActivity.this, NewRenewActivity.class);
												intent.putExtra("total_amount", total_amout);
												intent.putExtra("Accnt", accnt);
												intent.putExtra("Service", service_no);
												intent.putExtra("bill", bill_no);
												intent.putExtra("date", ex_date);
												intent.putExtra("name", PlanName);
												intent.putExtra("price", PlanPrice);
												intent.putExtra("ID", PlanId);
												intent.putExtra("partnerNo", partner_no);
												intent.putExtra("oid", OID);
												intent.putExtra("currncy", currncy);
												intent.putExtra("isadvance", isadvance);
												intent.putExtra("unit_id", unit_id);
												intent.putExtra("userID",userID);
												intent.putExtra("exUserID",exUserID);
												intent.putExtra("ioID",ioID);

												startActivity(intent);
											}
										}
									} else {
										Function.showErrorToast(context, msg);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
								// As in getPlanList, the dialog closes after parsing whether or
								// not parsing succeeded.
								customProgressDialog.dismiss();
							}
						}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						customProgressDialog.dismiss();
						// Here context is the activity field, the same object as
						// UnlimitedActivity.this.
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
						alertDialog.setMessage(error.toString());
						alertDialog.setCancelable(false);
						alertDialog.setPositiveButton("OK", null);
						alertDialog.show();
					}

				}) {

					/**
					 * Passing some request headers
					 * */

					@Override
					public Map<String, String> getHeaders() {
						HashMap<String, String> headers = new HashMap<String, String>();
						headers.put("Authorization", gc.getToken());
						return headers;
					}

				};


				jsObjRequest
						.setRetryPolicy(new DefaultRetryPolicy(900000,
								DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
								DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				// Adding request to request queue
				AppController.getInstance().addToRequestQueue(jsObjRequest);

			}

			else {
				Function.showErrorToast(context, "No Internet Connection.");
			}

		} catch (Exception e) {
			Function.showErrorToast(context, e.getMessage().toString());
		}
	}


	/**
	 * ArrayAdapter for TopUp rows that keeps its own OrderList beside the base adapter's storage.
	 * add writes to both, but getCount and getItem read only OrderList, so rows must be added
	 * through add.
	 */
	public class TopUp_Details1 extends ArrayAdapter<TopUp> {
		private List<TopUp> OrderList = new ArrayList<TopUp>();
		private PackageManager pm;
		private Context context;
		boolean[] itemChecked;
		ArrayList<Boolean> positionArray;

		public TopUp_Details1(Context context, ArrayList<HashMap<String, String>> AccountCollection, int noticelist, String[] strings, int[] ids) {
			super(context, noticelist);
			this.context = context;
			// OrderList is still empty here, so both arrays start with length zero.
			itemChecked = new boolean[OrderList.size()];
			pm = context.getPackageManager();
			positionArray = new ArrayList<>(OrderList.size());
			for (int i = 0; i < OrderList.size(); i++) {
				positionArray.add(false);
			}
		}

		@Override
		public void add(TopUp object) {
			OrderList.add(object);
			super.add(object);
		}

		@Override
		public int getCount() {
			return this.OrderList.size();
		}

		@Override
		public TopUp getItem(int index) {
			return this.OrderList.get(index);
		}

		@Override
		public View getView(int position, final View a, ViewGroup parent) {
			View v = a;
			final CardViewHolder viewHolder;
			// A recycled row keeps its CardViewHolder in the view tag, so child views are looked
			// up only when a new row is inflated.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.topup_details, parent, false);
				viewHolder = new CardViewHolder();
				viewHolder.plnName = (TextView) v.findViewById(R.id.currnt_plnname1);
				viewHolder.price = (TextView) v.findViewById(R.id.current_price11);
				viewHolder.validity = (TextView) v.findViewById(R.id.currnt_validity1);
				viewHolder.plancode = (TextView) v.findViewById(R.id.newplan_code);
				viewHolder.planRate = (TextView) v.findViewById(R.id.planrate);
				viewHolder.btn = (Button) v.findViewById(R.id.topupbtn1);
				v.setTag(viewHolder);

			} else {
				viewHolder = (CardViewHolder) v.getTag();
			}

			final TopUp topupobj = getItem(position);
			viewHolder.plnName.setText(topupobj.getPlanName());
			viewHolder.price.setText(topupobj.getPrice());
			viewHolder.validity.setText(topupobj.getValidity());
			viewHolder.plancode.setText(topupobj.getPlanId());


			// The listener is replaced on every getView call, so a recycled row's button always
			// refers to the holder now showing this position.
			viewHolder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					CardViewHolder viewHolder1 = viewHolder;
					// The values are read back from the row's text views rather than from
					// topupobj; they match because this same getView call just set them.
					PlanId = viewHolder1.plancode.getText().toString();
					PlanName = viewHolder1.plnName.getText().toString();
					PlanPrice = viewHolder1.price.getText().toString();

					// The request is sent if either the price or the name is non-empty; a click on
					// a row where both are empty does nothing.
					if (!PlanPrice.equals("") || !PlanName.equals("")) {
						// Clicks arrive on the main thread, so getAmount runs at once.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getAmount();
							}
						});
					}
				}
			});
			


			return v;
		}

		/**
		 * Holds the child views of one topup_details row, stored in the row's tag.
		 */
		class CardViewHolder {
			TextView plnName;
			TextView price;
			TextView validity;
			TextView plancode;
			TextView planRate;
			Button btn;

		}

	}






}
