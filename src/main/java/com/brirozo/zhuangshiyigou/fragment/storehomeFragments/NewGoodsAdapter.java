/*
 * Binds product beans to the same allgoodsitem row layout used elsewhere, showing a thumbnail, the
 * shop price and the name. It keeps the caller's list by reference, so rows follow whatever the
 * owning fragment appends before it calls notifyDataSetChanged.
 */
package com.brirozo.zhuangshiyigou.fragment.storehomeFragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.Final;
import com.brirozo.zhuangshiyigou.bean.AllGoodsBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class NewGoodsAdapter extends BaseAdapter {
    /**
     * Shared with NewGoodsFragment and never copied.
     */
    private List<AllGoodsBean> mlist;
    private LayoutInflater inflater;
    private Context context;
    private String storeid;

    public NewGoodsAdapter(List<AllGoodsBean> mlist, Context context, String storeid){
        this.mlist = mlist;
        this.context = context;
        this.storeid = storeid;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // With no recycled row, the layout is inflated and its views are cached via setTag;
        // otherwise the cached holder is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.allgoodsitem,null);
            holder = new ViewHolder();
            holder.showimage = (ImageView) view.findViewById(R.id.allgoods_image);
            holder.showname = (TextView) view.findViewById(R.id.allgoods_name);
            holder.showprice = (TextView) view.findViewById(R.id.allgoods_price);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        AllGoodsBean allGoodsBean = mlist.get(i);
        // Becomes the last segment of the thumbnail path, after the host prefix and the store id;
        // for example, store "7" and "b.png" give
        // .../upload/store/7/product/show/thumb230_230/b.png.
        String ShowImg = allGoodsBean.getShowImg();
        // 显示图片
        ImageLoader.getInstance().displayImage(new Final().IP + "/upload/store/" + storeid +"/product/show/thumb230_230/"+ ShowImg, holder.showimage);
        //显示价钱
        holder.showprice.setText(allGoodsBean.getShopPrice()+"");
        //显示商品名
        holder.showname.setText(allGoodsBean.getName());

        return view;
    }

    /**
     * Caches one row's views to avoid repeated lookups.
     */
    class ViewHolder{
        ImageView showimage;
        TextView showname;
        TextView showprice;
    }
}
