/*
 * Shows the vehicles in a user's detail record as list rows, each filling text fields from one
 * EbikeListBean and loading four photos with Glide. Missing text fields show as empty. Price
 * values are divided by 100 before display, the purchase time is cut to its first 10 characters,
 * and the insurance line joins product name, term and price. Rows are recycled through a view
 * holder kept in each row's tag.
 */
package net.quavimex.electricvehicleusual.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.GlideApp;
import net.quavimex.electricvehicleusual.bean.UserDetailEntity;

public class CarInfoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<UserDetailEntity.DataBean.EbikeListBean> ebikes;
    private int selectedPosition = 0;

    public CarInfoAdapter(Context context, List<UserDetailEntity.DataBean.EbikeListBean> ebikes) {
        this.context = context;
        this.ebikes = ebikes;
        this.inflater = LayoutInflater.from(this.context);
    }

    public int getCount() {
        return ebikes.size();
    }

    public Object getItem(int position) {
        return ebikes.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final CarInfoViewHolder holder;
        // A new row is inflated and its child views are cached in a holder stored as the tag; a
        // reused row takes the holder back from the tag.
        if (convertView == null) {
            holder = new CarInfoViewHolder();
            convertView = inflater.inflate(R.layout.item_car_info, null);
            holder.ebikeNoText = (TextView) convertView.findViewById(R.id.ebikeNo);
            holder.locatorNoText = (TextView) convertView.findViewById(R.id.tv_locatorNo);
            holder.frameNoText = (TextView) convertView.findViewById(R.id.frameNo);
            holder.ebikeTypeText = (TextView) convertView.findViewById(R.id.ebikeType);
            holder.engineNoText = (TextView) convertView.findViewById(R.id.engineNo);
            holder.colorText = (TextView) convertView.findViewById(R.id.ebikeColor);
            holder.typeNameText = (TextView) convertView.findViewById(R.id.ebikeTypeName);
            holder.priceText = (TextView) convertView.findViewById(R.id.price);
            holder.buyTimeText = (TextView) convertView.findViewById(R.id.buyTime);
            holder.insuranceText = (TextView) convertView.findViewById(R.id.servicePackageOrgId);
            holder.frontPicView = (ImageView) convertView.findViewById(R.id.iv_pic_front);
            holder.backPicView = (ImageView) convertView.findViewById(R.id.iv_pic_back);
            holder.locatorPicView = (ImageView) convertView.findViewById(R.id.iv_pic3);
            holder.invoicePicView = (ImageView) convertView.findViewById(R.id.iv_pic4);
            convertView.setTag(holder);
        } else {
            holder = (CarInfoViewHolder) convertView.getTag();
        }
        UserDetailEntity.DataBean.EbikeListBean bean = ebikes.get(position);

        // A null entry skips all binding, so a recycled row keeps the previous vehicle's values.
        if (bean != null) {
            holder.ebikeNoText.setText(TextUtils.isEmpty(bean.getEbikeNo()) ? "" : bean.getEbikeNo());
            holder.locatorNoText.setText(TextUtils.isEmpty(bean.getLocatorNo()) ? "" : bean.getLocatorNo());
            holder.frameNoText.setText(TextUtils.isEmpty(bean.getFrameNo()) ? "" : bean.getFrameNo());
            holder.ebikeTypeText.setText(TextUtils.isEmpty(bean.getEbikeType()) ? "" : bean.getEbikeType());
            holder.engineNoText.setText(TextUtils.isEmpty(bean.getEngineNo()) ? "" : bean.getEngineNo());
            holder.colorText.setText(TextUtils.isEmpty(bean.getEbikeColor()) ? "" : bean.getEbikeColor());
            holder.typeNameText.setText(TextUtils.isEmpty(bean.getTypeName()) ? "" : bean.getTypeName());

            // The price is divided by 100 and the fraction is dropped: 12345 becomes 123.45 and is
            // shown as "123".
            double priceDouble = (double) bean.getPrice() / 100;
            holder.priceText.setText(String.valueOf((long) priceDouble));

            String buyTime = bean.getBuyTime();
            // Keeps the first 10 characters of a non-empty time; a 19-character timestamp shows as
            // its first 10 characters, while a non-empty value shorter than 10 shows as empty.
            buyTime = TextUtils.isEmpty(buyTime) ? "" : buyTime.length() >= 10 ? buyTime.substring(0, 10) : "";
            holder.buyTimeText.setText(buyTime);

            String insurance = bean.getInsuranceProductName();
            String insuranceCost = "";
            String insuranceTime = "";
            // An exception from the price or term getters is printed, and whichever of cost and
            // term was not yet set stays empty, so the insurance line is still built.
            try {
                String insurancePrice = String.valueOf(bean.getInsurancePrice() / 100.0);
                // Drops a trailing ".0": 15000 gives "150.0" and shows as "150", while 15050 gives
                // "150.5" and is kept as is.
                insuranceCost = !TextUtils.isEmpty(insurancePrice) && insurancePrice.endsWith(".0") ? insurancePrice.substring(0, insurancePrice.indexOf(".0")) : insurancePrice;
                insuranceTime = bean.getTermRange();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The line is name, a space, the term, then 年版 and the cost in parentheses followed by
            // 元; a term of "1" and a cost of "150" end the line with " 1年版(150元)".
            insurance = insurance + " " + insuranceTime + "年版(" + insuranceCost + "元)";
            holder.insuranceText.setText(TextUtils.isEmpty(insurance) ? "" : insurance);

            // Each photo shows the placeholder while loading and the same image if loading fails;
            // calling into() on a recycled ImageView replaces the request left from the row it
            // showed before.
            GlideApp.with(context).load(bean.getEbikePic1())
                    .placeholder(R.mipmap.pic_nopic)
                    .error(R.mipmap.pic_nopic).into(holder.frontPicView);

            GlideApp.with(context).load(bean.getEbikePic2())
                    .placeholder(R.mipmap.pic_nopic)
                    .error(R.mipmap.pic_nopic).into(holder.backPicView);

            GlideApp.with(context).load(bean.getLocatorPic())
                    .placeholder(R.mipmap.pic_nopic)
                    .error(R.mipmap.pic_nopic).into(holder.locatorPicView);

            GlideApp.with(context).load(bean.getInvoicePic())
                    .placeholder(R.mipmap.pic_nopic)
                    .error(R.mipmap.pic_nopic).into(holder.invoicePicView);
        }

        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding skips findViewById.
     */
    public class CarInfoViewHolder {
        public TextView ebikeNoText;// 车牌号
        public TextView locatorNoText;// 定位器编号
        public TextView frameNoText;// 车架号
        public TextView ebikeTypeText;// 车型
        public TextView engineNoText;// 发动机号
        public TextView colorText;// 颜色
        public TextView typeNameText;// 车型名称
        public TextView priceText;// 售价
        public TextView buyTimeText;// 购买日期
        public TextView insuranceText;// 保险
        public ImageView frontPicView;// 车辆正面
        public ImageView backPicView;// 车辆背面
        public ImageView locatorPicView;// 定位器照片
        public ImageView invoicePicView;// 购车发票
    }
}
