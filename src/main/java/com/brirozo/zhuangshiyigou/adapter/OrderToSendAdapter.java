/*
 * Lists paid orders waiting to be shipped and opens shipping details for one. getView reuses a
 * passed-in row but looks up its child views on every call. It fills store, product, price,
 * thumbnail, quantity, fee and goods total, and labels stages 50, 70 and 90 as paid. Tapping the
 * logistics text starts ShipInfoActivity with the order's shipcoid, shipsn and oid as extras.
 */
package com.brirozo.zhuangshiyigou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.ShipInfoActivity;
import com.brirozo.zhuangshiyigou.application.utils.Final;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.OrderBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class OrderToSendAdapter extends BaseAdapter {

    private List<OrderBean> mlist;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Server base address from Final; each thumbnail URL starts with it.
     */
    private String IP = new Final().IP;


    public OrderToSendAdapter(List<OrderBean> list, Context context) {
        this.mlist = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row is disabled as a list item, so taps on a row reach only the logistics text's own
     * listener.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OrderBean order = mlist.get(position);
        // Only a null convertView is inflated. A recycled row is reused, but without a holder the
        // lookups below repeat on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.myorder_tosend_item, null);
        }
        TextView storename = (TextView) convertView.findViewById(R.id.shopname);
        TextView Name = (TextView) convertView.findViewById(R.id.goodsinfo);
        TextView ShopPrice = (TextView) convertView.findViewById(R.id.goodsprice);
        ImageView ShowImg = (ImageView) convertView.findViewById(R.id.showphoto);
        TextView check_wuliu = (TextView) convertView.findViewById(R.id.check_wuliu3);
        TextView goodscount = (TextView) convertView.findViewById(R.id.goodscount);
        TextView orderstage = (TextView) convertView.findViewById(R.id.orderstage);
        TextView orderstage_tosend_shipfee = (TextView) convertView.findViewById(R.id.orderstage_tosend_shipfee);
        TextView orderstage_tosend_totalfee = (TextView) convertView.findViewById(R.id.orderstage_tosend_totalfee);

        if (order != null) {
            storename.setText(order.getStorename());
            ShopPrice.setText("¥" + order.getShopPrice().toString());
            Name.setText(order.getName());
            ShowImg.setImageResource(R.drawable.ic_default);
            // Example: store id 3 and image c.jpg give IP +
            // /upload/store/3/product/show/thumb230_230/c.jpg, shown over the default image set
            // just before.
            ImageLoader.getInstance().displayImage(IP + "/upload/store/" + order.getStoreid() + "/product/show/thumb230_230/" + order.getShowImg(), ShowImg);
            goodscount.setText("x" + order.getBuycount());
            orderstage_tosend_shipfee.setText("" + order.getShipfee());
            // The total is quantity times unit price, without shipping, e.g. 4 × 5.0 gives 20.00.
            orderstage_tosend_totalfee.setText(new DecimalFormat("#0.00").format(order.getBuycount() * order.getShopPrice().doubleValue()));
            //具体订单 选择

            switch (order.getOrderstage()) {
                // Any stage other than 50, 70 or 90 leaves the label unchanged.
                case 50:
                case 70:
                case 90:
                    orderstage.setText("买家已付款");
                    break;
            }

            // The listener captures the order bound in this call, so a tap opens details for the
            // order the row last showed.
            check_wuliu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //创建跳转到物流信息的意图
                    Intent intent = new Intent(UIUtils.getContext(), ShipInfoActivity.class);
                    //传参
                    int shipcoid = order.getShipcoid();
                    String shipsn = order.getShipsn();
                    int oid = order.getOid();
                    // The extras use the keys shipcoid, shipsn and oid, with the two ids as int
                    // and shipsn as String; a reader must use the same keys and types.
                    intent.putExtra("shipcoid", shipcoid);
                    intent.putExtra("shipsn", shipsn);
                    intent.putExtra("oid", oid);
                    //启动在新的Activity中显示
                    UIUtils.startActivity(intent);
                }
            });
        }

        return convertView;
    }

}
