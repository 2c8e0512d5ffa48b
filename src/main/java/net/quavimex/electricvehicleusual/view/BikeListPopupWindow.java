/*
 * Shows the user's e-bikes in a popup under an anchor view and reports which row was tapped. The
 * constructor inflates the layout, sizes and styles the window, then calls refreshList to bind a
 * CarSelectAdapter and its click handler. setSelectedIndex reruns refreshList to move the
 * highlight. Showing the popup dims the host Activity to half alpha. Each way of closing it here
 * (row tap, outside touch, scroll event) restores alpha 1.0 through setWindowAlpha, which needs
 * the context to be an Activity.
 */
package net.quavimex.electricvehicleusual.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.adapter.CarSelectAdapter;
import net.quavimex.electricvehicleusual.bean.UserDetailEntity;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.util.ToastUtils;

public class BikeListPopupWindow extends PopupWindow {

    private OnBikeSelectListener listener;

    private Context context;

    private View contentView;

    private ListView listView;

    private LayoutInflater inflater;

    private List<UserDetailEntity.DataBean.EbikeListBean> bikes;

    /**
     * Row highlighted in the adapter. It is set from the constructor argument and from
     * setSelectedIndex, but a row tap updates only the adapter and not this field.
     */
    private int selectedIndex;

    private CarSelectAdapter adapter;

    public BikeListPopupWindow(Context context, List<UserDetailEntity.DataBean.EbikeListBean> bikes, int oldSelectedIndex) {
        super(context);
        selectedIndex = oldSelectedIndex;
        this.context = context;
        this.bikes = bikes;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_dialog, null);
        setContentView(contentView);
        setWidth(ToastUtils.widthByScreenRatio(this.context,0.57333));
        // More than eight bikes gets a fixed 400dp height so the list scrolls inside it; eight or
        // fewer, or a null list, wraps to content. For example, 9 bikes gives 400dp and 8 bikes
        // gives wrap.
        if(bikes != null && bikes.size() > 8){
            setHeight(ToastUtils.dp2px(this.context,400));
        }else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setAnimationStyle(R.style.MyPopupWindow);
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(context.getResources().getColor(R.color.transparent));
        setBackgroundDrawable(colorDrawable);
        setOutsideTouchable(true);
        setTouchable(true);
        // Returning true consumes the event so the popup's default handling does not run, which is
        // why both branches dismiss and undo the dimming themselves; returning false leaves every
        // other event to normal processing.
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
                    Logger.logErrorWithTag("popupwindow","outside");
                    dismiss();
                    setWindowAlpha(1.0f);
                    return true;
                }else if(event.getAction() == MotionEvent.ACTION_SCROLL){
                    Logger.logErrorWithTag("popupwindow","back");
                    dismiss();
                    setWindowAlpha(1.0f);
                    return true;
                }
                return false;
            }
        });
        refreshList(selectedIndex);
        setup();
    }

    private void setup() {

    }

    /**
     * Looks up the list view on every call and builds the adapter only on the first call; later
     * calls just move its highlight. The click listener is replaced on each call, so only the
     * latest one is active.
     */
    private void refreshList(int selectedIndex){
        listView = contentView.findViewById(R.id.lv_popuWindow);
        if(adapter == null){
            adapter = new CarSelectAdapter(this.context,this.bikes,selectedIndex);
            listView.setAdapter(adapter);
        }else{
            adapter.setSelectedIndex(selectedIndex);
            adapter.notifyDataSetChanged();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight is updated before the callback; the listener gets the row position
                // in the list passed to the constructor.
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                if(listener !=null){
                    listener.onBikeSelected(position);
                }
                dismiss();
                // Dismissing does not undo the dimming set in showAsDropDown, so alpha is restored
                // here.
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * 设置activity窗口的透明度
     */
    public void setWindowAlpha(float alpha) {
        // The context is cast to Activity, so the popup must be built with an Activity context or
        // this throws ClassCastException.
        WindowManager.LayoutParams lp = ((Activity) this.context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) this.context).getWindow().setAttributes(lp);
    }

    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
        refreshList(this.selectedIndex);
    }

    public void setOnBikeSelectListener(OnBikeSelectListener listener){
        this.listener = listener;
    }

    /**
     * Dims the host window to 0.5 once the popup is showing; the close paths above reset it to
     * 1.0.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff){
        super.showAsDropDown(anchor,xoff,yoff);
        setWindowAlpha(0.5f);
    }

    /**
     * Callback for a tapped row; position indexes the bike list and is delivered before the popup
     * dismisses.
     */
    public interface OnBikeSelectListener{
        public void onBikeSelected(int position);
    }
}
