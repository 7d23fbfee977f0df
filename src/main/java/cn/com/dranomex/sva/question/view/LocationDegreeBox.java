/*
 * A location question box with a single option that shows latitude, longitude and address fields
 * filled from LocationConstant when the user taps the locate button. getAnswers reads those fields
 * back as three answers: longitude, then latitude, then address. setAnswer restores them by that
 * same index order. The outer flag is shared with the inner LocationOption: its constructor resets
 * it, its setAnswer raises it for skipped answers, and getIsSkip reports it.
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

public class LocationDegreeBox extends QuestionBoxView {

    /**
     * Skip state shared by the box and its LocationOption: it is reset to false when an option is
     * built and set to true by LocationOption.setAnswer when a skipped answer arrives.
     */
    public boolean flag = false;

    public LocationDegreeBox(Context context) {
        super(context);
    }

    public LocationDegreeBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationDegreeBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LocationDegreeBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void loadData(Question question, List<QuestionAnswer> answers) {
        super.loadData(question, answers);
    }

    @Override
    public List<QuestionAnswer> getAnswers() {
        // Stays null when there are no option views, so callers get null rather than an empty
        // list; otherwise exactly three answers are built from the first option only.
        List<QuestionAnswer> AnswersLocation = null;
        if (optionViews.size() > 0) { //当存在选项
            AnswersLocation = new ArrayList<>();
            LocationOption option = (LocationOption) optionViews.get(0); //选项只有一条
            // If either coordinate field is empty, all three answers carry the same "not located"
            // text, including the address, so a half-filled location is never submitted.
            if (TextUtils.isEmpty(option.getLat()) || TextUtils.isEmpty(option.getLot())) {
                QuestionAnswer a1 = new QuestionAnswer();
                a1.setQtype(question.getqTypeId());
                a1.setTitle("经度");
                a1.setValue("未获取到定位");
                AnswersLocation.add(a1);

                QuestionAnswer a2 = new QuestionAnswer();
                a2.setQtype(question.getqTypeId());
                a2.setTitle("纬度");
                a2.setValue("未获取到定位");
                AnswersLocation.add(a2);

                QuestionAnswer a3 = new QuestionAnswer();
                a3.setQtype(question.getqTypeId());
                a3.setTitle("地址");
                a3.setValue("未获取到定位");
                AnswersLocation.add(a3);
            } else {
                QuestionAnswer a1 = new QuestionAnswer();
                a1.setQtype(question.getqTypeId());
                a1.setTitle("经度");
                a1.setValue(option.getLot());
                AnswersLocation.add(a1);

                QuestionAnswer a2 = new QuestionAnswer();
                a2.setQtype(question.getqTypeId());
                a2.setTitle("纬度");
                a2.setValue(option.getLat());
                AnswersLocation.add(a2);

                QuestionAnswer a3 = new QuestionAnswer();
                a3.setQtype(question.getqTypeId());
                a3.setTitle("地址");
                a3.setValue(option.getAddress());
                AnswersLocation.add(a3);
            }

        }

        return AnswersLocation;
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new LocationOption(option, getActionManage());
    }

    protected class LocationOption extends QuestionOption {

        private final EditText etLat;
        private final EditText etLot;
        private final EditText etAddress;
        private final TextView etfocu;

        /**
         * Inflates question_location as this option's root view and binds the three edit fields
         * and the etfocu text view that holds focus.
         */
        public LocationOption(Option option, ActionManage actionManage) {
            super(option, actionManage);
            rootView = (LinearLayout) View.inflate(getContext(), R.layout.question_location, null);
            flag = false;
            etLat = (EditText) rootView.findViewById(R.id.etLat);
            etLot = (EditText) rootView.findViewById(R.id.etLot);
            etAddress = (EditText) rootView.findViewById(R.id.etAddress);
            etfocu = (TextView) rootView.findViewById(R.id.etfocu);
            // Focus is moved off the edit fields onto etfocu, so none of them starts focused when
            // the layout appears.
            etLat.clearFocus();
            etLot.clearFocus();
            etAddress.clearFocus();
            etfocu.requestFocus();
            View btnLocation = rootView.findViewById(R.id.btnLocation);
            btnLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExamManage examManage = getExamManage();
                    // A coordinate of exactly 0 is treated as "no fix yet". The dialog warns and
                    // the fields are left as they are.
                    if (LocationConstant.latitude == 0D || LocationConstant.longitude == 0D) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("提示")
                                .setContentText("定位未定位到，请稍等片刻再次定位");
                        sweetAlertDialog.show();
                        return;
                    }
                    // Both coordinates are written as degree-minute-second strings, so the
                    // latitude and longitude fields hold formatted text, not raw decimals.
                    String lat = convertToSexagesimal(LocationConstant.latitude);
                    String lot = convertToSexagesimal(LocationConstant.longitude);
                    etLat.setText(lat);
                    etLot.setText(lot);
                    etAddress.setText(String.valueOf(examManage.getAddress()));
                }
            });
        }


        /**
         * Reports the box-wide flag, which only changes through setAnswer or a newly built option.
         */
        @Override
        protected boolean getIsSkip() {
            return flag;
        }

        /**
         * Title, number and value are all null here because the outer getAnswers builds the
         * location answers itself from getLat, getLot and getAddress.
         */
        @Override
        protected String getTitle() {
            return null;
        }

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
        protected String getTitno() {
            return null;
        }

        @Override
        protected String getValue() {
            return null;
        }

        @Override
        protected String getQid() {
            return option.getQoId();
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {
            if (answer != null && answer.isSkip()) {
                flag = true;
            }
            if (answer != null) {
                answer.setQid(getQid());
            }
        }

        @Override
        protected void setCheck() {
        }

        /**
         * The sign is dropped for the arithmetic and prefixed again at the end. Example: 30.5
         * gives 30 degrees, fraction 0.5 times 60 gives 30.0 minutes, and the seconds fraction is
         * 0, so the result is "30°30′0.0″"; -30.5 gives "-30°30′0.0″".
         */
        public String convertToSexagesimal(double duShu) {
            int du = (int) Math.floor(Math.abs(duShu));//度数
            double fen = getdPoint(Math.abs(duShu)) * 60; //分
            int fen2 = (int) Math.floor(fen);
            double miao = getdPoint(fen) * 60;
            BigDecimal b = new BigDecimal(miao);
            // Seconds are rounded half-up to six decimal places before being turned into text.
            miao = b.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue(); //秒
            if (duShu < 0) {
                return '-' + String.valueOf(du) + '°' + String.valueOf(fen2) + '′' + String.valueOf(miao) + '″';
            } else {
                return String.valueOf(du) + '°' + String.valueOf(fen2) + '′' + String.valueOf(miao) + '″';
            }
        }

        /**
         * Returns the fractional part of d by subtracting its int-truncated whole part as
         * BigDecimals, then narrows the difference to float precision. For 53.25 this gives 0.25;
         * callers pass only non-negative values.
         */
        public double getdPoint(double d) {
            double f;
            String db = Double.toString(d);
            BigDecimal lpBD = new BigDecimal(db);
            int li = (int) d;
            String si = Integer.toString(li);
            f = lpBD.subtract(new BigDecimal(si)).floatValue();
            return f;
        }
    }

    @Override
    public void setAnswer(List<QuestionAnswer> answers) {
        // Expects the order produced by getAnswers: index 0 goes to the etLot field, 1 to etLat
        // and 2 to the address. A list shorter than three entries throws.
        if (answers == null) {
            return;
        }
        LocationOption option = (LocationOption) optionViews.get(0); //选项只存在一个
        option.etLot.setText(answers.get(0).getValue());
        option.etLat.setText(answers.get(1).getValue());
        option.etAddress.setText(answers.get(2).getValue());
    }
}
