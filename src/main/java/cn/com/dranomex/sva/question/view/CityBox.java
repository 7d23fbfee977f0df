/*
 * Picks a province, city and county from three cascading spinners filled from string-array
 * resources. loadData builds option1 and option2 from blank Option objects before the base load
 * and appends them afterwards. Options created by the base load report the province, while their
 * spinner listeners push the city and county into option1 and option2 through setValue, setTitle
 * and setQid. Choosing a province rebuilds the city list and attaches the city listener; choosing
 * a city rebuilds the county list and attaches the county listener. Restored answers wait in
 * pendingCity and pendingCounty until the dependent lists are rebuilt.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;

import java.util.List;

public class CityBox extends QuestionBoxView {
    public CityBox(Context context) {
        super(context);
    }

    public CityBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CityBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CityBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Every CityOption construction resets it, and getIsSkip returns it; nothing in this box sets
     * it to true.
     */
    public boolean flag = false;

    private QuestionOption option1;
    private QuestionOption option2;

    /**
     * These arrays live on the box, so every CityOption of the box shares them. Each construction
     * or selection overwrites them, and setAnswer searches whatever they hold at the time.
     */
    String[] mItems = new String[]{};
    String[] mItems_city = new String[]{};
    String[] mItems_county = new String[]{};

    @Override
    public void loadData(Question question, List<QuestionAnswer> answerList) {
        // Both holders exist before the base load creates the options whose spinner listeners
        // write into them. They are CityOption instances too, each inflating its own spinners.
        option1 = createOption(new Option());
        option2 = createOption(new Option());

        super.loadData(question, answerList);

        // Appended after the base-loaded options, so optionViews ends with the city holder and
        // then the county holder.
        this.optionViews.add(option1);
        this.optionViews.add(option2);
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new CityOption(option, getActionManage());
    }

    protected class CityOption extends QuestionOption {

        public CityOption(Option option, ActionManage manage) {
            super(option, manage);
            rootView = (ViewGroup) View.inflate(getContext(), R.layout.question_city, null);
            // Resets the shared box flag on every construction, including for option1 and option2.
            flag = false;

            sp_province = (Spinner) rootView.findViewById(R.id.sp_province);
            sp_city = (Spinner) rootView.findViewById(R.id.sp_city);
            sp_county = (Spinner) rootView.findViewById(R.id.sp_county);

            // Overwrites the box's province list, which setAnswer later searches by name.
            mItems = getResources().getStringArray(R.array.arr_province);

            ArrayAdapter<CharSequence> spinnerAdapter_province = new ArrayAdapter<CharSequence>(CityBox.this.examManage.getActivity(), R.layout.spinner_me, mItems);
            spinnerAdapter_province.setDropDownViewResource(R.layout.spinner_me_down);

            sp_province.setAdapter(spinnerAdapter_province);

            sp_province.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    //填充小分类
                    if (position == 0) {
                        // Only positions 0 and 1 map to city arrays. Any other province keeps the
                        // previous mItems_city, so the city adapter is rebuilt with the old list.
                        mItems_city = getResources().getStringArray(R.array.arr_city_fj);
                    } else if (position == 1) {
                        mItems_city = getResources().getStringArray(R.array.arr_city_tj);
                    }

                    ArrayAdapter<CharSequence> spinnerAdapter_city = new ArrayAdapter<CharSequence>(CityBox.this.examManage.getActivity(), R.layout.spinner_me, mItems_city);
                    spinnerAdapter_city.setDropDownViewResource(R.layout.spinner_me_down);

                    sp_city.setAdapter(spinnerAdapter_city);
                    // While restoring, this selects the pending city in the rebuilt list.
                    for (int k = 0; pendingCity != null && k < mItems_city.length; k++) {
                        if (mItems_city[k].equals(pendingCity)) {
                            sp_city.setSelection(k);
                        }
                    }
                    // Cleared so that later province changes do not reapply the restored city.
                    pendingCity = null;

                    // A snapshot for the city listener: the field can be replaced by a later
                    // province selection, but positions must index the list this adapter was built
                    // from.
                    final String[] finalMItems_city = mItems_city;

                    sp_city.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The selected city goes into option1 with title 市 (city) and this
                            // option's qoId.
                            option1.setValue((String) sp_city.getSelectedItem());
                            option1.setTitle("市");
                            option1.setQid(option.getQoId());

                            // The county list is chosen by city name for 福州, 厦门 and 天津; any other
                            // city keeps the previous county list.
                            if (finalMItems_city[position].equals("福州")) {
                                mItems_county = getResources().getStringArray(R.array.arr_county_fz);
                            } else if (finalMItems_city[position].equals("厦门")) {
                                mItems_county = getResources().getStringArray(R.array.arr_county_xm);
                            } else if (finalMItems_city[position].equals("天津")) {
                                mItems_county = getResources().getStringArray(R.array.arr_county_tj);
                            }

                            ArrayAdapter<CharSequence> spinnerAdapter_county = new ArrayAdapter<CharSequence>(CityBox.this.examManage.getActivity(), R.layout.spinner_me, mItems_county);
                            spinnerAdapter_county.setDropDownViewResource(R.layout.spinner_me_down);
                            sp_county.setAdapter(spinnerAdapter_county);
                            // Uses the same pending-restore mechanism as the city, and is cleared
                            // right after.
                            for (int k = 0; pendingCounty != null && k < mItems_county.length; k++) {
                                if (mItems_county[k].equals(pendingCounty)) {
                                    sp_county.setSelection(k);
                                }
                            }
                            pendingCounty = null;

                            sp_county.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // The selected county goes into option2 with title 区
                                    // (district) and this option's qoId.
                                    option2.setValue((String) sp_county.getSelectedItem());
                                    option2.setTitle("区");
                                    option2.setQid(option.getQoId());
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        private Spinner sp_province;
        private Spinner sp_city;
        private Spinner sp_county;
        private String pendingCity;
        private String pendingCounty;

        @Override
        protected boolean getIsSkip() {
            return flag;
        }

        @Override
        protected void setCheck() {
        }

        @Override
        protected String getValue() {
            // This option's own answer is the province selection, titled 省 (province).
            return (String) sp_province.getSelectedItem();
        }

        @Override
        protected String getTitle() {
            return "省";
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
            String val = answer.getValue();
            // Restores only when the value is non-empty and answerList1 holds more than two
            // entries, read as 0 province, 1 city, 2 county.
            if (val != null&&!val.equals("")&&answerList1!=null&&answerList1.size()>2) {
                List<QuestionAnswer> answers = answerList1;
                int i = 0;
                // The pending values are set first, so when the province selection makes the
                // listener rebuild the city and county lists, the restored names are selected in
                // the new lists. The direct searches below use the lists current at call time,
                // which may still belong to the earlier province.
                pendingCity = answers.get(1).getValue();
                pendingCounty = answers.get(2).getValue();
                //设置省
                for (i = 0; i < mItems.length; i++) {
                    if (mItems[i].equals(answers.get(0).getValue())){
                        sp_province.setSelection(i, true);
                    }
                }
                //设置市
                for (i = 0; i < mItems_city.length; i++) {
                    if (mItems_city[i].equals(answers.get(1).getValue())){
                        sp_city.setSelection(i, true);
                    }
                }
                //设置区
                for (i = 0; i < mItems_county.length; i++) {
                    if (mItems_county[i].equals(answers.get(2).getValue())){
                        sp_county.setSelection(i, true);
                    }
                }

            }
        }
    }
}
