/*
 * Shows a product's specification parameters as a list of attribute groups, each with its values
 * laid out in a grid below the group name. initView reads the product id that was saved under
 * "pro_pid" in shared preferences and posts it to the product-attribute API. On success,
 * processData parses the reply into LiJiGouMai and hands the groups to BuyPopAdapter.
 * BuyPopAdapter then builds one GridAdapter per row to show that group's values.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.adapter.BriroZoAdapter;
import com.brirozo.zhuangshiyigou.application.utils.GsonUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.LiJiGouMai;
import com.brirozo.zhuangshiyigou.ui.widget.view.MyGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

//规格参数
public class SpecificationParamHolder extends BaseHolder {
    private String url;

    private ListView params_listview;
    /**
     * iList and attrNameList are filled in the same loop, so index i in both refers to the same
     * attribute group; BuyPopAdapter relies on this to pair a row's name with its values.
     */
    private List<LiJiGouMai.ExtProductInfoBean> iList;
    private List<String> attrNameList;
    private List<LiJiGouMai.ExtProductInfoBean.AttrListBean> attrValueList;
    private String pro_pid;

    @Override
    protected View initView() {
        View view = UIUtils.inflate(R.layout.param_detail_layout);

        params_listview = (ListView) view.findViewById(R.id.params_listview);

        url = "api/product/GetProductAttribute";

        // An empty string is used when no product id has been saved, and it is still sent as the
        // pid.
        pro_pid = ShareUtil.getStringData(UIUtils.getContext(), "pro_pid", "");

        // The request is asynchronous, so the returned view has no adapter until processData runs
        // in the success callback.
        getNewData(url, pro_pid);
        return view;
    }

    @Override
    public void refreshView() {

    }

    private void getNewData(String url, String pid) {
        RequestParams params = new RequestParams();
        // The product id is the only body parameter this request sends.
        params.addBodyParameter("pid", pid);

        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                processData(responseInfo.result);

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    private void processData(String result) {
        LiJiGouMai liJiGouMai = GsonUtils.jsonToBean(result, LiJiGouMai.class);
        // Only code 1 builds the list; any other code leaves the ListView without an adapter and
        // shows nothing.
        if (liJiGouMai.getCode() == 1) {
            // Fresh lists on each call mean a second response replaces the earlier data instead of
            // adding to it.
            iList = new ArrayList<>();
            attrNameList = new ArrayList<>();
            attrValueList = new ArrayList<>();
            iList.addAll(liJiGouMai.getExtProductInfo());
            // Each group adds one name and all of its values; for example, groups holding 3 and 2
            // values give 2 names and 5 values.
            for (int i = 0; i < liJiGouMai.getExtProductInfo().size(); i++) {
                attrNameList.add(liJiGouMai.getExtProductInfo().get(i).getAttrName());
                attrValueList.addAll(liJiGouMai.getExtProductInfo().get(i).getAttrList());
            }
            if (iList.size() != 0) {
                buyPopAdapter = new BuyPopAdapter(UIUtils.getContext(), iList);
                params_listview.setAdapter(buyPopAdapter);
            } else {
                // With no groups, a toast saying there are no specifications is shown instead of
                // an empty list.
                UIUtils.showToastSafe("暂无规格");
            }

        }

    }

    private BuyPopAdapter buyPopAdapter;

    /**
     * One row per attribute group; the row text and the nested grid are both looked up by the
     * row's position.
     */
    private class BuyPopAdapter extends BriroZoAdapter {
        List<LiJiGouMai.ExtProductInfoBean> list;
        private List<LiJiGouMai.ExtProductInfoBean.AttrListBean> aList;

        public BuyPopAdapter(Context context, List list) {
            super(context, list);
            this.list = list;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, because every field in it is reset below.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.buy_now_list_item2, null);
            }
            TextView buy_now_listitem_tv = (TextView) convertView.findViewById(R.id.buy_now_listitem_tv);
            MyGridView buy_now_gridview = (MyGridView) convertView.findViewById(R.id.buy_now_gridview);
            View grid_line = convertView.findViewById(R.id.grid_line);
            // The separator in the shared row layout is hidden in this view.
            grid_line.setVisibility(View.GONE);
            // A new GridAdapter is bound on every getView, so a recycled row always shows the
            // values of its current group.
            GridAdapter gridAdapter = new GridAdapter(UIUtils.getContext(), iList.get(position).getAttrList());
            buy_now_gridview.setAdapter(gridAdapter);
            buy_now_listitem_tv.setText(attrNameList.get(position));
            return convertView;
        }
    }

    /**
     * Display-only adapter: each cell shows one attribute value as grey text and has no click
     * handling.
     */
    private class GridAdapter extends BriroZoAdapter {
        List<LiJiGouMai.ExtProductInfoBean.AttrListBean> list;

        public GridAdapter(Context context, List list) {
            super(context, list);
            this.list = list;
        }

        List<CheckBox> boxList;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.params_list_item, null);
            }
            TextView params_list_tv = (TextView) convertView.findViewById(R.id.params_list_tv);
            params_list_tv.setTextColor(Color.GRAY);
            params_list_tv.setText(list.get(position).getAttrValue());


            return convertView;
        }

    }


}
