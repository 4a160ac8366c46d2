/*
 * Renders one five-star rating row for the review screen and reports taps back to the
 * EvaluateActivity it was given. The constructor stores the row index and the activity, then
 * inflates at once, so getRootView is ready for the caller to add to its layout. Tapping star n
 * sends addStarts(index, n) to the activity and then redraws the stars so that the first n are
 * filled and the rest are empty. The index also picks the row's label.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.EvaluateActivity;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;

public class EvaluateStartHolder implements View.OnClickListener {

    private View view;
    private int index;

    private EvaluateActivity instence;
    private TextView dppf;
    private TextView text;
    private ImageView start1;
    private ImageView start2;
    private ImageView start3;
    private ImageView start4;
    private ImageView start5;

    /**
     * The index identifies this row to the activity in every addStarts call, and it also picks the
     * label in initView.
     */
    public EvaluateStartHolder(int index, EvaluateActivity instence) {
        this.index = index;
        this.instence = instence;

        initView();
    }


    protected  void initView(){
        // Five identical listeners are registered, and onClick tells the stars apart only by view
        // id.
        view = UIUtils.inflate(R.layout.view_addstarts);
        //当前评论的打分
        dppf = (TextView)view.findViewById(R.id.dppf);
        text = (TextView)view.findViewById(R.id.text);
        start1 = (ImageView)view.findViewById(R.id.start1);
        start2 = (ImageView)view.findViewById(R.id.start2);
        start3 = (ImageView)view.findViewById(R.id.start3);
        start4 = (ImageView)view.findViewById(R.id.start4);
        start5 = (ImageView)view.findViewById(R.id.start5);

        start1.setOnClickListener(this);
        start2.setOnClickListener(this);
        start3.setOnClickListener(this);
        start4.setOnClickListener(this);
        start5.setOnClickListener(this);
        // Index values 0 to 3 have labels; any other value leaves the label text from the layout.
        switch (index){
            case 0://商品评分
                text.setText("商品评分");
                break;
            case 1://描述相符
                // Only row 1 makes the dppf view visible; the other rows leave its layout
                // visibility unchanged.
                dppf.setVisibility(View.VISIBLE);
                text.setText("商品描述");
                break;
            case 2://物流服务

                text.setText("物流服务");
                break;
            case 3://服务态度

                text.setText("服务态度");
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // The activity is told about the score before the icons change, so it records the value
        // even though this row draws the stars itself.
        switch (view.getId()){
            case R.id.start1:
                instence.addStarts(index,1);
                setStar(1);
                break;
            case R.id.start2:
                instence.addStarts(index, 2);
                setStar(2);
                break;
            case R.id.start3:
                instence.addStarts(index, 3);
                setStar(3);
                break;
            case R.id.start4:
                instence.addStarts(index, 4);
                setStar(4);
                break;
            case R.id.start5:
                instence.addStarts(index, 5);
                setStar(5);
                break;
        }
    }

    public View getRootView() {
        return view;
    }
    /**
     * Fills stars 1 to star and empties the rest; for example, 3 gives three filled and two empty
     * stars, and a value outside 1 to 5 changes nothing.
     */
    private void setStar(int star){
        switch (star){
            case 1:
                start1.setImageResource(R.drawable.shixinxingxing);
                start2.setImageResource(R.drawable.kongxinxingxing);
                start3.setImageResource(R.drawable.kongxinxingxing);
                start4.setImageResource(R.drawable.kongxinxingxing);
                start5.setImageResource(R.drawable.kongxinxingxing);

                break;
            case 2:
                start1.setImageResource(R.drawable.shixinxingxing);
                start2.setImageResource(R.drawable.shixinxingxing);
                start3.setImageResource(R.drawable.kongxinxingxing);
                start4.setImageResource(R.drawable.kongxinxingxing);
                start5.setImageResource(R.drawable.kongxinxingxing);
                break;
            case 3:
                start1.setImageResource(R.drawable.shixinxingxing);
                start2.setImageResource(R.drawable.shixinxingxing);
                start3.setImageResource(R.drawable.shixinxingxing);
                start4.setImageResource(R.drawable.kongxinxingxing);
                start5.setImageResource(R.drawable.kongxinxingxing);
                break;

            case 4:
                start1.setImageResource(R.drawable.shixinxingxing);
                start2.setImageResource(R.drawable.shixinxingxing);
                start3.setImageResource(R.drawable.shixinxingxing);
                start4.setImageResource(R.drawable.shixinxingxing);
                start5.setImageResource(R.drawable.kongxinxingxing);

                break;
            case 5:
                start1.setImageResource(R.drawable.shixinxingxing);
                start2.setImageResource(R.drawable.shixinxingxing);
                start3.setImageResource(R.drawable.shixinxingxing);
                start4.setImageResource(R.drawable.shixinxingxing);
                start5.setImageResource(R.drawable.shixinxingxing);
                break;

        }

    }
}
