// Stand-in for contrarywind WheelView's com.contrarywind.listener.OnItemSelectedListener: the item the wheel stopped at.
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
