/*
 * Shows a question as three linked spinners for province, city and county, filled from a JSON
 * region tree cached in shared preferences. loadData parses that tree, then builds the question's
 * own options plus two extra CityOption instances that receive the chosen city and county.
 * Choosing a province refills the city spinner from that province's sub list, and choosing a city
 * refills the county spinner, with each step attaching the next listener again. The region lists,
 * the skip flag and the counters that decide when a dropdown pops open live in the outer box, so
 * every CityOption it creates shares them.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.adapter.CityAdapter;
import cn.com.dranomex.sva.adapter.CountyAdapter;
import cn.com.dranomex.sva.adapter.ProvinceAdapter;
import cn.com.dranomex.sva.bean.ssq.City;
import cn.com.dranomex.sva.bean.ssq.County;
import cn.com.dranomex.sva.bean.ssq.Province;
import cn.com.dranomex.sva.bean.ssq.ResultInfo;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AllCityBox extends QuestionBoxView {
    /**
     * Returned by getIsSkip of every option of this box; each CityOption constructor sets it back
     * to false.
     */
    public boolean flag = false;
    /**
     * Holds the chosen city name; it is written by the city spinner listener, not by its own
     * spinners.
     */
    private QuestionOption option1;
    /**
     * Holds the chosen county name; it is written by the county spinner listener.
     */
    private QuestionOption option2;
    /**
     * Stays an empty list when nothing is cached; cities and counties are then replaced by the sub
     * list of the current selection.
     */
    private List<Province> provinces = new ArrayList<Province>();
    private List<City> cities = new ArrayList<City>();
    private List<County> counties = new ArrayList<County>();
    /**
     * Counts province callbacks across all options; the first one, the spinner's initial
     * selection, opens nothing, and later ones open the city dropdown.
     */
    private int cityCount = 0;
    /**
     * Counts city callbacks; from the second one on, the county dropdown opens unless the callback
     * followed a province change.
     */
    private int countCount = 0;

    /**
     * Set when a province change has just opened the city dropdown, so the city callback that
     * follows does not also open the county dropdown; the city listener clears it.
     */
    private boolean flagprovince = false;

    public AllCityBox(Context context) {
        super(context);
    }

    public AllCityBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllCityBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AllCityBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void loadData(Question question, List<QuestionAnswer> answerList) {
        // With nothing cached the empty default comes back, parsing is skipped and the spinners
        // start with no items.
        String str = (String) SharedPreferenceUtil.getData(SvaApplication.getContext(), "dy", "ssq-data", "");
        Log.e("AllCityBox", "str:" + str);
        if (str != null && !str.equals("")) {
            Gson gson = new Gson();
            ResultInfo resultInfo = gson.fromJson(str, ResultInfo.class);
            provinces = resultInfo.getData();
            Log.e("AllCityBox", "provinces:" + provinces.toString());
        }
        // The provinces list must be parsed before any CityOption exists, because each constructor
        // hands the list to its province adapter; option1 and option2 must exist before selection
        // callbacks run, since the listeners write into them.
        option1 = createOption(new Option());
        option2 = createOption(new Option());
        super.loadData(question, answerList);
        // Appending after super.loadData keeps city and county behind the entries it adds, which
        // matches setAnswer reading indexes 1 and 2 as city and county.
        optionViews.add(option1);
        optionViews.add(option2);


    }

    @Override
    protected QuestionOption createOption(Option option) {
        // Every option of this box, option1 and option2 included, is a full CityOption with its
        // own three spinners.
        return new CityOption(option, getActionManage());
    }

    protected class CityOption extends QuestionOption {
        private Spinner sp_province;
        private Spinner sp_city;
        private Spinner sp_county;
        // The saved city and county, selected once the lists above them are filled.
        private String pendingCity;
        private String pendingCounty;

        public CityOption(final Option option, ActionManage actionManage) {
            super(option, actionManage);
            // Each instance inflates its own layout, so spinner state belongs to the option while
            // lists and counters stay in the outer box.
            rootView = (ViewGroup) inflate(getContext(), R.layout.question_city, null);

            AllCityBox.this.flag = false;
            sp_province = (Spinner) rootView.findViewById(R.id.sp_province);
            sp_city = (Spinner) rootView.findViewById(R.id.sp_city);
            sp_county = (Spinner) rootView.findViewById(R.id.sp_county);

            ProvinceAdapter provinceAdapter = new ProvinceAdapter(examManage.getActivity(), provinces);
            sp_province.setAdapter(provinceAdapter);

            sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // With no provinces the previous cities list is kept.
                    if (provinces != null && provinces.size() > 0) {
                        cities = provinces.get(position).getSub();
                    }
                    CityAdapter cityAdapter = new CityAdapter(examManage.getActivity(), cities);
                    sp_city.setAdapter(cityAdapter);
                    // Selects the city saved by setAnswer; there is no break, so the last matching
                    // name wins. pendingCity is never cleared, so each later refill selects it
                    // again if present.
                    for (int k = 0; pendingCity != null && cities != null && k < cities.size(); k++) {
                        if (cities.get(k).getName().equals(pendingCity)) {
                            sp_city.setSelection(k);
                        }
                    }
                    // Example: the initial callback sees cityCount 0, opens nothing and raises it
                    // to 1; a later user choice sees 1, pops up the city list and sets
                    // flagprovince.
                    if (cityCount > 0) {
                        sp_city.performClick();
                        flagprovince = true;
                    }
                    cityCount++;

                    sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The value goes to option1 rather than to this option, tagged with
                            // this option's qoId.
                            option1.setValue(((City) sp_city.getSelectedItem()).getName());
                            option1.setTitle("市");
                            option1.setQid(option.getQoId());

                            if (cities != null && cities.size() > 0) {
                                counties = cities.get(position).getSub();
                            }

                            CountyAdapter countyAdapter = new CountyAdapter(examManage.getActivity(), counties);
                            sp_county.setAdapter(countyAdapter);
                            for (int k = 0; pendingCounty != null && counties != null && k < counties.size(); k++) {
                                if (counties.get(k).getName().equals(pendingCounty)) {
                                    sp_county.setSelection(k);
                                }
                            }
                            // Example: after a province change flagprovince is true, so the city
                            // callback from the new adapter skips the popup and clears the flag; a
                            // later user pick of a city finds it false and countCount above zero,
                            // so the county list opens.
                            if (countCount > 0 && !flagprovince) {
                                sp_county.performClick();
                            }
                            flagprovince = false;
                            countCount++;

                            sp_county.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    option2.setValue(((County) sp_county.getSelectedItem()).getName());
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


        @Override
        protected boolean getIsSkip() {
            // The flag belongs to the outer box, so all options report the same skip state.
            return AllCityBox.this.flag;
        }

        @Override
        protected String getValue() {
            // Only the province is read straight from this option's spinner; city and county are
            // pushed into option1 and option2.
            return ((Province) sp_province.getSelectedItem()).getName();
        }

        @Override
        protected String getTitle() {
            return "省";
        }

        @Override
        protected String getQid() {
            return option.getQoId();
        }

        @Override
        public void setAnswer(QuestionAnswer questionAnswer) {

            String value = questionAnswer.getValue();
            // Restores only when the answer has a value and at least three stored answers exist,
            // read as province, city and county by index. Selecting the province fires its
            // listener, which selects pendingCity, and that listener in turn selects
            // pendingCounty.
            if (value != null && !value.equals("") && answerList1 != null && answerList1.size() > 2) {
                List<QuestionAnswer> list = answerList1;
                pendingCity = list.get(1).getValue();
                pendingCounty = list.get(2).getValue();
                // Matches by name; with no match the province spinner keeps its selection.
                for (int i = 0; i < provinces.size(); i++) {
                    if (provinces.get(i).getName().equals(list.get(0).getValue())) {

                        sp_province.setSelection(i, true);
                    }

                }

            }
        }

        @Override
        protected String getTitno() {
            return null;
        }

        @Override
        protected void setCheck() {

        }
    }

}
