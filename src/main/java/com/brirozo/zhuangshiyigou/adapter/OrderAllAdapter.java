/*
 * Lists orders of any stage as rows showing store name, product, unit price, thumbnail, quantity,
 * shipping fee, goods total and a stage label. getView recycles rows through a ViewHolder in the
 * tag and builds the thumbnail URL from the shared server base, store id and image name. The
 * numeric orderstage is mapped to a label, and stage 140 is split by whether the order has been
 * reviewed. isEnabled returns false for every row, so the list does not treat rows as selectable
 * items.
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

public class OrderAllAdapter extends BaseAdapter {

    private List<OrderBean> mlist;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Server base address taken from Final; every thumbnail URL built below starts with it.
     */
    private String IP = new Final().IP;

    /**
     * Holds the child views found once when a row is inflated, so a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        TextView storename;//店铺名
        TextView Name;//商品名字
        TextView ShopPrice;//商品价格
        ImageView ShowImg;//商品图片
        TextView goodscount;//商品数量
        TextView orderstage;//订单状态
        TextView delete_order;//删除订单
        TextView check_wuliu;//查看物流
        TextView addeual;//追加评论
        TextView orderstage_all_shipfee;//运费
        TextView orderstage_all_totalfee;//总价
        TextView goodscolorcategory;
        TextView colorcategoryshow;
    }

    public OrderAllAdapter(List<OrderBean> list, Context context) {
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
     * Returning false for every position keeps rows from being selectable list items.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Fetched before the view check. A null entry still yields a row, but its widgets keep
        // whatever the inflated or recycled row held.
        OrderBean order = mlist.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.myorder_all_item, null);
            holder = new ViewHolder();
            holder.storename = (TextView) convertView.findViewById(R.id.shopname);
            holder.Name = (TextView) convertView.findViewById(R.id.goodsinfo);
            holder.ShopPrice = (TextView) convertView.findViewById(R.id.goodsprice);
            holder.ShowImg = (ImageView) convertView.findViewById(R.id.showphoto);
            holder.goodscount = (TextView) convertView.findViewById(R.id.goodscount);
            holder.orderstage = (TextView) convertView.findViewById(R.id.orderstage);
            holder.delete_order = (TextView) convertView.findViewById(R.id.delete_order);
            holder.check_wuliu = (TextView) convertView.findViewById(R.id.check_wuliu);
            holder.addeual = (TextView) convertView.findViewById(R.id.addeual);
            holder.orderstage_all_shipfee = (TextView) convertView.findViewById(R.id.orderstage_all_shipfee);
            holder.orderstage_all_totalfee = (TextView) convertView.findViewById(R.id.orderstage_all_totalfee);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (order != null) {
            holder.storename.setText(order.getStorename());
            holder.ShopPrice.setText("¥" + order.getShopPrice().toString());
            holder.Name.setText(order.getName());
            // The placeholder is set before the load starts, so the row shows a default image
            // until ImageLoader delivers the thumbnail.
            holder.ShowImg.setImageResource(R.drawable.ic_default);
            // Example: store id 12 and image name a.jpg give IP +
            // /upload/store/12/product/show/thumb230_230/a.jpg.
            ImageLoader.getInstance().displayImage(IP + "/upload/store/" + order.getStoreid() + "/product/show/thumb230_230/" + order.getShowImg(), holder.ShowImg);

            holder.goodscount.setText("x" + order.getBuycount());
            // Prefixing an empty string converts the numeric fee to text before it reaches
            // setText.
            holder.orderstage_all_shipfee.setText("" + order.getShipfee());
            // The total is quantity times unit price, without the shipping fee, to two decimals,
            // e.g. 3 × 12.5 gives 37.50.
            holder.orderstage_all_totalfee.setText(new DecimalFormat("#0.00").format(order.getBuycount() * order.getShopPrice().doubleValue()));
            //具体订单 选择
            switch (order.getOrderstage()) {
                // Codes 50, 70 and 90 share the paid label, and 140 depends on getIsReview being
                // 1. Any code without a case leaves the label unchanged.
                case 10:
                    holder.orderstage.setText("已提交");
                    break;
                case 30:
                    holder.orderstage.setText("等待买家付款");
                    break;
                case 110:
                    holder.orderstage.setText("卖家已发货");
                    break;
                case 50:
                case 70:
                case 90:
                    holder.orderstage.setText("买家已付款");
                    break;
                case 140:
                    if (order.getIsReview() == 1) {
                        holder.orderstage.setText("交易成功");
                    } else {
                        holder.orderstage.setText("等待买家评价");
                    }
                    break;
                case 160:
                    holder.orderstage.setText("退货");
                    break;
                case 180:
                    holder.orderstage.setText("锁定");
                    break;
                case 200:
                    holder.orderstage.setText("交易关闭");
                    break;
            }
        }

        return convertView;
    }

}
