/*
 * Shows a read-only information question made of a text and any number of images. loadData reads a
 * JSON array of image URLs from the first option's imgs and adds them to strings before calling
 * the superclass, so options built afterwards can see them. Each InfoOption shows the "data" entry
 * of its option's otherData, then adds a vertical list of images loaded with Glide below the text.
 * It collects no input: getValue returns a shared value only for one marked text, and setAnswer
 * only records skip state and the qid.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.ViewIdGenerator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InfoBox extends QuestionBoxView {


    /**
     * Never throws, so this question never fails validation.
     */
    @Override
    public void checkAnswer() throws QuestionException {
    }

    private static final String TAG = "InfoBox";
    public boolean flag = false;
    //创建存放imageurl的LIST
    List<String> strings = new ArrayList<>();
    /**
     * This field and the ones up to mImageId are shared by all options of the box; each added
     * image overwrites lp, mImageView and mImageId.
     */
    private LinearLayout.LayoutParams lp;
    private ImageView mImageView;
    private LinearLayout linearLayout;
    private RelativeLayout.LayoutParams llp;
    private int mImageId = 0;

    public InfoBox(Context context) {
        super(context);
    }

    public InfoBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InfoBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void loadData(Question question, List<QuestionAnswer> answers) {

        if (question.getOptions() != null && question.getOptions().size() > 0) {
            List<Option> option = question.getOptions();

            // Only the first option's imgs are read, even when the question has several options.
            if (!TextUtils.isEmpty(option.get(0).getImgs())){
                JSONArray jaImg = JSON.parseArray(question.getOptions().get(0).getImgs());
                if (jaImg!=null&&jaImg.size()>0){
                    for (int j = 0; j <jaImg.size() ; j++) {
                        // Each array element's string form is used as the image URL.
                        String imgurl=jaImg.get(j).toString();
                        Log.e(TAG,"jaImg"+imgurl);
                        strings.add(imgurl);

                    }

                }


            }

        }


        // Called after collecting URLs, so that options created from here on can see them.
        super.loadData(question, answers);
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new InfoOption(option, getActionManage());
    }

    protected class InfoOption extends QuestionOption {
        protected TextView tvQuestionInfo;
        protected String tvQuestionInfoString;

        /**
         * Requires otherData to hold a "data" entry; a missing map or key throws here.
         */
        public InfoOption(Option option, ActionManage actionManage) {
            super(option, actionManage);
            rootView = (RelativeLayout) View.inflate(getContext(), R.layout.question_info, null);
            flag=false;
            Map<String, Object> othorData = option.getOtherData();
            tvQuestionInfo=(TextView) rootView.findViewById(R.id.tv_question_info);
            tvQuestionInfoString=othorData.get("data").toString();
            tvQuestionInfo.setText(othorData.get("data").toString());

            //xml中使用RelativeLayout来实现下面的图片使用LinearLayout
            //如果设有图片则strings不为空
            if (strings!=null &&strings.size()>0){

                //新建LinearLayout
                linearLayout= new LinearLayout(getContext());

                //设置布局
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                llp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                llp.addRule(RelativeLayout.BELOW,R.id.tv_question_info); //将LinearLayout放在原本文字的下面
                rootView.addView(linearLayout,llp);
                //遍历strings，为每张图片调用AddImageViews

                for (String s : strings) {
                    // Images appear top to bottom in the order of the JSON array.
                    AddImageViews(s);
                }


            }



        }



        /**
         * Adds one image view to the shared vertical layout. Glide fills the view later, so the
         * view is empty until its image has loaded.
         */
        private void AddImageViews(String s) {
            //可以设置组件宽和高
            lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );


            mImageView = new ImageView(InfoBox.this.getContext());
            // A generated id keeps the images added here from sharing an id.
            mImageId = ViewIdGenerator.generateViewId();
            mImageView.setId(mImageId);
            //利用Glide将图片显示在ImageView中。
            Glide.with(InfoBox.this.getContext()).load(s).into(mImageView);
            //然后再把具体的view加到布局里面去。
            linearLayout.addView(mImageView,lp);



        }


        @Override
        protected boolean getIsSkip() {
            return flag;
        }
        @Override
        protected void setCheck() {

        }
        /**
         * Returns the shared static questionInfoString only when the text contains the fixed
         * marker phrase and that string is non-empty; otherwise it returns null.
         */
        @Override
        protected String getValue() {
            Log.e("infogetValue",tvQuestionInfo.getText().toString());
            if(tvQuestionInfo.getText().toString().contains("B2我们希望能够访问您家中年龄从大到小排行第")){
                if(!QuestionBoxView.questionInfoString.equals("")){
                    Log.e("infogetValue",QuestionBoxView.questionInfoString);
                    return QuestionBoxView.questionInfoString;
                }else {
                    return null;
                }
            }else {
                return null;
            }
        }

        @Override
        protected String getTitle() {
            // The full info text serves as the answer title.
            return tvQuestionInfo.getText().toString();
        }

        @Override
        protected String getTitno() {
            return null;
        }

        @Override
        protected String getQid() {
            return option.getQoId();
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {
            // The text is not restored from the answer; only skip state and the qid are applied.
            if (answer != null && answer.isSkip()) {
                flag = true;
            }
            if (answer != null) {
                answer.setQid(getQid());
            }
        }

    }
}
