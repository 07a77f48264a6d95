/*
 * Builds the rows of a navigation menu and turns taps on them into screen launches. Each Menu
 * passed to add becomes a row showing its name, its screen ID in a second TextView, and an icon
 * chosen from mIcons by that ID. Tapping a row starts the Activity that the same ID selects and
 * passes the row's label as the "title" extra. menuList is the single row store shared by add,
 * getCount, getItem and getView, so rows appear only after add has been called. The string screen
 * ID is the key for both icon and destination, and an ID not listed in either chain gets neither.
 */
package com.garrinor.edgeplus.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrinor.edgeplus.AccountSummaryActivity;
import com.garrinor.edgeplus.AssignLeadActivity;
import com.garrinor.edgeplus.AssignedIOActivity;
import com.garrinor.edgeplus.BulkOutageDashboardActivity;
import com.garrinor.edgeplus.BulkRetailOpenTicketActivity;
import com.garrinor.edgeplus.CreateCafActivity;
import com.garrinor.edgeplus.CreateTicketActivity;
import com.garrinor.edgeplus.CustomerDPMapping;
import com.garrinor.edgeplus.DPMaster;
import com.garrinor.edgeplus.DPOutageCreateTicketActivity;
import com.garrinor.edgeplus.DPOutageDashboardActivity;
import com.garrinor.edgeplus.InstallationOrderActivity;
import com.garrinor.edgeplus.InstallationOrderForSOActivity;
import com.garrinor.edgeplus.InventoryMappingActivity;
import com.garrinor.edgeplus.InventoryMappingActivityGallery;
import com.garrinor.edgeplus.InvoiceActivity;
import com.garrinor.edgeplus.LeadDashboardActivity;
import com.garrinor.edgeplus.LeadHistoryActivity;
import com.garrinor.edgeplus.MACResetActivity;
import com.garrinor.edgeplus.NewInstallationOrderActivity;
import com.garrinor.edgeplus.NewMaterialConsumptionActivity;
import com.garrinor.edgeplus.POPMaster;
import com.garrinor.edgeplus.R;
import com.garrinor.edgeplus.ReadyForCAFActivity;
import com.garrinor.edgeplus.RenewViaSMSActivity;
import com.garrinor.edgeplus.RetailCreateTicketActivity;
import com.garrinor.edgeplus.RetailDashboardNewActivity;
import com.garrinor.edgeplus.SOListActivity;
import com.garrinor.edgeplus.SearchActivity;
import com.garrinor.edgeplus.SearchTicketActivity;
import com.garrinor.edgeplus.ShiftingOrderActivity;
import com.garrinor.edgeplus.SubPOPMaster;
import com.garrinor.edgeplus.TopupActivity;
import com.garrinor.edgeplus.UnassignLeadActivity;
import com.garrinor.edgeplus.UpdateTicketActivity;
import com.garrinor.edgeplus.UsageDetailsActivity;
import com.garrinor.edgeplus.ViewIO;
import com.garrinor.edgeplus.ViewTicket;
import com.garrinor.edgeplus.ViewUnassignedTicketActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds rows in its own menuList instead of relying on ArrayAdapter's storage; getCount and
 * getItem are overridden to read that list, so it decides what the ListView sees.
 */
public class Bbmenubind extends ArrayAdapter<Menu> {
    /**
     * Used by the click listeners to start Activities; it is the same object handed to super, so
     * getContext() in getView returns it as well.
     */
    Context context;
    /**
     * Display order is the order of add calls; a Menu added twice is shown twice.
     */
    private List<Menu> menuList = new ArrayList<>();
    /**
     * Indexed by position in this array, not by screen ID; getView maps IDs to indexes. There are
     * 34 entries (0 to 33), and inserting or removing one shifts the icon of every ID that reads a
     * later index. For example "15" reads index 14 (customer_mapping).
     */
    int[] mIcons = {R.drawable.dashboard, R.drawable.searchnew, R.drawable.cafnew, R.drawable.io,  R.drawable.u_ticket, R.drawable.topupnew,
             R.drawable.usagenew, R.drawable.accntsumry_new, R.drawable.invcnew,R.drawable.ticketnew, R.drawable.material, R.drawable.searchticket, R.drawable.inventory_mapping,
            R.drawable.pop,R.drawable.customer_mapping,R.drawable.subpop, R.drawable.dp, R.drawable.shifting, R.drawable.assigntome, R.drawable.groups,R.drawable.b_dashboard,
            R.drawable.dp_dashboard,R.drawable.assignlead,R.drawable.unassignlead,R.drawable.readyforcaf,R.drawable.leadhistory,R.drawable.leaddashboard,R.drawable.macreset,R.drawable.ic40,R.drawable.sogeneration,R.drawable.viewio,R.drawable.ic43,R.drawable.ic44,R.drawable.ic45};

