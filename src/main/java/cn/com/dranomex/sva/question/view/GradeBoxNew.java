/*
 * Builds a grading question whose rows each hold a title, a star rating and an optional "refuse"
 * checkbox. Each row reads its settings from the option's "data" string. It turns the control
 * state into an answer string (a whole number, "拒答" or "请打分") and can restore that state from a
 * saved answer. When the answer is checked, each row's score is compared by index with a per-row
 * limit from the question's feature JSON. The rows scored below their limit are handed to
 * examManage as the reason questions to show.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.kikt.view.CustomRatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 评分新题型
 */
public class GradeBoxNew extends QuestionBoxView {
    public GradeBoxNew(Context context) {
        super(context);
    }

    public GradeBoxNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradeBoxNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GradeBoxNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void loadData(Question question, List<QuestionAnswer> answers) {
        super.loadData(question, answers);
    }

    /**
     * One rating row. It has three rating controls, but only the stock RatingBar is made visible,
     * plus a live score label and a refuse checkbox. The values start, end, clearing and the
     * ratingNum array are shared by the listeners wired in the constructor, so they act as this
     * row's mutable state.
     */
    protected class GradeOption extends QuestionOption {
        protected final TextView tvTitle;
        //原始评分控件
        protected final RatingBar ratingBar;
        //自定义评分控件
        protected final CustomRatingBar ratingBar2;
        //自定义评分控件
        protected final CustomRatingBar ratingBar3;
        //实时评分显示
        protected final TextView ratingText;
        //拒答
        protected final CheckBox cb;
        /**
         * Fourth field of the data string; stays 0 when that field is absent or not an integer.
         */
        private int limit = 0;
        //起始值
        private int start = 1;
        //结束值
        private int end = 5;
        //恢复未打分答案时置为true
        private boolean clearing = false;
        /**
         * Ten numeric labels under the stars; setMaxView hides every one of them.
         */
        protected TextView rt1, rt2, rt3, rt4, rt5, rt6, rt7, rt8, rt9, rt10;

        public GradeOption(Option option, ActionManage actionManage, Context context) {
            super(option, actionManage);
            rootView = (RelativeLayout) View.inflate(context, R.layout.question_grade_new, null);
            // Starts as not skipped; setAnswer later copies the saved answer's skip state here.
            flag = false;
            tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            ratingBar = (RatingBar) rootView.findViewById(R.id.ratingbar_grade);
            ratingBar2 = (CustomRatingBar) rootView.findViewById(R.id.ratingbar_grade2);
            ratingBar2.setPadding(11);
            ratingBar3 = (CustomRatingBar) rootView.findViewById(R.id.ratingbar_grade3);
            ratingBar3.setPadding(11);
            ratingText = (TextView) rootView.findViewById(R.id.ratingtext_grade);
            cb = (CheckBox) rootView.findViewById(R.id.cb_grade);
            rt1 = (TextView) rootView.findViewById(R.id.ratingtext_grade_1);
            rt2 = (TextView) rootView.findViewById(R.id.ratingtext_grade_2);
            rt3 = (TextView) rootView.findViewById(R.id.ratingtext_grade_3);
            rt4 = (TextView) rootView.findViewById(R.id.ratingtext_grade_4);
            rt5 = (TextView) rootView.findViewById(R.id.ratingtext_grade_5);
            rt6 = (TextView) rootView.findViewById(R.id.ratingtext_grade_6);
            rt7 = (TextView) rootView.findViewById(R.id.ratingtext_grade_7);
            rt8 = (TextView) rootView.findViewById(R.id.ratingtext_grade_8);
            rt9 = (TextView) rootView.findViewById(R.id.ratingtext_grade_9);
            rt10 = (TextView) rootView.findViewById(R.id.ratingtext_grade_10);
            // A null-bitmap button drawable removes the stock checkbox indicator, so only the
            // compound drawable set below is shown.
            cb.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            Drawable drawable = getResources().getDrawable(R.drawable.grade_box_check);
            if (drawable != null) {
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(6, 6, (int) SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrix70width),
                        (int) SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrix70height));
                //设置checkbox图片大小
                cb.setCompoundDrawables(drawable, null, null, null);
                cb.setCompoundDrawablePadding(18);
            }


