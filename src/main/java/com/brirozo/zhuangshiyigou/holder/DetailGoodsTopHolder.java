/*
 * Builds the top part of a product detail page: an image pager, the product name, price and sale
 * count, plus buttons for sharing, choosing options and opening return records. initView reads the
 * product id saved under "pro_pid" and passes it to getNewData. getNewData saves that id again and
 * posts it to the product endpoint. A response whose "code" is "1" goes to processData, which
 * fills the static views and builds the pager adapter. Because the views, the share title and the
 * image list are static, a later getNewData call from elsewhere updates whichever holder was built
 * last. The share listener reads the title and images that processData left behind, and it builds
 * its link from the stored id at click time.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.BaseActivity;
import com.brirozo.zhuangshiyigou.activity.MyReturnRecordActivity;
import com.brirozo.zhuangshiyigou.application.utils.GsonUtils;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.DetailGoodsBean;
import com.brirozo.zhuangshiyigou.ui.widget.view.BuyRightnowPopWindown;
import com.brirozo.zhuangshiyigou.ui.widget.view.SharePopUpWindow;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailGoodsTopHolder extends BaseHolder implements View.OnClickListener {
    private View view;
    /**
     * These are static so that the static getNewData and processData can reach them. Each initView
     * call replaces them, so a response only ever updates the most recently inflated layout.
     */
    private static DetailPagerAdapter detailPagerAdapter;
	private static ViewPager detail_fragment_layout_viewpager;
    private static TextView detai_fragment_tv_1;
    private ImageView detail_top_share;
    private static TextView detai_fragment_tv_2;
    private RelativeLayout choose_color_and_count;
    private SharePopUpWindow sharePopUpWindow;
    /**
     * Set only by processData and used as the share title, so it stays null until the first
     * successful response.
     */
    private static String shareName;
    private static TextView detail_sale_count;
    private String url;
    private String pro_pid;
    private BuyRightnowPopWindown buyRightnowPopWindown;
    /**
     * Assigned only when a response has at least one image, so a product without images keeps the
     * previous product's list for the share thumbnail.
     */
    private static List<DetailGoodsBean.ProductDetailBean.ProductImageListBean> productImage;
    private RelativeLayout detail_back_money_rl;

    @Override
    protected View initView() {
        view = UIUtils.inflate(R.layout.detail_fragment_layout_1);
        detai_fragment_tv_1 = (TextView)view.findViewById(R.id.detai_fragment_tv_1);
        detail_top_share = (ImageView)view.findViewById(R.id.detail_top_share);
        detai_fragment_tv_2 = (TextView)view.findViewById(R.id.detai_fragment_tv_2);
        choose_color_and_count = (RelativeLayout)view.findViewById(R.id.choose_color_and_count);
        detail_fragment_layout_viewpager = (ViewPager)view.findViewById(R.id.detail_fragment_layout_viewpager);
        detail_sale_count = (TextView)view.findViewById(R.id.detail_sale_count);
        detail_back_money_rl = (RelativeLayout)view.findViewById(R.id.detail_back_money_rl);
        detail_back_money_rl.setOnClickListener(this);
        url = "api/product/GetProduct";
        // Falls back to "" when no id was saved, and that empty id is still sent in the request.
        pro_pid = ShareUtil.getStringData(UIUtils.getContext(), "pro_pid", "");
        // The request completes asynchronously, and its callback writes into the static views
        // assigned above, so those lookups must stay ahead of this call.
        getNewData(url,pro_pid);
        detail_top_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on each tap and kept in the field, because itemClick
                // dismisses it through that field.
                sharePopUpWindow = new SharePopUpWindow(UIUtils.getContext(),itemClick);
                sharePopUpWindow.showAtLocation(DetailGoodsTopHolder.this.view, Gravity.BOTTOM,0,0);


            }
        });
        choose_color_and_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyRightnowPopWindown = new BuyRightnowPopWindown(UIUtils.getContext());
                buyRightnowPopWindown.showAtLocation(DetailGoodsTopHolder.this.view, Gravity.BOTTOM,0,0);
            }
        });
        return view;
	}

    /**
     * Left empty because content arrives only through the getNewData callback.
     */
    @Override
    public void refreshView() {
	
	}

    @Override
    public void onClick(View v) {
        // Only the return-record row is registered with this listener, so any other id falls
        // through without action.
        switch (v.getId()){
            case R.id.detail_back_money_rl:
                Intent intent = new Intent();
                intent.setClass(UIUtils.getContext(), MyReturnRecordActivity.class);
                UIUtils.startActivity(intent);
                break;
        }
    }

    /**
     * Pager adapter that creates one full-size, center-cropped ImageView per product image and
     * keys each page by that view.
     */
    private static class DetailPagerAdapter extends PagerAdapter{
        List<DetailGoodsBean.ProductDetailBean.ProductImageListBean> productImageList;
        public DetailPagerAdapter(List<DetailGoodsBean.ProductDetailBean.ProductImageListBean> productImageList){
            this.productImageList = productImageList;
        }
        @Override
        public int getCount() {
            // processData only creates this adapter for a non-empty list, so the count here is at
            // least one.
            return productImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches instantiateItem, which returns the view itself as the page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            // Any exception while building the path or starting the load is printed, and the
            // ImageView is still added, so that page simply shows no image.
            try {
                LogUtils.i(productImageList.get(position).getStoreId()+"/product/show/thumb800_800/"+productImageList.get(position).getShowImg());
                // The path joins the store id and the image file name under the 800x800 thumbnail
                // folder; for example, store id 5 and "a.jpg" give
                // upload/store/5/product/show/thumb800_800/a.jpg.
                ImageLoader.getInstance().displayImage("http://www.decor-store.example/upload/store/"+productImageList.get(position).getStoreId()+"/product/show/thumb800_800/"+productImageList.get(position).getShowImg(), imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added and returned for this position.
            container.removeView((View) object);
        }
    }
    /**
     * The id is stored before the request, so the share link and other holders reading "pro_pid"
     * switch to this product even if the request fails.
     */
    public static void getNewData(String url, String pid){
        ShareUtil.saveStringData(UIUtils.getContext(),"pro_pid",pid);
        RequestParams params = new RequestParams();
        params.addBodyParameter("pid",pid);
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("--========"+responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString coerces a numeric code to text, so both 1 and "1" pass; a missing
                    // "code" key throws and lands in the catch below.
                    String code = jsonObject.getString("code");
                    if ("1".equals(code)) {
                        processData(responseInfo.result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

	private static void processData(String result) {
        // The full response is parsed a second time into the bean, and its numeric code is checked
        // again.
        DetailGoodsBean detailGoodsBean= GsonUtils.jsonToBean(result,DetailGoodsBean.class);
        if(detailGoodsBean.getCode() == 1) {
            LogUtils.i(")))))"+detailGoodsBean.getProductDetail().getProductImageList().size());
            shareName = detailGoodsBean.getProductDetail().getProductInfo().getName();
            detai_fragment_tv_1.setText(detailGoodsBean.getProductDetail().getProductInfo().getName());
            // The "#0.00" pattern always gives two decimals and at least one integer digit, so
            // 12.5 becomes ¥12.50 and 0.5 becomes ¥0.50.
            detai_fragment_tv_2.setText("¥" + new DecimalFormat("#0.00").format(detailGoodsBean.getProductDetail().getProductInfo().getShopPrice()));
            // The count sits between the two fixed texts; for example, 36 gives 交易数量36笔.
            detail_sale_count.setText("交易数量"+detailGoodsBean.getProductDetail().getProductInfo().getSaleCount()+"笔");
            // An empty image list leaves the pager on its previous adapter, or on none if nothing
            // was loaded yet.
            if(detailGoodsBean.getProductDetail().getProductImageList().size() != 0 ){
                productImage = detailGoodsBean.getProductDetail().getProductImageList();
                detailPagerAdapter = new DetailPagerAdapter(detailGoodsBean.getProductDetail().getProductImageList());
                detail_fragment_layout_viewpager.setAdapter(detailPagerAdapter);
            }
        }
	}


    /**
     * Handles taps on the share popup items; it builds the image and target links fresh on every
     * tap.
     */
    private View.OnClickListener itemClick = new View.OnClickListener(){
        private String shareUrl;
        private String targetUrl;

        @Override
        public void onClick(View v) {
            // When no image list is known, shareUrl keeps its earlier value, which is null before
            // any image was seen.
            if(productImage != null && productImage.size() != 0){
                // Uses the 100x100 thumbnail of the first image, built the same way as the pager
                // paths.
                shareUrl = "http://www.decor-store.example/upload/store/"+productImage.get(0).getStoreId()+"/product/show/thumb100_100/"+productImage.get(0).getShowImg();
            }
            // The target link is the stored id plus ".html", so it follows the last id saved by
            // getNewData.
            targetUrl="http://www.decor-store.example/"+ShareUtil.getStringData(UIUtils.getContext(), "pro_pid", "")+".html";
            UMImage image = new UMImage(UIUtils.getContext(),shareUrl);
            // The popup is dismissed before dispatching, for every item, including those that only
            // show a toast.
            sharePopUpWindow .dismiss();
            switch (v.getId()) {
                case R.id.share_wechat:

                    UIUtils.showToastSafe("正在开发中...");
                    break;
                case R.id.share_peng_you_quan:

                    UIUtils.showToastSafe("正在开发中...");
                    break;
                case R.id.share_qq:
                    // The QQ share sets a target link, while the QZONE branch below sends only
                    // text, title and image.
                    new ShareAction(BaseActivity.getForegroundActivity()).setPlatform(SHARE_MEDIA.QQ)//传入平台
                            .setCallback(umShareListener)//回调监听器
                            .withText("我在家装优选发现了一个不错的商品,赶快来抢购吧!")//分享内容
                            .withMedia(image)
                            .withTargetUrl(targetUrl)
                            .withTitle(shareName)
                            .share();
                    break;
                case R.id.share_qq_zone:
                    new ShareAction(BaseActivity.getForegroundActivity()).setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(umShareListener)
                            .withText("我在家装优选发现了一个不错的商品,赶快来抢购吧!")
                            .withTitle(shareName)
                            .withMedia(image)
                            .share();
                    break;
                case R.id.share_xin_lang:

                    UIUtils.showToastSafe("正在开发中...");
                    break;
                case R.id.share_copy_href:

                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) UIUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
// 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText(null, targetUrl);
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    // The success toast appears only if the clipboard reports a primary clip after
                    // the write.
                    if(cm.hasPrimaryClip()) {
                        UIUtils.showToastSafe("复制成功");
                    }

                    break;


            }
        }
    };
    /**
     * Receives share outcomes from the share actions above and shows one toast per result, error
     * or cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.i("platform"+platform);

            // The platform's enum name separates a favorite result from an ordinary share, and
            // each gets its own toast text.
            if(platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(UIUtils.getContext(),platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(UIUtils.getContext(),platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(UIUtils.getContext(),platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if(t!=null){
                LogUtils.i("throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(UIUtils.getContext(),platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
