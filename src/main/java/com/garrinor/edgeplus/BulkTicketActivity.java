/*
 * Adds the bulk-ticket form to the drawer, gives it a title, and switches between an accept panel
 * and a transfer panel as the radio selection changes. Each switch hides one panel and resets that
 * panel's inputs, so only the visible panel keeps values the user entered.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

public class BulkTicketActivity extends MenuActivity {
    RadioGroup addEditGroupofbulk;
    AppCompatEditText etrEdtText;
    AppCompatSpinner next_assignment_spn, staffGroup_spn, assignTo_spn;
    LinearLayout acceptLayout, transferLayout;
    CheckBox accept_Box;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View v1 = inflater.inflate(R.layout.activity_bulk_ticket, null, false);
        // Index 0 places the form first among Drawer's children; Drawer and toolbar come from
        // MenuActivity.
        Drawer.addView(v1, 0);
        toolbar.setTitle("Bulk Ticket");
        context = this;
        addEditGroupofbulk = (RadioGroup) findViewById(R.id.addEditGroupofbulk);
        etrEdtText = (AppCompatEditText) findViewById(R.id.etrEdtText);
        next_assignment_spn = (AppCompatSpinner) findViewById(R.id.next_assignment_spn);
        staffGroup_spn = (AppCompatSpinner) findViewById(R.id.staffGroup_spn);
        assignTo_spn = (AppCompatSpinner) findViewById(R.id.assignTo_spn);
        acceptLayout = (LinearLayout) findViewById(R.id.acceptLayout);
        transferLayout = (LinearLayout) findViewById(R.id.transferLayout);
        accept_Box = (CheckBox) findViewById(R.id.accept_Box);
        addEditGroupofbulk.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked id decides which panel is visible; any id other than acceptBtn or
                // transferBtn leaves both panels as they are.
                switch (i) {
                    case R.id.acceptBtn:
                        acceptLayout.setVisibility(View.VISIBLE);
                        transferLayout.setVisibility(View.GONE);
                        // Moving to accept resets the spinner selections, so transfer choices do not
                        // carry over when the user switches back.
                        next_assignment_spn.setSelection(0);
                        staffGroup_spn.setSelection(0);
                        assignTo_spn.setSelection(0);
                        clear(getCurrentFocus());
                        break;
                    case R.id.transferBtn:
                        acceptLayout.setVisibility(View.GONE);
                        transferLayout.setVisibility(View.VISIBLE);
                        // Switching to transfer empties etrEdtText and unchecks accept_Box, so
                        // accept input does not remain behind the hidden panel.
                        etrEdtText.setText("");
                        accept_Box.setChecked(false);
                        clear(getCurrentFocus());
                        break;
                }
            }
        });
    }

    public void clear(View view) {

    }
}
