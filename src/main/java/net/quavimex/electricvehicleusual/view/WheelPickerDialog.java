/*
 * Shows a full-width dialog anchored at the bottom, with a non-cyclic wheel of text labels, and
 * reports the confirmed row to an OnWheelPickedListener. Each show() inflates a new layout and
 * creates a new AlertDialog, seeding the wheel from initialIndex when it is in range. The wheel's
 * selection listener keeps a local index current, and the confirm button reads it to pick the
 * label. Cancel and outside touches close without a callback.
 */
package net.quavimex.electricvehicleusual.view;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.List;

import net.quavimex.electricvehicleusual.R;

public class WheelPickerDialog<T> {

    /**
     * Read only for its size when checking initialIndex; the wheel and the callback use labels.
     */
    private List<T> items;

    /**
     * Display text for each wheel row, and the string handed to onPicked.
     */
    private List<String> labels;

    private Activity activity;

    private View contentView;

    private AlertDialog dialog;

    private OnWheelPickedListener listener;

    /**
     * Row to preselect. Values below 0, or at or beyond items.size(), are ignored and the wheel
     * starts at row 0; for example, initialIndex 5 with 3 items gives row 0.
     */
    private int initialIndex;

    public WheelPickerDialog(Activity activity, List<T> items, List<String> labels,int initialIndex) {
        this.activity = activity;
        this.items = items;
        this.labels = labels;
        this.initialIndex = initialIndex;//初始化默认选中项
    }

    private void showDialog(){
        // A one-element array lets the listeners below update it. It starts at 0, so an
        // out-of-range initialIndex leaves 0, which matches the wheel position set below; with no
        // label to pick it starts at -1, and confirm only dismisses.
        final int[] selectedIndex = {labels.isEmpty() ? -1 : 0}; // -1代表选择错误

        contentView = activity.getLayoutInflater().inflate(R.layout.dialog_wheel_picker_layout,null);

        WheelView wheelView = contentView.findViewById(R.id.wheelView);

        TextView dialogEnsure = contentView.findViewById(R.id.dialog_ensure);

        TextView dialogCancel = contentView.findViewById(R.id.dialog_cancel);

        wheelView.setCyclic(false);

        wheelView.setTextColorOut(activity.getResources().getColor(R.color.textColorGrayList));

        wheelView.setDividerColor(activity.getResources().getColor(R.color.listSplitLine));

        if(this.initialIndex>=0&&this.initialIndex<=items.size()-1){
            wheelView.setCurrentItem(initialIndex);
            // 未滚动直接确认时返回初始选中项
            selectedIndex[0] = initialIndex;
        }else{
            wheelView.setCurrentItem(0);
        }

        wheelView.setAdapter(new ArrayWheelAdapter<>(labels));

        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Each reported selection overwrites the previous one, so confirm sees only the
                // last.
                selectedIndex[0] = index;
            }
        });

        dialogEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedIndex[0]==-1){
                    dialog.dismiss();
                }else{
                    // The index is applied to labels, so index 2 of ["A","B","C"] reports 2 and
                    // "C".
                    String item = labels.get(selectedIndex[0]);
                    if(listener!=null){
                        listener.onPicked(selectedIndex[0],item);
                    }
                    dialog.dismiss();
                }
            }
        });

        // Closes without calling the listener.
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        /*custom_dialog是一个style自己写*/
        dialog =  new AlertDialog.Builder( activity,R.style.custom_dialog)
                .setView(contentView)
                .create();
        // Touching outside also closes without a callback.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        // Attributes are set after show(): full width, bottom gravity and zero decor padding, so
        // the dialog spans edge to edge along the bottom.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;
        window.getDecorView().setPadding(0,0,0,0);
        window.setAttributes(attributes);
    }

    /**
     * Each call builds a new dialog from scratch, so the wheel starts again from initialIndex
     * rather than from an earlier pick.
     */
    public void show(){
        showDialog();
    }

    public void setOnWheelPickedListener(OnWheelPickedListener listener){
        this.listener = listener;
    }

    /**
     * Callback with the confirmed row index and its label.
     */
    public interface OnWheelPickedListener{
        public void onPicked(int selectedIndex, String item);
    }
}
