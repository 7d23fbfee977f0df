/*
 * Collects a map location as longitude, latitude and address in three text fields. The box's
 * option registers with the action manager for activity results. Tapping its button opens
 * ChooseMapActivity with the option's own request code, and the result extras fill the fields.
 * getAnswers reads the first option and builds three answers in the fixed order longitude,
 * latitude, address. setAnswer restores the fields by those same positions.
 */
package cn.com.dranomex.sva.question.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.ChooseMapActivity;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址组合
 */
public class ChooseLocationBox extends QuestionBoxView {

    public ChooseLocationBox(Context context) {
        super(context);
    }

    public ChooseLocationBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChooseLocationBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChooseLocationBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Shared by the box and its options. Every option construction resets it to false, a restored
     * answer marked as skipped sets it to true, and each option's getIsSkip returns it.
     */
    public boolean flag = false;

    /**
     * A static counter: each new option takes the current value and increments it, giving codes
     * 11325, 11326 and so on. It is never reset, so no two options in the process share a request
     * code.
     */
    private static int nextChooseResultInt = 11325;

    @Override
    public void loadData(Question question, List<QuestionAnswer> answerList) {
        super.loadData(question, answerList);
    }

    @Override
    public List<QuestionAnswer> getAnswers() {

        // Only the first option is read. The method returns null when there are no options, or
        // when latitude or longitude is empty; an empty address is still returned.
        if (this.optionViews.size() > 0) {
            List<QuestionAnswer> answers = new ArrayList<QuestionAnswer>();
            ChooseLocationOption option = (ChooseLocationOption) this.optionViews.get(0);
            if (TextUtils.isEmpty(option.getLat()) || TextUtils.isEmpty(option.getLot())) {
                return null;
            }
            QuestionAnswer answer = new QuestionAnswer();
            // Every answer carries the question type id. The titles are fixed: 经度 (longitude), 纬度
            // (latitude) and 地址 (address).
            answer.setQtype(question.getqTypeId());
            answer.setTitle("经度");
            answer.setValue(option.getLot());
            answers.add(answer);

            answer = new QuestionAnswer();
            answer.setQtype(question.getqTypeId());
            answer.setTitle("纬度");
            answer.setValue(option.getLat());
            answers.add(answer);

            answer = new QuestionAnswer();
            answer.setQtype(question.getqTypeId());
            answer.setTitle("地址");
            answer.setValue(option.getAddress());
            answers.add(answer);
            return answers;
        }
        return null;
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new ChooseLocationOption(option, getActionManage());
    }

    @Override
    public void setAnswer(List<QuestionAnswer> answers) {
        // A non-null list must hold at least three answers in getAnswers order (0 longitude, 1
        // latitude, 2 address), and the box must have at least one option.
        if (answers == null) return;

        ChooseLocationOption option = (ChooseLocationOption) this.optionViews.get(0);
        option.etLot.setText(answers.get(0).getValue());
        option.etLat.setText(answers.get(1).getValue());
        option.etAddress.setText(answers.get(2).getValue());
    }

    protected class ChooseLocationOption extends QuestionOption implements OnActivityResult {

        private final EditText etLat;
        private final EditText etLot;
        private final EditText etAddress;
        private final TextView etfocu;

        /**
         * Fixed at construction so that onActivityResult can pick out the results of its own
         * launch.
         */
        public int chooseResultInt = nextChooseResultInt++;

        public ChooseLocationOption(Option option, ActionManage manage) {
            super(option, manage);
            rootView = (LinearLayout) View.inflate(getContext(), R.layout.question_location, null);
            flag = false;
            etLat = (EditText) rootView.findViewById(R.id.etLat);
            etLot = (EditText) rootView.findViewById(R.id.etLot);
            etAddress = (EditText) rootView.findViewById(R.id.etAddress);
            etfocu = (TextView) rootView.findViewById(R.id.etfocu);
            // Focus is taken from the three edit fields and given to etfocu, so none of the fields
            // holds focus when the view first appears.
            etLat.clearFocus();
            etLot.clearFocus();
            etAddress.clearFocus();
            etfocu.requestFocus();

            // Registering lets the manager pass activity results to onActivityResult below; every
            // option constructed is registered.
            ChooseLocationBox.this.examManage.registerOnActivityResult(this);

            rootView.findViewById(R.id.btnLocation).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bundle is empty, so the map activity receives no extras.
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(ChooseLocationBox.this.examManage.getActivity(), ChooseMapActivity.class);
                    intent.putExtras(bundle);
                    // Launched with chooseResultInt, the same code onActivityResult checks for.
                    ChooseLocationBox.this.examManage.startActivity(intent, chooseResultInt);
                }
            });
        }

        @Override
        protected boolean getIsSkip() {
            return flag;
        }

        @Override
        protected void setCheck() {
        }

        /**
         * Value, title and title number are all null here, because the box builds its answers
         * itself in getAnswers from the field getters.
         */
        @Override
        protected String getValue() {
            return null;
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getTitno() {
            return null;
        }

        /***
         * 纬度
         *
         * @return
         */
        public String getLat() {
            return etLat.getText().toString();
        }

        /***
         * 经度
         *
         * @return
         */
        public String getLot() {
            return etLot.getText().toString();
        }

        /***
         * 地址
         *
         * @return
         */
        public String getAddress() {
            return etAddress.getText().toString();
        }

        @Override
        protected String getQid() {
            return option.getQoId();
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {
            // Only ever sets the shared flag to true; the constructor is what resets it.
            if (answer != null && answer.isSkip()) {
                flag = true;
            }

            if (answer != null) {
                answer.setQid(this.getQid());
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results for other request codes, such as those of other options, are ignored, and so
            // are non-OK results.
            if (requestCode == chooseResultInt) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) return;

                    // The extras "name", "lat" and "lng" have their label prefixes stripped; for
                    // example "纬度:26.07" becomes "26.07". The "lng" value goes into etLot, the
                    // longitude field.
                    etAddress.setText(data.getStringExtra("name").replace("地址:", ""));
                    etLat.setText(data.getStringExtra("lat").replace("纬度:", ""));
                    etLot.setText(data.getStringExtra("lng").replace("经度:", ""));
                }
            }
        }
    }
}
