/*
 * Lets the user review a purchased item with four star ratings, a text message, an anonymity
 * toggle and optional photos, then posts it all as one review. Photos picked from the gallery
 * appear in the grid at once and are uploaded on a background thread. The handler writes each
 * returned server path back next to its URI in the two parallel lists. doEvaluate checks that the
 * text and all four ratings are present, joins the uploaded paths and posts the form. On success
 * it returns the list position to the caller and closes.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.Final;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyGridview;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.application.utils.UploadUtil;
import com.brirozo.zhuangshiyigou.holder.EvaluateStartHolder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品评价页
 */
public class EvaluateActivity extends BaseActivity {
    private ImageView iv_product,anonymous;
    private EditText edittext;
    private MyGridview add_photo;
    private LinearLayout add_starts;
    private Context context;
    /**
     * url is overwritten in init with the product image address from the launching intent.
     */
    private String IP=new Final().IP,URL=IP+"/api/ucenter/getorderlistt",tokenurl=IP+"/api/Common/gettoken",url="";
    /**
     * oid, recordid and position come from the intent and fall back to -1 when an extra is
     * missing. isanonymous starts at 1, is toggled between 1 and 0 by the anonymous icon, and is
     * sent as is.
     */
    private int oid,recordid,position,isanonymous=1;
    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    private final int PICKFROMGALLERY=1000;
    /**
     * photo_list holds picked image URIs for the preview grid. photo_path_list holds, at the same
     * index, the path the server returned for that image, or "" while its upload runs or after it
     * failed.
     */
    private ArrayList<String> photo_list,photo_path_list;
    /**
     * Wraps photo_list itself, so every change to that list needs notifyDataSetChanged before the
     * grid shows it.
     */
    private AddPhotoAdapter adapter;
    /**
     * Created on the main thread with the activity, so upload results posted from the worker
     * thread are handled on the UI thread. what 1 carries the picked URI and its server path, -1
     * means no reply, 0 means the server rejected the image.
     */
    private Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                // The path goes to the first photo of that URI still without one; a photo deleted
                // meanwhile gets none.
                String[] picked=(String[]) msg.obj;
                for(int i=0;i<photo_list.size();i++)
                    if(photo_list.get(i).equals(picked[0])&&photo_path_list.get(i).length()==0){
                        photo_path_list.set(i,picked[1]);
                        break;
                    }
            }else if(msg.what==-1) {
                UIUtils.showToastSafe("无法连接服务器！");
            }else{
                UIUtils.showToastSafe("上传失败！");
            }
        }
    };
    @Override
    protected void initView() {
        setContentView(R.layout.activity_evaluate);
        iv_product = (ImageView) findViewById(R.id.iv_product);
        edittext = (EditText) findViewById(R.id.edittext);
        add_photo= (MyGridview) findViewById(R.id.add_photo);
        add_photo.setVerticalSpacing(15);
        add_starts= (LinearLayout) findViewById(R.id.add_starts);
        anonymous= (ImageView) findViewById(R.id.anonymous);
        anonymous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the value between 1 and 0 and swaps the icon to match. The
                // checked image stands for 1.
                if(isanonymous==1){
                    isanonymous=0;
                    anonymous.setImageResource(R.drawable.shopping_cart_none_check);
                }else{
                    isanonymous=1;
                    anonymous.setImageResource(R.drawable.shopping_cart_checked);
                }
            }
        });
        // Holders 0 to 3 fill starts[0..3], which doEvaluate sends as star, descriptionstar,
        // shipstar and servicestar, so this order is fixed.
        add_starts.addView(new EvaluateStartHolder(0,this).getRootView());
        add_starts.addView(new EvaluateStartHolder(1,this).getRootView());
        add_starts.addView(new EvaluateStartHolder(2,this).getRootView());
        add_starts.addView(new EvaluateStartHolder(3,this).getRootView());
    }

    @Override
    protected void init() {
        // Sets the adapter on add_photo, which initView looks up, so this must run after initView.
        context=this;
        Intent intent = getIntent();
        photo_list=new ArrayList<>();
        photo_path_list=new ArrayList<>();
        adapter=new AddPhotoAdapter(context,photo_list);
        add_photo.setAdapter(adapter);
        oid=intent.getIntExtra("oid",-1);
        recordid=intent.getIntExtra("recordid",-1);
        url= intent.getStringExtra("url");
        position=intent.getIntExtra("position",-1);
        // An empty address leaves the product image unset.
        if (url.length()>0)
            Glide.with(context).load(url).into(iv_product);
        add_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the trailing add cell, whose index equals the photo count, opens the
                // picker. Taps on photos do nothing here.
                if(i==photo_list.size())
                    showDialog();
            }
        });
    }
    private void showDialog() {
        // The chooser has a single entry, and picking it starts the gallery request.
        new AlertDialog.Builder(context).setTitle("上传图片").setItems(new String[] { "本地上传" }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getPicFromGallery();
            }
        }).show();
    }

    private void getPicFromGallery() {
        //跳转到系统相册
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");//相片类型
        // The picked image comes back through onActivityResult under PICKFROMGALLERY.
        startActivityForResult(intent, PICKFROMGALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case PICKFROMGALLERY:
                // With no returned intent nothing is added to either list and a failure toast is
                // shown.
                if(data==null) {
                    UIUtils.showToastSafe("获取图片失败！");
                    return;
                }
                // The URI and an empty path are appended together so both lists keep the same
                // index. The grid shows the photo before its upload has finished.
                photo_list.add(data.getData().toString());
                photo_path_list.add("");
                adapter.notifyDataSetChanged();
                //根据URI获取图片路径
                File file=MyAccountManagerActivity.getFileByUri(data.getData());
                //上传图片,并获取返回路径
                String auth = "Basic " + ShareUtil.getStringData(UIUtils.getContext(),"token","");
                // The URI string travels with the upload so the handler can match the reply to its
                // grid entry.
                upload(file, "https://shop.example/api/common/imgupload",auth,data.getData().toString());
                break;
        }
    }

    /**
     * Runs the blocking upload off the UI thread and reports only through handler messages,
     * because views must not be touched from this thread.
     */
    private void upload(final File file, final String url, final String auth, final String uri) {
        new Thread(){
            @Override
            public void run() {
                // A picked image that names no file cannot be uploaded.
                if(file==null){
                    handler.sendEmptyMessage(0);
                    return;
                }
                String json = UploadUtil.uploadFile(file, url,auth);
                Message msg=new Message();
                if(json!=null){
                    try {
                        JSONObject obj=new JSONObject(json);
                        // A reply with code 1 must carry path. Any other code posts what 0, which
                        // the handler shows as a failed upload.
                        int code=obj.getInt("code");
                        if(code==1){
                            String path=obj.getString("path");
                            msg.obj=new String[]{uri,path};
                            msg.what=1;
                            handler.sendMessage(msg);
                        }else handler.sendEmptyMessage(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // A null result from uploadFile is reported as no connection (-1).
                    handler.sendEmptyMessage(-1);
                }
            }
        }.start();
    }
    /**
     * One slot per rating row, holding -1 until that row reports its count through addStarts.
     */
    private int[] starts={-1,-1,-1,-1};

    /**
     * Called by the rating holders with their own index, 0 to 3. An index outside that range
     * throws ArrayIndexOutOfBoundsException.
     */
    public void addStarts(int index , int count){
        starts[index]=count;
    }

    /**
     * Validates the input, builds the form and posts it. Each failed check shows a toast and sends
     * nothing.
     */
    public void doEvaluate(View view) {
        String message=edittext.getText().toString();
        StringBuffer files=new StringBuffer();

        // Only spaces are stripped, so "   " counts as empty and is rejected, while " a " passes.
        if(message.replace(" ","").length()!=0){
            // The first rating still at -1 stops the submit, so all four must be set.
            for(int i=0;i<starts.length;i++)
                if(starts[i]==-1){
                    UIUtils.showToastSafe("请给出完整评价喔~");
                    return;
                }
            if(photo_path_list.size()>0){
                // Joins the server paths with "|" and no trailing separator, so ["a.jpg","b.jpg"]
                // gives "a.jpg|b.jpg"; photos without a path are left out. With no photos the
                // field is sent as an empty string.
                for(int i=0;i<photo_path_list.size();i++){
                    if(photo_path_list.get(i).length()==0)
                        continue;
                    if(files.length()>0)
                        files.append("|");
                    files.append(photo_path_list.get(i));
                }
            }

            RequestParams params = new RequestParams();
            // uid comes from the stored login, and oid and recordid come from the launching
            // intent.
            params.addBodyParameter("uid", ShareUtil.getStringData(UIUtils.getContext(),"user_id",""));
            params.addBodyParameter("oid", ""+oid);
            params.addBodyParameter("recordid", ""+recordid);
            params.addBodyParameter("star", ""+starts[0]);
            params.addBodyParameter("message", message);
            params.addBodyParameter("ip", "android-1");
            params.addBodyParameter("isanonymous", ""+isanonymous);
            params.addBodyParameter("reviewavatar", files.toString());
            params.addBodyParameter("descriptionstar", ""+starts[1]);
            params.addBodyParameter("servicestar", ""+starts[3]);
            params.addBodyParameter("shipstar", ""+starts[2]);


            MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/ucenter/reviewproductandstore", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.i(responseInfo.result);
                    String json=responseInfo.result;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if(jsonObject.getInt("code")==1) {
                            UIUtils.showToastSafe("提交评价成功！");
                            // Result code 1 together with position tells the caller which entry
                            // was reviewed.
                            setResult(1, new Intent().putExtra("position",position));
                            finish();
                        }else if(jsonObject.getInt("code")==0){
                            UIUtils.showToastSafe(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    UIUtils.showToastSafe("无法连接服务器！");
                }
            });
        }else UIUtils.showToastSafe("请填写评价喔~");
    }

    public void goBack(View view) {
        finish();
    }
    /**
     * Backs the photo grid with the URIs in photo_list plus one trailing add cell.
     */
    class AddPhotoAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> data;

        public AddPhotoAdapter(Context context, ArrayList<String> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            // One more than the photo count for the add cell. For example, two photos give three
            // cells, with the add cell at index 2.
            return data.size()+1;
        }

        @Override
        public Object getItem(int i) {
            // Cells read their data by index from the list directly, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh view is inflated for every cell instead of reusing the recycled one, so each
            // cell's visibility starts from the layout.
            view = LayoutInflater.from(context).inflate(R.layout.item_addphoto, null);
            ImageView imageView= (ImageView)view.findViewById(R.id.photo);
            ImageView close= (ImageView)view.findViewById(R.id.close);
            RelativeLayout camera= (RelativeLayout)view.findViewById(R.id.layout1);

            // The add cell hides the delete icon. Photo cells hide the camera placeholder and load
            // their URI.
            if(i==data.size()){
                close.setVisibility(View.GONE);
            }else{
                camera.setVisibility(View.GONE);
                Glide.with(context).load(Uri.parse(data.get(i))).into(imageView);
            }
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes index i from both lists together so they stay aligned, then redraws
                    // the grid.
                    photo_list.remove(i);
                    photo_path_list.remove(i);
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }
}