    boolean[] animationStates;

    /**
     * The list starts empty, so the menu has no rows until add is called once per item.
     */
    public Bbmenubind(final Context context, ArrayList<HashMap<String, String>> data,
                      int resource, String[] from, int[] to) {
        super(context, resource);
        this.context = context;
        this.animationStates = new boolean[this.menuList.size()];
    }
    @Override
    public void add(Menu object) {
        menuList.add(object);
        super.add(object);
    }

    @Override
    public int getCount() {
        return this.menuList.size();
    }

    @Override
    public Menu getItem(int index) {
        return this.menuList.get(index);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CardViewHolder viewHolder;
        // Inflates only when nothing is recycled. attachToRoot is false because the ListView adds
        // the row itself; parent is passed only so the row gets matching layout params.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.extra_new_nav_file, parent, false);
            viewHolder = new CardViewHolder();
                        viewHolder.menuName = (TextView)convertView.findViewById(R.id.menutext);
                        viewHolder.scrnId = (TextView)convertView.findViewById(R.id.menutext_id);
                        viewHolder.imageId=(ImageView)convertView.findViewById(R.id.menuimage);
            // Storing the holder as the tag lets later binds of this view skip the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CardViewHolder) convertView.getTag();
        }
        Menu coment = getItem(position);
                viewHolder.menuName.setText(coment.getMenuName());
                // The click listener reads this text back to choose the Activity, so this setText
                // must run before the listener is attached below.
                viewHolder.scrnId.setText(coment.getScreenId());
                // Matches the screen ID as a string through a chain of equals calls; a null ID
                // throws NullPointerException here. Example: "22" reads mIcons[20] (b_dashboard).
                // Some IDs share an icon: "11" and "21" use index 3, "12", "25" and "26" use index
                // 9, "16" and "27" use index 12. If no branch matches, setImageResource is not
                // called and the ImageView keeps the drawable it already had.
                if(coment.getScreenId().equals("9")){
                    viewHolder.imageId.setImageResource(mIcons[0]);
                }else if(coment.getScreenId().equals("1")){
                    viewHolder.imageId.setImageResource(mIcons[1]);
                } else if(coment.getScreenId().equals("5")){
                    viewHolder.imageId.setImageResource(mIcons[2]);
                }else if(coment.getScreenId().equals("11")){
                    viewHolder.imageId.setImageResource(mIcons[3]);
                } else if(coment.getScreenId().equals("10")){
                    viewHolder.imageId.setImageResource(mIcons[4]);
                } else if(coment.getScreenId().equals("3")){
                    viewHolder.imageId.setImageResource(mIcons[5]);
                } else if(coment.getScreenId().equals("6")){
                    viewHolder.imageId.setImageResource(mIcons[6]);
                }else if(coment.getScreenId().equals("8")){
                    viewHolder.imageId.setImageResource(mIcons[7]);
                }else if(coment.getScreenId().equals("7")){
                    viewHolder.imageId.setImageResource(mIcons[8]);
                } else if(coment.getScreenId().equals("12")){
                    viewHolder.imageId.setImageResource(mIcons[9]);
                }else if(coment.getScreenId().equals("13")){
                    viewHolder.imageId.setImageResource(mIcons[10]);
                }else if(coment.getScreenId().equals("14")) {
                    viewHolder.imageId.setImageResource(mIcons[11]);
                } else if(coment.getScreenId().equals("15")) {
                    viewHolder.imageId.setImageResource(mIcons[14]);
                }else if(coment.getScreenId().equals("16")) {
                    viewHolder.imageId.setImageResource(mIcons[12]);
                }else if(coment.getScreenId().equals("17")) {
                    viewHolder.imageId.setImageResource(mIcons[13]);
                } else if(coment.getScreenId().equals("18")) {
                    viewHolder.imageId.setImageResource(mIcons[15]);
                } else if(coment.getScreenId().equals("19")){
                    viewHolder.imageId.setImageResource(mIcons[16]);
                } else if(coment.getScreenId().equals("20")){
                viewHolder.imageId.setImageResource(mIcons[17]);
                } else if(coment.getScreenId().equals("21")){
                viewHolder.imageId.setImageResource(mIcons[3]);
                } else if(coment.getScreenId().equals("23")) {
                    viewHolder.imageId.setImageResource(mIcons[18]);
                } else if(coment.getScreenId().equals("24")) {
                    viewHolder.imageId.setImageResource(mIcons[19]);
                } else if(coment.getScreenId().equals("22")) {
                    viewHolder.imageId.setImageResource(mIcons[20]);
                }else if(coment.getScreenId().equals("25")) {
                    viewHolder.imageId.setImageResource(mIcons[9]);
                }else if(coment.getScreenId().equals("26")) {
                    viewHolder.imageId.setImageResource(mIcons[9]);
                }else if(coment.getScreenId().equals("27")){
                    viewHolder.imageId.setImageResource(mIcons[12]);
                }else if(coment.getScreenId().equals("28")){
                    viewHolder.imageId.setImageResource(mIcons[21]);
                }else if(coment.getScreenId().equals("29")){
                    viewHolder.imageId.setImageResource(mIcons[22]);
                }else if(coment.getScreenId().equals("30")){
                    viewHolder.imageId.setImageResource(mIcons[23]);
                } else if(coment.getScreenId().equals("31")){
                    viewHolder.imageId.setImageResource(mIcons[24]);
                } else if(coment.getScreenId().equals("32")){
                    viewHolder.imageId.setImageResource(mIcons[25]);
                }else if(coment.getScreenId().equals("33")) {
                    viewHolder.imageId.setImageResource(mIcons[26]);
                }  else if(coment.getScreenId().equals("39")){
                    viewHolder.imageId.setImageResource(mIcons[27]);
                }else if(coment.getScreenId().equals("40")){
                    viewHolder.imageId.setImageResource(mIcons[28]);
                }else if(coment.getScreenId().equals("41")){
                    viewHolder.imageId.setImageResource(mIcons[29]);
                }else if(coment.getScreenId().equals("42")){
                    viewHolder.imageId.setImageResource(mIcons[30]);
                }else if(coment.getScreenId().equals("43")){
                    viewHolder.imageId.setImageResource(mIcons[31]);
                }else if(coment.getScreenId().equals("44")){
                    viewHolder.imageId.setImageResource(mIcons[32]);
                }else if(coment.getScreenId().equals("45")){
                    viewHolder.imageId.setImageResource(mIcons[33]);
                }

