/*
 * Shows a grade question whose options are arc seek bars read as whole-number grades, and after
 * answer checking works out which follow-up reason questions the exam manager should show. Each
 * option turns its arc progress into a text grade, which becomes its value. Skip state lives in
 * one flag on the box that every option reads and writes. checkAnswer runs the base check first,
 * then reads a "setting" array from the question's feature JSON and pairs setting entry i with
 * answer i by position. Every entry's reason_qid is registered as hidden, and the ones whose
 * answer falls below that entry's limit are gathered into the show list.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.king.view.arcseekbar.ArcSeekBar;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class GradeOnlyBox extends QuestionBoxView {
    /**
     * Skip state shared by the box and all of its options: getIsSkip on any option returns it,
     * setAnswer writes it, and each new option resets it to false, so the option built or restored
     * last decides it.
     */
    public boolean flag = false;

    public GradeOnlyBox(Context context) {
        super(context);
    }

    public GradeOnlyBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradeOnlyBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GradeOnlyBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Defers entirely to the base loading and only adds a log line.
     */
    @Override
    public void loadData(Question question, List<QuestionAnswer> answers) {
        super.loadData(question, answers);
        Log.e("GradeOnly", "111:");
    }

    /**
     * Recomputes the low-grade reason lists from scratch on each call; does nothing beyond the
     * base check when the question has no feature text or no answers yet.
     */
    @Override
    public void checkAnswer() throws QuestionException {
        // The base check runs first; if it throws a QuestionException, the reason lists are left
        // as they were.
        super.checkAnswer();
        if (!TextUtils.isEmpty(question.getFeature())) {
            List<QuestionAnswer> answers = super.getAnswers();
            if (answers != null && answers.size() > 0) {
                // The show list is cleared and a null is passed to the hide registration before
                // the settings loop adds this question's ids, so the lists start this pass from
                // that state.
                examManage.setLowGradeReasonQidsShow(null);
                examManage.addLowGradeReasonQidsHide(null);
                // The feature text must be a JSON object; a "setting" key that is missing or empty
                // leaves the show list empty.
                JSONObject json = JSONObject.parseObject(question.getFeature());
                JSONArray settingArray = json.getJSONArray("setting");
                List<String> showQids = new ArrayList<>();
                if (settingArray != null && settingArray.size() > 0) {
                    // Entry i of the settings is matched to answer i by position, not by id, so
                    // the settings order must follow the order in which the answers are returned.
                    for (int i = 0; i < settingArray.size(); i++) {
                        String perqid = ((JSONObject) settingArray.get(i)).getString("reason_qid");
                        // Every configured reason id goes to the hide registration, whether or not
                        // an answer exists for its position.
                        examManage.addLowGradeReasonQidsHide(perqid);
                        // Settings beyond the number of answers are registered as hidden but can
                        // never be shown.
                        if (answers.size() > i) {
                            String value = answers.get(i).getValue();
                            String limit = ((JSONObject) settingArray.get(i)).getString("limit");
                            // A limit of "false" turns the check off for that entry; any other
                            // limit goes through Integer.parseInt and so must be a decimal integer
                            // string. Example: settings
                            // [{reason_qid:"q7",limit:"6"},{reason_qid:"q8",limit:"false"}] with
                            // answer values "4" and "9" put q7 and q8 in hidden, and only q7 in
                            // the show list, because 4 is below 6 and the second entry is not
                            // checked.
                            if (!limit.equals("false") && lessGrade(value, Integer.parseInt(limit))) {
                                showQids.add(perqid);
                            }
                        }
                    }
                }
                // Published once after the loop, so the show list holds only the ids that passed
                // the check on this pass.
                examManage.setLowGradeReasonQidsShow(showQids);
            }
        }
    }

    /**
     * Each option of the question becomes a GradeOnlyOption, built with the base box's action
     * manager and context.
     */
    @Override
    protected QuestionOption createOption(Option option) {
        Log.e("GradeOnly", "222:");
        return new GradeOnlyOption(option, super.getActionManage(), super.getContext());
    }

    /**
     * Strictly below: a grade equal to the limit does not count as low. The two fixed text values
     * are never treated as low; any other grade must parse as an integer.
     */
    private boolean lessGrade(String grade, int limit) {
        return (!grade.equals("拒答") && !grade.equals("请打分") && Integer.parseInt(grade) < limit);
    }

    /**
     * An option rendered with an arc seek bar and eleven labels, tv0 to tv10. Its value is the
     * grade the arc is set to; its skip state is the one held in the outer flag.
     */
    protected class GradeOnlyOption extends QuestionOption {
        private int limit = 0;
        private int start = 1;
        private int end = 5;
        /**
         * Text form of the last arc progress; stays "" until the arc reports a change.
         */
        private String grade = "";
        protected final TextView tvTitle;
        protected final ArcSeekBar arcSeekBar;
        /**
         * The eleven grade labels from the inflated layout, one for each whole grade from 0 to 10.
         */
        protected TextView tv0, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10;

        /**
         * Builds the option's view from the question_grade_only layout, binds its title and
         * labels, and attaches the arc listener that keeps grade in step with the arc.
         */
        public GradeOnlyOption(Option option, ActionManage actionManage, Context context) {
            super(option, actionManage);
            Log.e("GradeOnly", "1:");
            rootView = (AutoLinearLayout) View.inflate(context, R.layout.question_grade_only, null);
            Log.e("GradeOnly", "2:");
            // Resets the box-wide skip flag, so adding an option clears a skip recorded earlier.
            flag = false;
            Log.e("GradeOnly", "3:");
            tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            Log.e("GradeOnly", "4:");
            arcSeekBar = (ArcSeekBar) rootView.findViewById(R.id.arcSeekBar);

            tv0 = (TextView) rootView.findViewById(R.id.only_tv0);
            tv1 = (TextView) rootView.findViewById(R.id.only_tv1);
            tv2 = (TextView) rootView.findViewById(R.id.only_tv2);
            tv3 = (TextView) rootView.findViewById(R.id.only_tv3);
            tv4 = (TextView) rootView.findViewById(R.id.only_tv4);
            tv5 = (TextView) rootView.findViewById(R.id.only_tv5);
            tv6 = (TextView) rootView.findViewById(R.id.only_tv6);
            tv7 = (TextView) rootView.findViewById(R.id.only_tv7);
            tv8 = (TextView) rootView.findViewById(R.id.only_tv8);
            tv9 = (TextView) rootView.findViewById(R.id.only_tv9);
            tv10 = (TextView) rootView.findViewById(R.id.only_tv10);
            Log.e("GradeOnly", "5:");
            // getTitle later reads the title back from this label rather than from the option.
            tvTitle.setText(option.getTitle());
            Log.e("GradeOnly", "6:");

            arcSeekBar.setOnChangeListener(new ArcSeekBar.OnChangeListener() {
                @Override
                public void onStartTrackingTouch(boolean is) {

                }

                @Override
                public void onProgressChanged(float progress, float max, boolean fromUser) {
                    Log.e("GradeOnly", "progress:" + progress);
                    grade = (int) progress + "";
                    // Each case from 0 to 10 sets all eleven labels to a white background; a
                    // progress outside that range still updates grade but leaves the labels as
                    // they are.
                    switch ((int) progress) {
                        case 0:
                            tv0.setBackgroundResource(R.color.white);
                            tv1.setBackgroundResource(R.color.white);
                            tv2.setBackgroundResource(R.color.white);
                            tv3.setBackgroundResource(R.color.white);
                            tv4.setBackgroundResource(R.color.white);
                            tv5.setBackgroundResource(R.color.white);
                            tv6.setBackgroundResource(R.color.white);
                            tv7.setBackgroundResource(R.color.white);
                            tv8.setBackgroundResource(R.color.white);
                            tv9.setBackgroundResource(R.color.white);
                            tv10.setBackgroundResource(R.color.white);
                            break;
                        case 1:
                            tv0.setBackgroundResource(R.color.white);
                            tv1.setBackgroundResource(R.color.white);
                            tv2.setBackgroundResource(R.color.white);
                            tv3.setBackgroundResource(R.color.white);
                            tv4.setBackgroundResource(R.color.white);
                            tv5.setBackgroundResource(R.color.white);
                            tv6.setBackgroundResource(R.color.white);
                            tv7.setBackgroundResource(R.color.white);
                            tv8.setBackgroundResource(R.color.white);
                            tv9.setBackgroundResource(R.color.white);
                            tv10.setBackgroundResource(R.color.white);
                            break;
                        case 2:
                            tv0.setBackgroundResource(R.color.white);
                            tv1.setBackgroundResource(R.color.white);
                            tv2.setBackgroundResource(R.color.white);
                            tv3.setBackgroundResource(R.color.white);
                            tv4.setBackgroundResource(R.color.white);
                            tv5.setBackgroundResource(R.color.white);
                            tv6.setBackgroundResource(R.color.white);
                            tv7.setBackgroundResource(R.color.white);
                            tv8.setBackgroundResource(R.color.white);
                            tv9.setBackgroundResource(R.color.white);
                            tv10.setBackgroundResource(R.color.white);
                            break;
                        case 3:
                            tv0.setBackgroundResource(R.color.white);
                            tv1.setBackgroundResource(R.color.white);
                            tv2.setBackgroundResource(R.color.white);
                            tv3.setBackgroundResource(R.color.white);
                            tv4.setBackgroundResource(R.color.white);
                            tv5.setBackgroundResource(R.color.white);
                            tv6.setBackgroundResource(R.color.white);
                            tv7.setBackgroundResource(R.color.white);
                            tv8.setBackgroundResource(R.color.white);
                            tv9.setBackgroundResource(R.color.white);
                            tv10.setBackgroundResource(R.color.white);
                            break;
                        case 4:
                            tv0.setBackgroundResource(R.color.white);
                            tv1.setBackgroundResource(R.color.white);
                            tv2.setBackgroundResource(R.color.white);
                            tv3.setBackgroundResource(R.color.white);
                            tv4.setBackgroundResource(R.color.white);
                            tv5.setBackgroundResource(R.color.white);
                            tv6.setBackgroundResource(R.color.white);
                            tv7.setBackgroundResource(R.color.white);
                            tv8.setBackgroundResource(R.color.white);
                            tv9.setBackgroundResource(R.color.white);
                            tv10.setBackgroundResource(R.color.white);
                            break;
                        case 5:
                            tv0.setBackgroundResource(R.color.white);
                            tv1.setBackgroundResource(R.color.white);
                            tv2.setBackgroundResource(R.color.white);
                            tv3.setBackgroundResource(R.color.white);
                            tv4.setBackgroundResource(R.color.white);
                            tv5.setBackgroundResource(R.color.white);
                            tv6.setBackgroundResource(R.color.white);
                            tv7.setBackgroundResource(R.color.white);
                            tv8.setBackgroundResource(R.color.white);
                            tv9.setBackgroundResource(R.color.white);
                            tv10.setBackgroundResource(R.color.white);
                            break;
                        case 6:
                            tv0.setBackgroundResource(R.color.white);
                            tv1.setBackgroundResource(R.color.white);
                            tv2.setBackgroundResource(R.color.white);
                            tv3.setBackgroundResource(R.color.white);
                            tv4.setBackgroundResource(R.color.white);
                            tv5.setBackgroundResource(R.color.white);
                            tv6.setBackgroundResource(R.color.white);
                            tv7.setBackgroundResource(R.color.white);
                            tv8.setBackgroundResource(R.color.white);
                            tv9.setBackgroundResource(R.color.white);
                            tv10.setBackgroundResource(R.color.white);
                            break;
                        case 7:
                            tv0.setBackgroundResource(R.color.white);
                            tv1.setBackgroundResource(R.color.white);
                            tv2.setBackgroundResource(R.color.white);
                            tv3.setBackgroundResource(R.color.white);
                            tv4.setBackgroundResource(R.color.white);
                            tv5.setBackgroundResource(R.color.white);
                            tv6.setBackgroundResource(R.color.white);
                            tv7.setBackgroundResource(R.color.white);
                            tv8.setBackgroundResource(R.color.white);
                            tv9.setBackgroundResource(R.color.white);
                            tv10.setBackgroundResource(R.color.white);
                            break;
                        case 8:
                            tv0.setBackgroundResource(R.color.white);
                            tv1.setBackgroundResource(R.color.white);
                            tv2.setBackgroundResource(R.color.white);
                            tv3.setBackgroundResource(R.color.white);
                            tv4.setBackgroundResource(R.color.white);
                            tv5.setBackgroundResource(R.color.white);
                            tv6.setBackgroundResource(R.color.white);
                            tv7.setBackgroundResource(R.color.white);
                            tv8.setBackgroundResource(R.color.white);
                            tv9.setBackgroundResource(R.color.white);
                            tv10.setBackgroundResource(R.color.white);
                            break;
                        case 9:
                            tv0.setBackgroundResource(R.color.white);
                            tv1.setBackgroundResource(R.color.white);
                            tv2.setBackgroundResource(R.color.white);
                            tv3.setBackgroundResource(R.color.white);
                            tv4.setBackgroundResource(R.color.white);
                            tv5.setBackgroundResource(R.color.white);
                            tv6.setBackgroundResource(R.color.white);
                            tv7.setBackgroundResource(R.color.white);
                            tv8.setBackgroundResource(R.color.white);
                            tv9.setBackgroundResource(R.color.white);
                            tv10.setBackgroundResource(R.color.white);
                            break;
                        case 10:
                            tv0.setBackgroundResource(R.color.white);
                            tv1.setBackgroundResource(R.color.white);
                            tv2.setBackgroundResource(R.color.white);
                            tv3.setBackgroundResource(R.color.white);
                            tv4.setBackgroundResource(R.color.white);
                            tv5.setBackgroundResource(R.color.white);
                            tv6.setBackgroundResource(R.color.white);
                            tv7.setBackgroundResource(R.color.white);
                            tv8.setBackgroundResource(R.color.white);
                            tv9.setBackgroundResource(R.color.white);
                            tv10.setBackgroundResource(R.color.white);
                            break;
                    }
                }

                @Override
                public void onStopTrackingTouch(boolean is) {
                }

                @Override
                public void onSingleTapUp() {

                }
            });
            Log.e("GradeOnly", "7:");
        }

        /**
         * This option has no separate title number and returns null.
         */
        @Override
        protected String getTitno() {
            return null;
        }

        /**
         * Returns the grade as text, "" before any progress change; checkAnswer later compares
         * this value against the setting limits.
         */
        @Override
        protected String getValue() {
            return grade;
        }

        /**
         * Reads the box-wide flag, so every option of the box reports the same skip state.
         */
        @Override
        protected boolean getIsSkip() {
            return flag;
        }

        /**
         * Taken from the title label set in the constructor.
         */
        @Override
        protected String getTitle() {
            return tvTitle.getText().toString();
        }

        /**
         * The option's qoId is used as its answer id, and setAnswer writes this id into any answer
         * it restores.
         */
        @Override
        protected String getQid() {
            return option.getQoId();
        }

        /**
         * A null answer changes nothing. Otherwise its value must be empty or an integer string,
         * because it goes through Integer.parseInt.
         */
        @Override
        public void setAnswer(QuestionAnswer answer) {
            // A stored grade sets the arc back, and with it the option's value; one never set is "".
            if (answer != null && !TextUtils.isEmpty(answer.getValue())) {
                arcSeekBar.setProgress(Integer.parseInt(answer.getValue()));
            }
            // The answer's skip state overwrites the box-wide flag, which affects every option of
            // the box, not only this one.
            if (answer != null && answer.isSkip()) {
                flag = true;
            } else if (answer != null && !answer.isSkip()) {
                flag = false;
            }
            // Writes this option's id into the restored answer object it was given.
            if (answer != null) {
                answer.setQid(getQid());
            }
        }

        /**
         * Selection is driven by the arc listener, so this option has no check state to apply
         * here.
         */
        @Override
        protected void setCheck() {

        }
    }
}
