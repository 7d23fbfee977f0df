/*
 * Shows a rating question as one row per option, each with a title, a SeekBar score, a number
 * label and a checkbox for refusing to rate, and turns low scores into follow-up questions. The
 * base view builds rows through createOption, and each row reports its state to the base view as a
 * string from getValue. After the base check passes, checkAnswer pairs each answer by index with
 * an entry of the question's feature JSON. Each paired reason question is put on the hide list,
 * and only those whose score falls under the entry's limit go on the show list.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.SvaApplication;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GradeBoxTest extends QuestionBoxView {


    public GradeBoxTest(Context context) {
        super(context);
    }

    public GradeBoxTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradeBoxTest(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GradeBoxTest(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Belongs to the enclosing view, so every row shares it: each GradeOption constructor resets
     * it to false, and setAnswer sets it true for any skipped answer.
     */
    public boolean flag = false;
    @Override
    protected QuestionOption createOption(Option opton) {
        return new GradeOption(opton, getActionManage(), getContext());
    }


    @Override
    public void loadData(Question question, List<QuestionAnswer> answer) {
        super.loadData(question, answer);
    }
    // 检查打分结果，是否有低于设定分数的，如果有，则弹出隐藏题
    @Override
    public void checkAnswer() throws QuestionException {
        // The base check runs first, so its exception stops the low-grade evaluation.
        super.checkAnswer();
        if (!TextUtils.isEmpty(question.getFeature())) {
            List<QuestionAnswer> answer = getAnswers();
            // 先从所有题目中清空掉隐藏题，然后再根据条件加入题目qid
            if (answer == null || answer.size() <= 0) return;
            examManage.setLowGradeReasonQidsShow(null);
            examManage.addLowGradeReasonQidsHide(null);
            // Expects an object whose "setting" array holds entries with "reason_qid" and "limit".
            // Entry i is matched with answer i, so their order must agree with the option order.
            JSONObject json = JSONObject.parseObject(question.getFeature());
            JSONArray qids = json.getJSONArray("setting");
            List<String> arrayCountGradeReason = new ArrayList<String>();
            if (qids != null && qids.size() > 0) {
                for (int i = 0; i < qids.size(); i++) {
                    String qid = ((JSONObject)qids.get(i)).getString("reason_qid");
                    // Each reason question is hidden even when it has no matching answer, so only
                    // indexes below the answer count can be shown.
                    examManage.addLowGradeReasonQidsHide(qid);
                    if (answer.size() > i) {
                        String value = answer.get(i).getValue();
                        String limit = ((JSONObject)qids.get(i)).getString("limit");
                        // A limit of "false" turns the check off for that entry. For example,
                        // limit "3" and answer "2" give lessGrade true, so that reason question is
                        // shown, while "3" or "拒答" would not be.
                        if (!limit.equals("false") && lessGrade(value, Integer.parseInt(limit))) {
                            arrayCountGradeReason.add(qid);
                        }
                    }
                }
            }
            // Set after the loop, so the show list holds only questions found in this pass.
            examManage.setLowGradeReasonQidsShow(arrayCountGradeReason);
        }
    }

    /**
     * The two marker strings from getValue never count as low; any other value is parsed as a
     * whole number and compared strictly.
     */
    private boolean lessGrade(String grade, int standerGrade) {
        if (!grade.equals("拒答") && !grade.equals("请打分")) {
            int gradeNumber = Integer.parseInt(grade);
            if (gradeNumber < standerGrade) return true;
            else return false;
        }
        return false;
    }

    protected class GradeOption extends QuestionOption{

        protected final TextView tvTitle;
        protected final TextView tvNum;
        protected  final SeekBar progressBar;
        protected  final CheckBox cb;
        /**
         * Defaults apply when no data string is given: a 1 to 5 scale with limit 0.
         */
        private int limit = 0;
        private int start = 1;
        private int end = 5;

        public GradeOption(Option opton, ActionManage actionManage, Context context) {
            super(opton,actionManage);
            rootView = (RelativeLayout) View.inflate(context, R.layout.question_grade_test,null);
            flag = false;
            tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            tvNum = (TextView)rootView.findViewById(R.id.tvNum);
            progressBar = (SeekBar) rootView.findViewById(R.id.progressbar_grade);
            cb = (CheckBox) rootView.findViewById(R.id.cb_grade);
            // An empty bitmap removes the standard check mark, so the selector drawable set on the
            // left carries the checked look.
            cb.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            Drawable drawable = getResources().getDrawable(R.drawable.ques_check_select);
            if (drawable != null) {
                drawable.setBounds(0, 0, (int)SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrix70width), (int)SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrix70height));
                cb.setCompoundDrawables(drawable, null, null, null);
                cb.setCompoundDrawablePadding(18);
            }
            // The data string is read as "start,end,flag,limit", for example "2,8,1,3" gives start
            // 2, end 8 and limit 3. A parse error is swallowed, so any values already parsed stay
            // and the rest keep their defaults.
            Object dataObj = opton.getOtherData().get("data");


            if (dataObj != null && !dataObj.toString().isEmpty()){
                try{
                    String[] sdata = dataObj.toString().split(",");
                    if (sdata.length > 2) {
                        start = Integer.parseInt(sdata[0]);
                        end = Integer.parseInt(sdata[1]);
                        sdata[2].equals("1");
                        limit = Integer.parseInt(sdata[3]);
                    }
                } catch (Exception e){

                }
            }
            // The scale top is capped at 10, and the user is told about the change.
            if(end>10){
                NewToast.makeText( "设置的最高评分数超过了10，已自动转为10");
                end=10;
            }
            // The bar runs from 0 to end; values under start are refused by the change listener
            // below.
            progressBar.setMax(end);

            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking the box moves the bar, which calls the change listener while the
                    // box is checked, so the progress ends at 0 either way and the bar is locked.
                    if (isChecked){
                        Log.e("start","start="+start);
                        if (start> 1){
                        progressBar.setProgress(start);
                        }else {
                            progressBar.setProgress(0);
                        }
                        tvNum.setText("0");
                        progressBar.setEnabled(false);

                    }else{
                        progressBar.setEnabled(true);
                    }
                }
            });
            // A one-element array lets the anonymous listener keep the last accepted score between
            // calls.
            final int[] ratingNum = {start};
            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (cb.isChecked()){
                        seekBar.setProgress(0);
                    }else {
                        // A value under start snaps back to the last accepted score, with a toast
                        // naming the range. For example, with start 2, dragging to 1 returns the
                        // bar to the previous value.
                        if(progress>=start){
                            ratingNum[0] = progress;
                            tvNum.setText(Integer.toString(progress));
                        }else{
                            seekBar.setProgress(ratingNum[0]);
                            NewToast.makeText("评分必须在"+start+"到"+end+"之间");
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            tvTitle.setText(opton.getTitle());
            tvNum.setText("0");
        }

        @Override
        protected boolean getIsSkip() {
            return flag;
        }

        @Override
        protected String getValue() {
            // A checked box wins over the bar. Progress 0 means nothing was rated; any other
            // progress is sent as its number, and checkAnswer reads these strings.
            String value = null;
            if (cb.isChecked()){
                value = "拒答";
            }else if(progressBar.getProgress() == 0){
                value = "请打分";
            }else{
                value = String.valueOf(progressBar.getProgress());
            }
            Log.e("value","value="+value);
            return value;
        }

        @Override
        protected String getTitle() {
            return tvTitle.getText().toString();
        }

        @Override
        protected String getQid() {
            return option.getQoId();
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {
            String value;
            // Restores only when the saved title equals this row's title. A refusal locks the bar
            // and checks the box, and a number such as "3.7" is cut to 3; an unparsable value
            // resets the bar to 0.
            if (answer!=null && answer.getValue()!=null &&  getTitle()!=null && getTitle().equals(answer.getTitle())){

                value = answer.getValue();
                if (value!=null) {
                    Log.e("value1", "value1=" + value);
                    if (value.equals("拒答")) {
                        progressBar.setProgress(0);
                        progressBar.setEnabled(false);
                        cb.setChecked(true);
                    } else if (value.equals("请打分")) {
                        progressBar.setProgress(0);
                    } else {
                        Log.e("value2", "value2=" + value);
                        try {
                            float a = Float.parseFloat(value);
                            Log.e("value3", "value3=" + a);
                            progressBar.setProgress((int) a);
                        } catch (Exception e) {
                            progressBar.setProgress(0);
                        }
                    }
                }
            }
            // A skipped answer marks the shared flag, which getIsSkip then reports for every row.
            if (answer ==null || !answer.isSkip()) {
            }else{
                flag=true;
            }
            if (answer!=null) {
                // The answer is stamped with this option's id, even when its title did not match.
                answer.setQid(getQid());
            }
        }


        @Override
        protected void setCheck() {

        }


        @Override
        protected String getTitno() {
            return null;
        }

    }
}
