/*
 * Lists orders awaiting the buyer's review, one row per OrderBean with store, product, unit price,
 * thumbnail, quantity, shipping fee and goods total. Rows are recycled through a ViewHolder in the
 * view's tag. The thumbnail URL is built from the shared server base, store id and image name.
 * Every row's stage label is set to the same fixed text whatever its orderstage, and isEnabled
 * returns false for all positions.
 */
package com.brirozo.zhuangshiyigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.Final;
import com.brirozo.zhuangshiyigou.bean.OrderBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class OrderToEualAdapter extends BaseAdapter {

    private List<OrderBean> mlist;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Server base address from Final, used as the prefix of every thumbnail URL.
     */
    private String IP = new Final().IP;

    /**
     * Holds the child views found once per inflated row, reused when the list recycles that row.
     */
    class ViewHolder {
        TextView storename;//店铺名
        TextView Name;//商品名字
        TextView ShopPrice;//商品价格
        ImageView ShowImg;//商品图片
        TextView toeua2;//追加评论
        TextView goodscount;//商品数量
        TextView orderstage;//订单状态
        TextView orderstage_toaeua_shipfee;//运费
        TextView orderstage_toaeua_totalfee;//总价
    }

    public OrderToEualAdapter(List<OrderBean> list, Context context) {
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

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A null entry still returns a row, but its widgets keep the content of the layout or of
        // the recycled row.
        OrderBean order = mlist.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.myorder_toeual_item, null);
            holder = new ViewHolder();
            holder.storename = (TextView) convertView.findViewById(R.id.shopname);
            holder.Name = (TextView) convertView.findViewById(R.id.goodsinfo);
            holder.ShopPrice = (TextView) convertView.findViewById(R.id.goodsprice);
            holder.ShowImg = (ImageView) convertView.findViewById(R.id.showphoto);
            holder.toeua2 = (TextView) convertView.findViewById(R.id.toeua2);
            holder.goodscount = (TextView) convertView.findViewById(R.id.goodscount);
            holder.orderstage = (TextView) convertView.findViewById(R.id.orderstage);
            holder.orderstage_toaeua_shipfee = (TextView) convertView.findViewById(R.id.orderstage_toaeua_shipfee);
            holder.orderstage_toaeua_totalfee = (TextView) convertView.findViewById(R.id.orderstage_toaeua_totalfee);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (order != null) {
            holder.storename.setText(order.getStorename());
            holder.ShopPrice.setText("¥" + order.getShopPrice().toString());
            holder.Name.setText(order.getName());
            holder.ShowImg.setImageResource(R.drawable.ic_default);
            // Example: store id 7 and image b.png give IP +
            // /upload/store/7/product/show/thumb230_230/b.png; the default image set just before
            // shows until it loads.
            ImageLoader.getInstance().displayImage(IP + "/upload/store/" + order.getStoreid() + "/product/show/thumb230_230/" + order.getShowImg(), holder.ShowImg);
            holder.goodscount.setText("x" + order.getBuycount());
            // The numeric fee is turned into text by concatenation with an empty string.
            holder.orderstage_toaeua_shipfee.setText("" + order.getShipfee());
            // The total excludes shipping: quantity times unit price, e.g. 2 × 9.9 gives 19.80.
            holder.orderstage_toaeua_totalfee.setText(new DecimalFormat("#0.00").format(order.getBuycount() * order.getShopPrice().doubleValue()));
            // The label does not depend on getOrderstage, so every order given to this adapter is
            // shown as awaiting review.
            holder.orderstage.setText("待评价");
        }

        return convertView;
    }

}
