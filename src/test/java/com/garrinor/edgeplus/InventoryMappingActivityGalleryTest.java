/*
 * Robolectric tests for the gallery variant of the inventory mapping screen, where the cart goes
 * to a sub-POP instead of a DP. openSubPopWithASplitter sets up each test: it clears the static
 * cart, opens the screen, waits for the location and item types, chooses SUBPOP, a POP and a
 * sub-POP, and adds two splitters. pickPhoto answers the screen's GET_CONTENT request with a small
 * JPEG served at a media URI. One test checks that a confirmed submit writes a mapping row per
 * cart item and stores the photo names and position on the sub-POP; the other checks that a
 * failing photo page maps nothing and leaves the cart as it was.
 */
package com.garrinor.edgeplus;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.stream.Collectors;

import static com.garrinor.edgeplus.DPMasterTest.select;
import static com.garrinor.edgeplus.InventoryMappingActivityTest.addItem;
import static com.garrinor.edgeplus.POPMasterTest.answer;
import static com.garrinor.edgeplus.POPMasterTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InventoryMappingActivityGalleryTest extends AppTest {
    InventoryMappingActivityGallery inv;

    /** Picks photo 1 or 2 from the gallery, which hands back a picture of its own. */
    void pickPhoto(View card, String name) throws Exception {
        // Storage and camera permissions are granted before the card is clicked, so the photo flow
        // is not held up asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        card.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(inv).getNextStartedActivityForResult().intent;
        // Action and MIME type are joined into one string so a single assertion checks both.
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
        // The last path segment is the name later expected in the sub-POP's IMAGE1 and IMAGE2
        // columns.
        Uri picked = Uri.parse("content://media/external/images/media/" + name);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Registering the JPEG bytes under the picked URI lets the screen's content resolver open
        // it; without this the read of the picked image would have nothing to return.
        shadowOf(inv.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(inv).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** A fresh screen on the sub-POP STADIUM SUB POP with two splitters in the cart. */
    void openSubPopWithASplitter() throws Exception {
        // material_list is static, so it survives from one test to the next and must be emptied
        // before a fresh screen is opened.
        InventoryMappingActivityGallery.material_list.clear();
        inv = POPMasterTest.open(InventoryMappingActivityGallery.class, "Inventory Mapping (Gallery)");
        // The latitude text and the item-type adapter both fill in asynchronously; choices made
        // before they are ready could be lost.
        StandIn.until(() -> inv.latitude.length() > 0 && inv.itemTypeSpn.getAdapter() != null);
        select(inv.inv_material_spinner, "SUBPOP");
        pick(inv.inv_pop_spn, "NAVRANGPURA POP");
        pick(inv.inv_subpop_spn, "STADIUM SUB POP");
        // Values are type, make, model, item, quantity, serial and MAC; the splitter has quantity
        // 2 and no serial.
        addItem(inv, inv.itemTypeSpn, inv.makeAutoComplt, inv.modelAutoComplt, inv.itemAutoComplt,
                "SPLITTER", "STERLITE", "PLC 1X8", "PLC SPLITTER 1X8", "2", "", "");
    }

    @Test
    public void galleryPhotosAndPositionGoToTheSubPop() throws Exception {
        openSubPopWithASplitter();
        // The ONT passes an empty quantity and a serial; the mapping row below shows it stored
        // with QTY 1.
        addItem(inv, inv.itemTypeSpn, inv.makeAutoComplt, inv.modelAutoComplt, inv.itemAutoComplt,
                "ONT", "NOKIA", "G-140W-C", "NOKIA G-140W-C ONT", "", "NKG140W0002", "A4:2B:B0:00:00:02");
        assertEquals("2", inv.cartCountText.getText().toString());
        pickPhoto(inv.take_photo_one, "IMG_0101.jpg");
        pickPhoto(inv.take_photo_two, "IMG_0102.jpg");
        // Only the latitude is overwritten, so the stored longitude 72.5714 is the one the screen
        // filled in itself.
        inv.latitude.setText("23.0415");
        inv.mapping_submit_btn.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Material added successfully!!", answer());

        // each cart item is sent on its own, in parallel: the rows come in any order
        assertEquals("[501|1|NKG140W0002, 503|2|]", backend.where("material_mappings", "MATERIAL_TYPE", "SUBPOP", "MATERIAL_ID", "2").stream()
                .map(r -> r.get("ITEM_ID") + "|" + r.get("QTY") + "|" + r.get("SERIAL_NUMBER")).sorted().collect(Collectors.toList()).toString());
        // The STADIUM SUB POP chosen in setup is the row with SUB_POPID 2, the same id used as
        // MATERIAL_ID above.
        Map<String, String> sub = backend.first("subpops", "SUB_POPID", "2");
        assertEquals("IMG_0101.jpg|IMG_0102.jpg|23.0415|72.5714", sub.get("IMAGE1") + "|" + sub.get("IMAGE2") + "|"
                + sub.get("LATITUDE") + "|" + sub.get("LONGITUDE"));
    }

    @Test
    public void aFailedPhotoUploadMapsNothing() throws Exception {
        openSubPopWithASplitter();
        pickPhoto(inv.take_photo_one, "IMG_0101.jpg");
        pickPhoto(inv.take_photo_two, "IMG_0102.jpg");
        InventoryMappingActivityTest.submitWhileThePhotoPageFails(backend, inv.mapping_submit_btn);
        assertEquals("Opssss!!! | Something went wrong.Please try again. | Ok", LoginActivityTest.dialogText());
        assertEquals(0, backend.where("material_mappings", "MATERIAL_TYPE", "SUBPOP", "MATERIAL_ID", "2").size());
        // Only the splitter was added in this test, so a cart size of 1 shows the failed submit
        // left the cart untouched.
        assertEquals(1, InventoryMappingActivityGallery.material_list.size());
    }
}
