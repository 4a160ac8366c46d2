/*
 * Shows a list of MakeSureBean items, one row each, with store name, product name, thumbnail, unit
 * price, buy count and line total. getView inflates the row layout only when no recycled view is
 * passed in and keeps its child views in a ViewHolder tag. It then rebinds every field from the
 * bean at that position on each call.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.Final;
import com.brirozo.zhuangshiyigou.bean.MakeSureBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Holds the caller's list by reference: getCount, getItem and getView all index into mlist, so
 * later edits to it appear in later getView calls.
 */
class MakeSureOrderAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private List<MakeSureBean> mlist;
    private Context context;

    public MakeSureOrderAdapter(List<MakeSureBean> mlist, Context context) {
        this.mlist = mlist;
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
     * Every field is set on each call, even for a reused convertView, because a recycled row still
     * shows the values of the item it last displayed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            convertView=inflater.inflate(R.layout.makesureorderitem,null);
            viewHolder=new ViewHolder();
            viewHolder.makesure_storename= (TextView) convertView.findViewById(R.id.makesure_storename);
            viewHolder.makesureitem_name= (TextView) convertView.findViewById(R.id.makesureitem_name);
            viewHolder.makesureitem_img= (ImageView) convertView.findViewById(R.id.makesureitem_img);
            viewHolder.makesureitem_price= (TextView) convertView.findViewById(R.id.makesureitem_price);
            viewHolder.makesureitem_count= (TextView) convertView.findViewById(R.id.makesureitem_count);
            viewHolder.makesure_setword2= (EditText) convertView.findViewById(R.id.makesure_setword2);
            viewHolder.malesure_totalcount= (TextView) convertView.findViewById(R.id.malesure_totalcount);
            viewHolder.makesure_totalprice= (TextView) convertView.findViewById(R.id.makesure_totalprice);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        MakeSureBean makeSureBean = mlist.get(position);
        viewHolder.makesure_storename.setText(makeSureBean.getStoreName());
        viewHolder.makesureitem_name.setText(makeSureBean.getName());
        // The thumbnail URL is the server base from Final plus a fixed path under the product's
        // store id, ending in the bean's image name. ImageLoader fills the ImageView
        // asynchronously.
        ImageLoader.getInstance().displayImage(new Final().IP+"/upload/store/"+makeSureBean.getStoreId()+"/product/show/thumb230_230/"+makeSureBean.getShowImg(), viewHolder.makesureitem_img);
        // The unit price is shown as the plain number after a yuan sign, without the two-decimal
        // format used for the total.
        viewHolder.makesureitem_price.setText("¥"+makeSureBean.getShopPrice());
        // The buy count appears twice: a count of 3 shows as "x3" here and as a bare "3" in the
        // total count field.
        viewHolder.makesureitem_count.setText("x"+makeSureBean.getBuyCount());
        viewHolder.malesure_totalcount.setText(makeSureBean.getBuyCount()+"");
        // Line total is buy count times shop price, to two decimals.
        viewHolder.makesure_totalprice.setText(new DecimalFormat("#0.00").format(makeSureBean.getBuyCount()*makeSureBean.getShopPrice()));
        return convertView;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
    /**
     * Caches a row's child views so a recycled row skips findViewById. One instance is stored as
     * each row's tag.
     */
    class  ViewHolder{
        TextView makesure_storename ;
        TextView makesureitem_name;
        ImageView makesureitem_img;
        TextView makesureitem_price;
        TextView makesureitem_count;
        EditText makesure_setword2;
        TextView malesure_totalcount;
        TextView makesure_totalprice;
    }
}
