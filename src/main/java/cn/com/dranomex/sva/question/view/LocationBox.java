/*
 * Records a location answer made of longitude, latitude and address. The option's button copies
 * the current fix from the static LocationConstant coordinates, and the address from the exam
 * manager, into three editable fields. The box ignores the per-option getValue. Instead,
 * getAnswers builds three answers from the first option's fields in the fixed order longitude,
 * latitude, address, and setAnswer restores them by the same positions.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.ExamManage;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.LocationConstant;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class LocationBox extends QuestionBoxView {
    /**
     * Shared by the box's options: each new option sets it to false, and setAnswer sets it to true
     * for a skipped saved answer.
     */
    public boolean flag = false;

    public LocationBox(Context context) {
        super(context);
    }

    public LocationBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LocationBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void loadData(Question question, List<QuestionAnswer> answers) {
        super.loadData(question, answers);
    }


    @Override
    public List<QuestionAnswer> getAnswers() {
        // Only the first option is read; a box with no options yields null instead of an empty
        // list.
        if (optionViews.size() > 0) {
            List<QuestionAnswer> questionAnswers = new ArrayList<>();

            LocationOption qo = (LocationOption) optionViews.get(0);
            // If either coordinate is empty, all three answers get the placeholder, even a filled
            // address. For example, a filled latitude with a cleared longitude still gives three
            // placeholders.
            if(TextUtils.isEmpty(qo.getLat()) || TextUtils.isEmpty(qo.getLot())){
                QuestionAnswer answer = new QuestionAnswer();
                answer.setQtype(question.getqTypeId());
                answer.setTitle("经度");
                answer.setValue("未获取到定位");
                questionAnswers.add(answer);
                QuestionAnswer answer1 = new QuestionAnswer();
                answer1.setQtype(question.getqTypeId());
                answer1.setTitle("纬度");
                answer1.setValue("未获取到定位");
                questionAnswers.add(answer1);
                QuestionAnswer answer2 = new QuestionAnswer();
                answer2.setQtype(question.getqTypeId());
                answer2.setTitle("地址");
                answer2.setValue("未获取到定位");
                questionAnswers.add(answer2);
                return questionAnswers;
            }
            // Longitude comes first, then latitude and address, matching the indexes 0, 1 and 2
            // used by setAnswer.
            QuestionAnswer answer = new QuestionAnswer();
            answer.setQtype(question.getqTypeId());
            answer.setTitle("经度");
            answer.setValue(qo.getLot());
            questionAnswers.add(answer);
            QuestionAnswer answer1 = new QuestionAnswer();
            answer1.setQtype(question.getqTypeId());
            answer1.setTitle("纬度");
            answer1.setValue(qo.getLat());
            questionAnswers.add(answer1);

            QuestionAnswer answer2 = new QuestionAnswer();
            answer2.setQtype(question.getqTypeId());
            answer2.setTitle("地址");
            // The address is stored as typed and may be empty, because only the coordinates are
            // checked above.
            answer2.setValue(qo.getAddress());
            questionAnswers.add(answer2);

            return questionAnswers;
        } else {
            return null;
        }
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new LocationOption(option, getActionManage());
    }

    /**
     * Expects at least three answers in getAnswers order and at least one option view; fewer
     * answers throw an index error.
     */
    @Override
    public void setAnswer(List<QuestionAnswer> answers) {
        if(answers==null){
            return;
        }
        LocationOption qo = (LocationOption) optionViews.get(0);
        qo.etLot.setText(answers.get(0).getValue());
        qo.etLat.setText(answers.get(1).getValue());
        qo.etAddress.setText(answers.get(2).getValue());
    }

    protected class LocationOption extends QuestionOption {
        /**
         * The fields are editable, so the respondent can change or type coordinates by hand after
         * pressing the button.
         */
        private final EditText etLot;
        private final EditText etLat;
        private final EditText etAddress;
        private final TextView etfocu;

        public LocationOption(Option option, ActionManage actionManage) {
            super(option, actionManage);

            rootView = (LinearLayout) View.inflate(getContext(), R.layout.question_location, null);
            flag = false;
            etLat = (EditText) rootView.findViewById(R.id.etLat);
            etLot = (EditText) rootView.findViewById(R.id.etLot);
            etAddress = (EditText) rootView.findViewById(R.id.etAddress);
            etfocu = (TextView) rootView.findViewById(R.id.etfocu);//防止许多的defaultFocus 会将进来的控件自动聚焦
            etLat.clearFocus();
            etLot.clearFocus();
            etAddress.clearFocus();
            etfocu.requestFocus();

            rootView.findViewById(R.id.btnLocation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExamManage mExamManage = getExamManage();
                    // The dialog warns when no fix is available, and the fields are left as they are.
                    if (LocationConstant.latitude == 0.0 || LocationConstant.longitude == 0.0) {
                        SweetAlertDialog sDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                        sDialog.setTitleText("提示")
                                .setContentText("定位未定位到，请稍等片刻再次定位");
                        sDialog.show();
                        return;
                    }
                    etLat.setText(String.valueOf((LocationConstant.latitude)));
                    etLot.setText(String.valueOf(LocationConstant.longitude));
                    // A null address from the exam manager shows as the text "null".
                    etAddress.setText(String.valueOf(mExamManage.getAddress()));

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
        @Override
        protected String getValue() {
            // Always null, because getAnswers at the box level builds the answers straight from
            // the fields.
            return null;
        }

        /**
         * Returns the current field text, which may be hand-edited and is not checked as a number.
         */
        public String getLat() {
            return etLat.getText().toString();
        }

        public String getLot() {
            return etLot.getText().toString();
        }

        public String getAddress() {
            return etAddress.getText().toString();
        }

        @Override
        protected String getQid() {
            return option.getQoId();
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getTitno() {
            return null;
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {
            // Coordinates are not restored here; the box-level setAnswer fills the fields.
            if (answer != null && answer.isSkip()) {
                flag = true;
            }
            if (answer != null) {
                answer.setQid(getQid());
            }
        }

        /**
         * Splits the absolute value into whole degrees, whole minutes from the fraction times 60,
         * and seconds from the remaining fraction times 60, rounded half-up to six places. A minus
         * sign is added for negative input. For example, -116.5 gives d = 116, fraction 0.5,
         * minutes 30, seconds 0.0, so the result is "-116°30′0.0″".
         */
        public String convertToSexagesimal(double locationInfo) {
            // 十进制数字转度分秒表示法。
            int d = (int) Math.floor(Math.abs(locationInfo));
            // d就是度。
            double dPoint = getdPoint(Math.abs(locationInfo));
            double temp = dPoint * 60.0d;
            int m = (int) Math.floor(temp);
            // m就是分。
            temp = getdPoint(temp) * 60.0d;
            // 采用bigdecimal四舍五入保留小数后6位。
            BigDecimal bigDecimal = new BigDecimal(temp);
            double s = bigDecimal.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
            // s是秒。
            return  locationInfo < 0 ? "-" + d + "°" + m + "′" + s + "″" : d + "°" + m + "′" + s + "″";
        }

        //获取小数部分
        public double getdPoint(double de) {
            String value2 = Double.toString(de);
            BigDecimal bd1 = new BigDecimal(value2);
            String value3 = Integer.toString((int) de);
            BigDecimal bd2 = new BigDecimal(value3);
            // The result is narrowed to float, so the fraction keeps only about seven significant
            // digits before it is scaled to minutes and seconds.
            return bd1.subtract(bd2).floatValue();
        }
    }


}
