/*
 * Shows a dialog that collects where a vehicle was found. It displays the vehicle number taken
 * from the data item, the address from a LocationInfo, and a memo field, and on confirm it hands
 * the location and memo to OnFindVehicleListener. Tapping the address text or its icon opens
 * BaiduMapActivity for a result with request code 1 on the host activity, so a newly picked place
 * appears only if the host passes it back through setLocationInfo. Confirming does not close the
 * dialog; the caller decides when to call dismiss().
 */
package net.quavimex.electricvehicleusual.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.BaiduMapActivity;
import net.quavimex.electricvehicleusual.bean.LocationInfo;
import net.quavimex.electricvehicleusual.bean.VehicleTrackEntity;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.util.ToastUtils;

/**
 * T is unconstrained. Only a VehicleTrackEntity.DataBean.EbikeBean fills in the vehicle number;
 * any other type leaves that text as the layout defines it.
 */
public class FindVehicleDialog<T> {
    private OnFindVehicleListener listener;
    private View dialogView;
    private AlertDialog dialog;
    private Activity activity;
    private LocationInfo locationInfo;
    private TextView locationText;
    private T data;

    public FindVehicleDialog(Activity activity,T data, LocationInfo locationInfo) {
        this.activity = activity;
        this.data = data;
        this.locationInfo = locationInfo;
    }

    /**
     * Writes to locationText, which exists only after buildDialog has run; a null locationInfo
     * leaves the text unchanged.
     */
    private void updateLocationText(){
        if(locationInfo != null) {
            locationText.setText(locationInfo.getAddress());
        }
    }
    private void buildDialog() {
        dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_find_vehicle, null);
        TextView ensureButton = (TextView) dialogView.findViewById(R.id.dialog_ensure);
        TextView vehicleNoText = (TextView) dialogView.findViewById(R.id.tv_car_no);
        locationText = (TextView) dialogView.findViewById(R.id.tv_location_info);
        ImageView locationImage = (ImageView) dialogView.findViewById(R.id.iv_location_info);
        final EditText moreInfoEdit = (EditText) dialogView.findViewById(R.id.et_memo);

        if(data != null) {
            if (this.data instanceof VehicleTrackEntity.DataBean.EbikeBean) {
                VehicleTrackEntity.DataBean.EbikeBean vehicle = (VehicleTrackEntity.DataBean.EbikeBean) data;
                // A null or empty number is shown as empty text.
                vehicleNoText.setText(TextUtils.isEmpty(vehicle.getEbikeNo()) ? "" : vehicle.getEbikeNo());
            }
        }

        // Routed through setLocationInfo so the first display uses the same path as later location
        // updates; it relies on locationText being assigned above.
        setLocationInfo(this.locationInfo);

        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map page gets an empty pageJsonStr and the callback name phoneToHMapInfo;
                // request code 1 identifies the result in the host activity's onActivityResult.
                String nextPageJsonStr = "";
                Intent intent = new Intent(activity, BaiduMapActivity.class);
                intent.putExtra("title", "选择位置");
                intent.putExtra("pageJsonStr", nextPageJsonStr);
                Logger.logErrorWithTag("nextPageJsonStr", nextPageJsonStr);
                intent.putExtra("callBackName", "phoneToHMapInfo");
                activity.startActivityForResult(intent, 1);
                // Called right after startActivityForResult so that the slide transition applies
                // to this launch.
                activity.overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
            }
        });
        // Performs the same launch as tapping the address text, so both targets behave alike.
        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String nextPageJsonStr = "";
                Intent intent = new Intent(activity, BaiduMapActivity.class);
                intent.putExtra("title", "选择位置");
                intent.putExtra("pageJsonStr", nextPageJsonStr);
                Logger.logErrorWithTag("nextPageJsonStr", nextPageJsonStr);
                intent.putExtra("callBackName", "phoneToHMapInfo");
                activity.startActivityForResult(intent, 1);
                activity.overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
            }
        });


        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the tap does nothing.
                if (listener != null) {
                    if (locationInfo != null) {
                        // The shown address text is written back into the LocationInfo object
                        // itself, so the caller's instance is modified. With a null locationInfo,
                        // the listener receives null plus the memo.
                        locationInfo.setAddress(locationText.getText().toString());
                    }
                    listener.onConfirm(locationInfo, moreInfoEdit.getText().toString());
                }
            }
        });

        dialog = new AlertDialog.Builder(activity, R.style.custom_dialog)
                .setView(dialogView)
                .create();

        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Unlike the confirm dialogs, the width is a fraction of the screen computed by
        // ToastUtils.widthByScreenRatio rather than a fixed dp value.
        lp.width = ToastUtils.widthByScreenRatio(activity, 0.746666666667);
        lp.gravity = Gravity.CENTER;

        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Requires show() first, because dialog is assigned only in buildDialog.
     */
    public void dismiss(){
        dialog.dismiss();
    }

    /**
     * With a non-null value this needs show() to have run, since updateLocationText writes to the
     * view created there.
     */
    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
        updateLocationText();
    }

    public void setListener(OnFindVehicleListener listener) {
        this.listener = listener;
    }

    public void show(){
        buildDialog();
    }

    /**
     * description is the memo exactly as typed, possibly empty; locationInfo may be null.
     */
    public interface OnFindVehicleListener {
        void onConfirm(LocationInfo locationInfo,String description);
    }

}