            // The refuse box is shown by default and is hidden only when the data string says
            // otherwise.
            boolean isShowSkip = true;

            Object obj = option.getOtherData().get("data");

            // Expected format is "start,end,skip[,limit]"; for example "2,7,0,3" gives start 2,
            // end 7, a hidden refuse box and limit 3. With fewer than three fields every default
            // (1, 5, shown) is kept. Fields are parsed in order, so a bad end value leaves start
            // already changed while end, skip and limit keep their defaults.
            if (obj != null && !obj.toString().isEmpty()) {//如果留空（程序中直接填上true,为了评分控件默认5）
                try {
                    String[] params = obj.toString().split(",");
                    if (params.length > 2) {
                        start = Integer.parseInt(params[0]);
                        end = Integer.parseInt(params[1]);
                        isShowSkip = params[2].equals("1");
                        try {
                            limit = Integer.parseInt(params[3]);
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                }
            }
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar2.setVisibility(View.GONE);
            ratingBar3.setVisibility(View.GONE);
            // The star count is capped at ten, so "1,12,1" shows ten stars and a toast; start is
            // never checked against end.
            if (end > 10) {
                NewToast.makeText("设置的最高评分数超过了10，已自动转为10");
                end = 10;
            }
            Log.i("start", "end:" + end);
            ratingBar.setNumStars(end);
            setMaxView(end);
            Log.i("start", "end2:" + end);

            // A step of 1 keeps ratings whole, which the int cast in getValue and the ".0"
            // stripping in the listener rely on.
            ratingBar.setStepSize(1);

            //监听拒答是否选中
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        //拒答选中显示设置初始值
                        ratingText.setVisibility(View.GONE);
                        ratingText.setText("");
                        Log.e("start", "start=" + start);
                        // For the stock bar this value goes through its change listener, which
                        // sees the checked box and replaces it with 0.
                        if (start > 1) {
                            ratingBar.setRating(start);
                            ratingBar2.setStars(start);
                            ratingBar3.setStars(start);
                        } else {
                            ratingBar.setRating(0);
                            ratingBar2.setStars(0);
                            ratingBar3.setStars(0);
                            Log.e("start", "12=" + ratingBar2.getStars());
                        }
                        ratingBar.setEnabled(false);
                        ratingBar2.setEnabled(false);
                        ratingBar3.setEnabled(false);
                    } else {
                        ratingText.setVisibility(View.GONE);
                        ratingBar.setEnabled(true);
                        ratingBar2.setEnabled(true);
                        ratingBar3.setEnabled(true);
                    }
                }
            });
            // A one-element array lets the anonymous listeners update it. It holds the last
            // accepted score, begins at start and is shared by all three controls' listeners.
            final float[] ratingNum = {(float) start};
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    //监听最后打分显示，最后显示确定显示小于的数
                    if (cb.isChecked() || clearing) {
                        // While refused or clearing, every change is forced to 0, so restoring an
                        // unscored answer does not hit the below-start rejection and its toast.
                        ratingBar.setRating(0);
                    } else {
                        // Scores below start are rejected by restoring the previous accepted
                        // value. A rating of 0 set programmatically, other than when an unscored
                        // answer is restored, also lands here and is replaced by ratingNum.
                        if (rating < start) {
                            ratingBar.setRating(ratingNum[0]);
                            NewToast.makeText("评分必须在" + start + "到" + end + "之间");
                        } else {
                            if (ratingBar.getVisibility() == View.VISIBLE) {
                                //显示评分值
                                ratingText.setVisibility(View.VISIBLE);
                            } else {
                                //隐藏评分值
                                ratingText.setVisibility(View.GONE);
                            }
                            //评分值
                            String star = "" + rating;
                            // Strips the float suffix for display, e.g. 4.0 becomes "4".
                            star = star.replace(".0", "");
                            ratingText.setText(star);
                            ratingNum[0] = rating;
                        }
                    }

                }

            });
            ratingBar2.setOnStarChangeListener(new CustomRatingBar.OnStarChangeListener() {
                @Override
                public void onStarChange(CustomRatingBar ratingBar, float star) {
                    //监听最后打分显示，最后显示确定显示小于的数
                    if (cb.isChecked() || clearing) {
                        ratingBar.setStars(0);
                    } else {
                        Log.e("ratingBarvvv", "star=" + star);
                        // A half-star value is doubled after rounding up and written back to the
                        // control. The halved value is then used for the check and the label. For
                        // example 2.5 becomes 6 on the bar, and 3.0 is compared with start and
                        // shown.
                        if (("" + star).contains(".5")) {
                            star = (float) ((star + 0.5) * 2);
                            ratingBar.setStars(star);
                            star = (float) (star / 2.0);
                        }
                        Log.e("ratingBarvvv", "ratingBar=" + ratingBar.getMax());
                        Log.e("ratingBarvvv", "ratingBar=" + ratingBar.getStars());
                        // The comparison uses the halved value, so with start 3 a raw 1.5 (bar set
                        // to 4, value 2) is rejected and the bar goes back to ratingNum.
                        if (star < start) {
                            ratingBar.setStars(ratingNum[0]);
                            NewToast.makeText("评分必须在" + start + "到" + end + "之间");
                        } else {
                            ratingText.setVisibility(View.VISIBLE);
                            //评分值
                            String ratingtext = "" + star;
                            ratingtext = ratingtext.replace(".0", "");
                            ratingText.setText(ratingtext);
                            ratingNum[0] = star;
                        }
                    }

                }
            });
            // Same handling as ratingBar2, applied to the third control.
            ratingBar3.setOnStarChangeListener(new CustomRatingBar.OnStarChangeListener() {
                @Override
                public void onStarChange(CustomRatingBar ratingBar, float star) {
                    //监听最后打分显示，最后显示确定显示小于的数
                    if (cb.isChecked() || clearing) {
                        ratingBar.setStars(0);
                    } else {
                        Log.e("ratingBarvvv", "star2=" + star);
                        if (("" + star).contains(".5")) {
                            star = (float) ((star + 0.5) * 2);
                            ratingBar.setStars(star);
                            star = (float) (star / 2.0);
                        }
                        Log.e("ratingBarvvv", "ratingBar2=" + ratingBar.getMax());
                        Log.e("ratingBarvvv", "ratingBar2=" + ratingBar.getStars());
                        if (star < start) {
                            ratingBar.setStars(ratingNum[0]);
                            NewToast.makeText("评分必须在" + start + "到" + end + "之间");
                        } else {
                            ratingText.setVisibility(View.VISIBLE);
                            //评分值
                            String ratingtext = "" + star;
                            ratingtext = ratingtext.replace(".0", "");
                            ratingText.setText(ratingtext);
                            ratingNum[0] = star;
                        }
                    }

                }
            });
            // Any third field other than exactly "1" hides the refuse box.
            if (!isShowSkip) {
                cb.setVisibility(View.GONE);
            } else {
                cb.setVisibility(View.VISIBLE);
            }
            tvTitle.setText(option.getTitle());
        }

        /**
         * Hides all ten labels whatever count is passed in.
         */
        private void setMaxView(int i) {
            rt1.setVisibility(View.GONE);
            rt2.setVisibility(View.GONE);
            rt3.setVisibility(View.GONE);
            rt4.setVisibility(View.GONE);
            rt5.setVisibility(View.GONE);
            rt6.setVisibility(View.GONE);
            rt7.setVisibility(View.GONE);
            rt8.setVisibility(View.GONE);
            rt9.setVisibility(View.GONE);
            rt10.setVisibility(View.GONE);
        }

        private void setStarView(int s) {
            switch (s) {
                case 1:

                    break;
            }

        }

        /**
         * Reports the skip state last set by the constructor or by setAnswer.
         */
        @Override
        protected boolean getIsSkip() {

            Log.e("getisskip:", "flag:" + flag);

            return flag;
        }

        @Override
        protected String getTitno() {
            return null;
        }

        @Override
        protected void setCheck() {

        }

        /**
         * Builds the answer string in priority order. A checked refuse box gives "拒答". Otherwise
         * the visible controls decide, and the third control's result wins when it is visible.
         * Since the constructor shows only the stock bar, a rating of 4 yields "4", and an
         * untouched bar yields "请打分".
         */
        @Override
        protected String getValue() {
            String value = "请打分";
            if (cb.isChecked()) {
                value = "拒答";
            } else {
                String barValue = "";
                if (ratingBar.getVisibility() == View.VISIBLE) {
                    if (ratingBar.getRating() != 0) {
                        barValue = String.valueOf((int) (ratingBar.getRating()));
                    } else {
                        // A zero rating counts as the score "0" only when the label is visible.
                        // The label is made visible only after the listener accepts a rating;
                        // otherwise the row is still unscored.
                        if (ratingText.getVisibility() == View.VISIBLE) {
                            barValue = String.valueOf((int) (ratingBar.getRating()));
                        } else {
                            barValue = "请打分";
                        }
                    }
                }
                Log.e("ratingBarvvv", "ratingBar2.getStars()=" + ratingBar2.getStars());
                if (ratingBar2.getVisibility() == View.VISIBLE) {
                    if (ratingBar2.getStars() != 0) {
                        // Raw stars map back to a score by (stars + 1) / 2 truncated, so 6 gives 3
                        // and 7 gives 4.
                        barValue = String.valueOf((int) ((ratingBar2.getStars() + 1) / 2));
                    } else {
                        barValue = "请打分";
                    }
                }
                // When the third control is visible but at 0, the value stays "请打分" whatever
                // barValue holds. When it is hidden, barValue is used, and that is "" if no
                // control is visible.
                if (ratingBar3.getVisibility() == View.VISIBLE) {
                    if (ratingBar3.getStars() != 0) {
                        value = String.valueOf((int) ((ratingBar3.getStars() + 1) / 2));
                    }
                } else {
                    value = barValue;
                }

            }
            Log.e("value", "value=" + value);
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

        /**
         * Restores control state only when the saved answer's title equals this row's title. The
         * skip flag and qid are applied whenever answer is non-null, even if the titles differ.
         */
        @Override
        public void setAnswer(QuestionAnswer answer) {
            if (answer != null && answer.getValue() != null) {
                if (getTitle() != null) {
                    if (getTitle().equals(answer.getTitle())) {
                        Log.e("setAnswersssssss", "answer=" + answer.getValue());
                        Log.e("setAnswersssssss", "gettit=" + getTitle());
                        Log.e("setAnswersssssss", "title=" + answer.getTitle());
                        String value = answer.getValue();
                        if (value != null) {
                            Log.e("value1", "value1=" + value);
                            if (value.equals("拒答")) {
                                ratingBar.setRating(0);
                                ratingBar.setEnabled(false);
                                ratingBar2.setStars(0);
                                ratingBar2.setEnabled(false);
                                ratingBar3.setStars(0);
                                ratingBar3.setEnabled(false);
                                // Checking the box fires its listener, which moves the controls to
                                // start or 0 and keeps them disabled.
                                cb.setChecked(true);
                            } else if (value.equals("请打分")) {
                                // Raising clearing around the resets makes each listener write 0
                                // instead of rejecting 0 as below start. It is lowered right after
                                // so later user ratings are validated again.
                                clearing = true;
                                ratingBar.setRating(0);
                                ratingBar2.setStars(0);
                                ratingBar3.setStars(0);
                                clearing = false;
                                ratingText.setVisibility(View.GONE);
                                ratingText.setText("");
                            } else {
                                Log.e("value2", "value2=" + value);

                                try {
                                    // The parsed number, e.g. "4" to 4.0, is set unchanged on all
                                    // three controls. Text that does not parse falls back to 0.
                                    Float setVal = Float.parseFloat(value);
                                    Log.e("value3", "value3=" + setVal);
                                    ratingBar.setRating(setVal);
                                    ratingBar2.setStars(setVal);
                                    ratingBar3.setStars(setVal);
                                }catch (Exception e){
                                    Float setVal = 0.0f;
                                    ratingBar.setRating(setVal);
                                    ratingBar2.setStars(setVal);
                                    ratingBar3.setStars(setVal);
                                }

                            }
                        }
                    }


                }
            }
            // A null answer leaves the current skip flag untouched.
            if (answer != null && answer.isSkip()) {
                flag = true;
            } else if (answer != null && !answer.isSkip()) {
                flag = false;
            }
            Log.e("setAnswersssssss", "flg=" + flag);
            if (answer!=null) {
                // Writes this option's qid into the caller's answer object.
                answer.setQid(getQid());
            }
        }
    }

    /**
     * Creates a rating row bound to this view's ActionManage and Context.
     */
    @Override
    protected QuestionOption createOption(Option option) {
        return new GradeOption(option, getActionManage(), getContext());
    }

    public boolean flag = false;

    /**
     * Runs the base checks first, so a QuestionException from them stops here. It then rebuilds
     * examManage's low-grade reason lists from the feature JSON, but only when both a feature
     * string and at least one answer exist.
     */
    @Override
    public void checkAnswer() throws QuestionException {
        super.checkAnswer();
        if (!TextUtils.isEmpty(question.getFeature())) {
            Log.e("gradetesttest", "question.getFeature():" + question.getFeature());
            List<QuestionAnswer> answers = getAnswers();
            if (answers != null && answers.size() > 0) {
                // Both reason lists are reset before the loop, so reasons from an earlier check do
                // not carry over.
                examManage.setLowGradeReasonQidsShow(null);
                examManage.addLowGradeReasonQidsHide(null);
                JSONObject jsonObject = JSONObject.parseObject(question.getFeature());
                JSONArray variablee = jsonObject.getJSONArray("setting");
                List<String> qidsToShow = new ArrayList<>();
                if (variablee != null && variablee.size() > 0) {
                    // Each "setting" entry is paired with the answer at the same index. Its
                    // reason_qid is always added to the hide list, even when there is no matching
                    // answer. It is added to the show list only when that answer scores below the
                    // entry's limit.
                    for (int i = 0; i < variablee.size(); i++) {
                        String qid = ((com.alibaba.fastjson.JSONObject) variablee.get(i)).getString("reason_qid");
                        examManage.addLowGradeReasonQidsHide(qid);
                        if (answers.size() > i) {
                            String gradevalue = answers
                                    .get(i)
                                    .getValue();
                            String grade = ((com.alibaba.fastjson.JSONObject) variablee.get(i)).getString("limit");
                            // A limit of "false" disables the comparison for that row. For
                            // example, limit "3" with an answer of "2" puts the entry's reason_qid
                            // in the show list.
                            if (!grade.equals("false")) {
                                int limitGrade = Integer.parseInt(grade);
                                Log.e("gradetesttest", "gradequestion:" + answers.get(i).getTitle());
                                Log.e("gradetesttest", "gradevalue:" + gradevalue);
                                Log.e("gradetesttest", "limitGrade:" + limitGrade);
                                boolean isLessGrade = lessGrade(gradevalue, limitGrade);
                                if (isLessGrade) {
                                    Log.e("gradetesttest", "true");
                                    qidsToShow.add(qid);
                                }
                            }
                        }

                    }

                }
                Log.e("gradetesttest", "qidsToShow:" + qidsToShow.toString());
                // The show list is replaced with this round's result, which is empty when no row
                // scored below its limit.
                examManage.setLowGradeReasonQidsShow(qidsToShow);
            }

        }
    }

    /**
     * Returns true only for a numeric score under the limit, e.g. "2" with limit 3. "拒答" and "请打分"
     * never count as low, and any other non-integer text throws NumberFormatException out of
     * checkAnswer.
     */
    private boolean lessGrade(String gradevalue, int limitGrade) {
        if (gradevalue.equals("拒答")) {
            return false;
        }
        if (gradevalue.equals("请打分")) {
            return false;
        }
        if (Integer.parseInt(gradevalue) < limitGrade) {
            return true;
        }
        return false;
    }
}
