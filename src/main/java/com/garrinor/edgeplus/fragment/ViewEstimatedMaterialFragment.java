/*
 * Bottom sheet listing estimated materials from its arguments: "MATERIAL_FOR" fills the heading
 * and the serializable "DATA" list of maps fills a SimpleAdapter list. Both are read only when
 * Function.isOnline reports the device online; otherwise the sheet opens with the list empty and
 * the heading unchanged.
 */
package com.garrinor.edgeplus.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garrinor.edgeplus.R;
import com.garrinor.edgeplus.function.Function;

import java.util.HashMap;
import java.util.List;

public class ViewEstimatedMaterialFragment extends BottomSheetDialogFragment {
    ListView bottomListview;
    LinearLayout noData;
    TextView materialForText;
    Context context;

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        context = requireActivity();
        View contentView = View.inflate(context, R.layout.fragment_view_estimated_material, null);
        bottomListview = (ListView) contentView.findViewById(R.id.bottomListview);
        noData = (LinearLayout) contentView.findViewById(R.id.noData);
        materialForText = (TextView) contentView.findViewById(R.id.materialForText);
        if (Function.isOnline(context)) {
            materialForText.setText("Material For : " + getArguments().getString("MATERIAL_FOR"));
            // SimpleAdapter pairs keys and view ids by index, so "ITEM_NAME" goes to materialName,
            // "QUANTITY" to materialQty and "ITEM_CODE" to materialItemCode.
            SimpleAdapter adapter = new SimpleAdapter(context,
                    (List<HashMap<String, String>>) getArguments().getSerializable("DATA"),
                    R.layout.bottomsheet_material_items,
                    new String[]{"ITEM_NAME", "QUANTITY", "ITEM_CODE"},
                    new int[]{R.id.materialName, R.id.materialQty, R.id.materialItemCode});
            bottomListview.setAdapter(adapter);
        }
        // Content is set on both paths, so the sheet opens even when offline.
        dialog.setContentView(contentView);
    }
}