                // The ID comes from the scrnId text rather than the Menu object; both were set
                // from the same item just above, so they agree. Every branch sends the menuName
                // text as the "title" extra through putExtra(String, CharSequence).
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same ID-to-screen mapping as the icon chain, e.g. "1" opens
                        // SearchActivity. A tap on a row whose ID matches no branch does nothing.
                        if(viewHolder.scrnId.getText().toString().equals("1")){
                            Intent a = new Intent(context, SearchActivity.class);
                            a.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(a);


                        }else if(viewHolder.scrnId.getText().toString().equals("7")){
                            // "7" and "8" both put the label in an Intent named balanceActivity,
                            // but they open different screens: InvoiceActivity and
                            // AccountSummaryActivity.
                            Intent  balanceActivity = new Intent(context, InvoiceActivity.class);
                            balanceActivity.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(balanceActivity);

                        }else if(viewHolder.scrnId.getText().toString().equals("8")){
                            Intent balanceActivity = new Intent(context, AccountSummaryActivity.class);
                            balanceActivity.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(balanceActivity);

                        }else if(viewHolder.scrnId.getText().toString().equals("6")){
                            Intent usgactivity = new Intent(context, UsageDetailsActivity.class);
                            usgactivity.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(usgactivity);

                        }else if(viewHolder.scrnId.getText().toString().equals("3")){

                             Intent p = new Intent(context, TopupActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                             context.startActivity(p);

                        }else if(viewHolder.scrnId.getText().toString().equals("10")){

                            Intent p = new Intent(context, UpdateTicketActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        }else if(viewHolder.scrnId.getText().toString().equals("11")){

                            Intent p = new Intent(context, InstallationOrderActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);

                        }else if(viewHolder.scrnId.getText().toString().equals("21")){

                            // "21" is the newer installation order screen; "11" above still opens
                            // InstallationOrderActivity.
                            Intent p = new Intent(context, NewInstallationOrderActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);

                        }else if(viewHolder.scrnId.getText().toString().equals("5")){

                            Intent p = new Intent(context, CreateCafActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);

                        }else if(viewHolder.scrnId.getText().toString().equals("12")){

                            Intent p = new Intent(context, CreateTicketActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);

                        }else if(viewHolder.scrnId.getText().toString().equals("9")){

                            // "9" is the ID that gets mIcons[0] (dashboard) in the icon chain.
                            Intent p = new Intent(context, RetailDashboardNewActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);

                        }else if(viewHolder.scrnId.getText().toString().equals("13")){

                            Intent p = new Intent(context, NewMaterialConsumptionActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        }else if(viewHolder.scrnId.getText().toString().equals("14")){

                            Intent p = new Intent(context, SearchTicketActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        } else if(viewHolder.scrnId.getText().toString().equals("16")){

                            Intent p = new Intent(context, InventoryMappingActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        }else if(viewHolder.scrnId.getText().toString().equals("17")){

                            Intent p = new Intent(context, POPMaster.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        } else if(viewHolder.scrnId.getText().toString().equals("18")){

                            Intent p = new Intent(context, SubPOPMaster.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        } else if(viewHolder.scrnId.getText().toString().equals("19")){

                            Intent p = new Intent(context, DPMaster.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        }else if(viewHolder.scrnId.getText().toString().equals("15")){

                            Intent p = new Intent(context, CustomerDPMapping.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        } else if(viewHolder.scrnId.getText().toString().equals("20")){

                            Intent p = new Intent(context, ShiftingOrderActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        }else if(viewHolder.scrnId.getText().toString().equals("22")){

                            Intent p = new Intent(context, BulkOutageDashboardActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        }else if(viewHolder.scrnId.getText().toString().equals("23")){

                            Intent p = new Intent(context, BulkRetailOpenTicketActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        }else if(viewHolder.scrnId.getText().toString().equals("24")){

                            Intent p = new Intent(context, ViewUnassignedTicketActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        }else if(viewHolder.scrnId.getText().toString().equals("25")){

                            Intent p = new Intent(context, RetailCreateTicketActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        } else if(viewHolder.scrnId.getText().toString().equals("26")){

                            Intent p = new Intent(context, DPOutageCreateTicketActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        }else if(viewHolder.scrnId.getText().toString().equals("27")){

                            // "27" opens the gallery screen for inventory mapping and shares icon
                            // index 12 with "16".
                            Intent p = new Intent(context, InventoryMappingActivityGallery.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        }else if(viewHolder.scrnId.getText().toString().equals("28")){

                            Intent p = new Intent(context, DPOutageDashboardActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        }else if(viewHolder.scrnId.getText().toString().equals("29")){

                            Intent p = new Intent(context, AssignLeadActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        } else if(viewHolder.scrnId.getText().toString().equals("30")){

                            Intent p = new Intent(context, UnassignLeadActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        } else if(viewHolder.scrnId.getText().toString().equals("31")){

                            Intent p = new Intent(context, ReadyForCAFActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        } else if(viewHolder.scrnId.getText().toString().equals("32")){

                            Intent p = new Intent(context, LeadHistoryActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        } else if(viewHolder.scrnId.getText().toString().equals("33")){

                            Intent p = new Intent(context, LeadDashboardActivity.class);
                            p.putExtra("title", viewHolder.menuName.getText());
                            context.startActivity(p);


                        } else if(viewHolder.scrnId.getText().toString().equals("39")){

                        Intent p = new Intent(context, MACResetActivity.class);
                        p.putExtra("title", viewHolder.menuName.getText());
                        context.startActivity(p);


                    } else if(viewHolder.scrnId.getText().toString().equals("40")){

                        Intent p = new Intent(context, AssignedIOActivity.class);
                        p.putExtra("title", viewHolder.menuName.getText());
                        context.startActivity(p);


                    }else if(viewHolder.scrnId.getText().toString().equals("41")){

                        Intent p = new Intent(context, InstallationOrderForSOActivity.class);
                        p.putExtra("title", viewHolder.menuName.getText());
                        context.startActivity(p);


                    } else if(viewHolder.scrnId.getText().toString().equals("42")){

                        Intent p = new Intent(context, ViewIO.class);
                        p.putExtra("title", viewHolder.menuName.getText());
                        context.startActivity(p);


                    }else if(viewHolder.scrnId.getText().toString().equals("43")){

                        Intent p = new Intent(context, SOListActivity.class);
                        p.putExtra("title", viewHolder.menuName.getText());
                        context.startActivity(p);


                    }else if(viewHolder.scrnId.getText().toString().equals("44")){

                        Intent p = new Intent(context, ViewTicket.class);
                        p.putExtra("title", viewHolder.menuName.getText());
                        context.startActivity(p);


                    }else if (viewHolder.scrnId.getText().toString().equals("45")) {


                        // The last branch. A new screen ID needs an entry here, a branch in the
                        // icon chain, and, for a new icon, an mIcons entry.
                        Intent p = new Intent(context, RenewViaSMSActivity.class);
                        p.putExtra("title", viewHolder.menuName.getText());
                        context.startActivity(p);
                    }

                    }
                });
        // Returns the same view that was bound, whether it was just inflated or recycled.
        return convertView;

    }
    /**
     * Holds the three views looked up once per inflated row; it is kept as that row's tag.
     */
    static class CardViewHolder {

                TextView menuName;
                /**
                 * Carries the screen ID that the click listener compares.
                 */
                TextView scrnId;
        ImageView imageId;
    }
}
