/*
 * Shows a focusable bike-list popup whose rows can be replaced while it exists, through
 * updateData. The constructor inflates and sizes the window and calls refreshList, which binds a
 * CarSelectAdapter and a row-click handler. setSelectedIndex and updateData later move the
 * highlight or swap contents on that same adapter. A row tap reports the position to the listener,
 * dismisses, and sets the host Activity's alpha to 1.0. The overridden showAsDropDown does not
 * change alpha.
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

public class BikeUpdatePopupWindow extends PopupWindow {

    private OnBikeSelectListener listener;

    private Context context;

    private View contentView;

    private ListView listView;

    private LayoutInflater inflater;

    private List<UserDetailEntity.DataBean.EbikeListBean> bikes;

    private int selectedIndex;

    private CarSelectAdapter adapter;

    public BikeUpdatePopupWindow(Context context, List<UserDetailEntity.DataBean.EbikeListBean> bikes, int oldSelectedIndex) {
        super(context);
        selectedIndex = oldSelectedIndex;
        this.context = context;
        this.bikes = bikes;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_dialog, null);
        setContentView(contentView);
        setWidth(ToastUtils.widthByScreenRatio(this.context,0.57333));
        // More than eight bikes fixes the height at 400dp so the list scrolls; eight or fewer, or
        // null, wraps to content. For example, 12 bikes gives 400dp and 3 gives wrap. The height
        // is chosen only here, so updateData does not resize the window.
        if(bikes != null && bikes.size() > 8){
            setHeight(ToastUtils.dp2px(this.context,400));
        }else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setAnimationStyle(R.style.MyPopupWindow);
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(context.getResources().getColor(R.color.transparent));
        setBackgroundDrawable(colorDrawable);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // Outside touches and scroll events restore alpha 1.0 and are consumed by returning true,
        // which stops the popup's default handling of them; other events return false and proceed
        // normally.
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
                    Logger.logErrorWithTag("popupwindow","outside");
                    setWindowAlpha(1.0f);
                    return true;
                }else if(event.getAction() == MotionEvent.ACTION_SCROLL){
                    Logger.logErrorWithTag("popupwindow","back");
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
     * Finds the list view each time and creates the adapter once; later calls move the highlight
     * and notify. The click listener is set again on every call, replacing the previous one.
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
                // Order is highlight, then callback with the row position, then dismiss, then full
                // alpha again.
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                if(listener !=null){
                    listener.onBikeSelected(position);
                }
                dismiss();
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * 设置activity窗口的透明度
     */
    public void setWindowAlpha(float alpha) {
        // Requires an Activity context; any other context fails the cast with ClassCastException.
        WindowManager.LayoutParams lp = ((Activity) this.context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) this.context).getWindow().setAttributes(lp);
    }

    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
        refreshList(this.selectedIndex);
    }

    /**
     * Replaces the contents in place by clearing and refilling the list given to the constructor.
     * The caller's original list changes too, and the adapter was handed that same list object.
     */
    public void updateData(List<UserDetailEntity.DataBean.EbikeListBean> bikes,int selectedIndex){
        this.bikes.clear();
        this.bikes.addAll(bikes);
        this.selectedIndex = selectedIndex;
        // The constructor always creates the adapter through refreshList, so after construction
        // the else branch runs: it moves the highlight and notifies the list to redraw.
        if(adapter == null){
            adapter = new CarSelectAdapter(this.context,bikes,selectedIndex);
            listView.setAdapter(adapter);
        }else{
            adapter.setSelectedIndex(selectedIndex);
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnBikeSelectListener(OnBikeSelectListener listener){
        this.listener = listener;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff){
        super.showAsDropDown(anchor,xoff,yoff);
    }

    /**
     * Callback receiving the tapped row's position in the current bike list.
     */
    public interface OnBikeSelectListener{
        public void onBikeSelected(int position);
    }
}
