/*
 * Shows a question as three linked spinners for county, town and village, filled from a second
 * JSON region tree cached in shared preferences. loadData parses the tree, then builds the
 * question's own options plus two extra City2Option instances that receive the chosen town and
 * village. Choosing a county refills the town spinner from that county's list, and choosing a town
 * refills the village spinner, with each listener attached again on every refill. The lists, the
 * skip flag and the popup counters live in the outer box and are shared by every option it
 * creates. On its first callback the top spinner opens its own dropdown.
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
import cn.com.dranomex.sva.adapter.CountytwoAdapter;
import cn.com.dranomex.sva.adapter.TownsAdapter;
import cn.com.dranomex.sva.adapter.Villadapter;
import cn.com.dranomex.sva.bean.ssq.County2;
import cn.com.dranomex.sva.bean.ssq.ResultTwoInfo;
import cn.com.dranomex.sva.bean.ssq.Towns;
import cn.com.dranomex.sva.bean.ssq.Village;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AllCityBox2 extends QuestionBoxView {
    /**
     * Returned by getIsSkip of every option; each City2Option constructor sets it back to false.
     */
    public boolean flag = false;
    public boolean firstSp = true;
    private QuestionOption option1;
    private QuestionOption option2;
    /**
     * Top-level county list; each entry holds a list of towns, and each town holds a list of
     * villages. It stays empty when nothing is cached.
     */
    private List<County2> provinces = new ArrayList<>();
    private List<Towns> cities = new ArrayList<>();
    private List<Village> counties = new ArrayList<>();
    /**
     * Counts top-level callbacks across all options; the first one opens the county dropdown
     * itself, and later ones open the town dropdown.
     */
    private int cityCount = 0;
    /**
     * Counts town callbacks; from the second one on, the village dropdown opens unless the
     * callback followed a county change.
     */
    private int countCount = 0;

    /**
     * Set when a county change has just opened the town dropdown, so the town callback that
     * follows does not also open the village dropdown.
     */
    private boolean flagprovince = false;

    public AllCityBox2(Context context) {
        super(context);
    }

    public AllCityBox2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllCityBox2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AllCityBox2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void loadData(Question question, List<QuestionAnswer> answerList) {
        // When nothing is cached the empty default comes back, parsing is skipped and the spinners
        // start empty.
        String str = (String) SharedPreferenceUtil.getData(SvaApplication.getContext(), "dy", "ssq-2data", "");
        Log.e("AllCityBox", "2");
        if (str != null && !str.equals("")) {
            Log.e("AllCityBox", "str:" + str);
            Gson gson = new Gson();
            ResultTwoInfo resultInfo = gson.fromJson(str, ResultTwoInfo.class);
            provinces = resultInfo.getData();
            Log.e("AllCityBox", "provinces:" + provinces.toString());
        }

        // The county list must already be parsed, since each City2Option hands it to its adapter
        // in the constructor; option1 and option2 must exist before any callback writes into them.
        option1 = createOption(new Option());
        option2 = createOption(new Option());
        super.loadData(question, answerList);
        // Appending after super.loadData keeps town and village behind the entries it adds, which
        // matches the index order setAnswer reads.
        optionViews.add(option1);
        optionViews.add(option2);


    }

    @Override
    protected QuestionOption createOption(Option option) {
        // Every option, option1 and option2 included, is a full City2Option with its own spinners.
        return new City2Option(option, getActionManage());
    }

    protected class City2Option extends QuestionOption {
        private Spinner sp_province;
        private Spinner sp_city;
        private Spinner sp_county;
        // The saved town and village, selected once the lists above them are filled.
        private String pendingCity;
        private String pendingCounty;

        public City2Option(final Option option, ActionManage actionManage) {
            super(option, actionManage);
            // Uses the same three-spinner layout as the province box; only the adapters and item
            // types differ.
            rootView = (ViewGroup) inflate(getContext(), R.layout.question_city, null);

            AllCityBox2.this.flag = false;
            sp_province = (Spinner) rootView.findViewById(R.id.sp_province);
            sp_city = (Spinner) rootView.findViewById(R.id.sp_city);
            sp_county = (Spinner) rootView.findViewById(R.id.sp_county);
            CountytwoAdapter provinceAdapter = new CountytwoAdapter(examManage.getActivity(), provinces);
            sp_province.setAdapter(provinceAdapter);

            sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Log.e("allcitybox", "pos:" + position);
                    Log.e("allcitybox", "id:" + id);

                    // With no counties the previous town list is kept.
                    if (provinces != null && provinces.size() > 0) {
                        cities = provinces.get(position).getList();
                    }
                    TownsAdapter cityAdapter = new TownsAdapter(examManage.getActivity(), cities);
                    sp_city.setAdapter(cityAdapter);
                    // Selects the town saved by setAnswer by matching getZname; the last match
                    // wins, and pendingCity is never cleared, so later refills select it again if
                    // present.
                    for (int k = 0; pendingCity != null && cities != null && k < cities.size(); k++) {
                        if (cities.get(k).getZname().equals(pendingCity)) {
                            sp_city.setSelection(k);
                        }
                    }
                    // Example: the initial callback sees cityCount 0 and pops up the county list
                    // so the user starts there; a later choice sees 1 or more, opens the town list
                    // and sets flagprovince.
                    if (cityCount == 0)
                        sp_province.performClick();
                    else {
                        sp_city.performClick();
                        flagprovince = true;
                    }
                    cityCount++;

                    // A new listener is attached on every county change; it reads cities from the
                    // outer field, which by then holds the current county's towns.
                    sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The town name goes to option1, tagged with this option's qoId.
                            option1.setValue(((Towns) sp_city.getSelectedItem()).getZname());
                            option1.setTitle("乡镇");
                            option1.setQid(option.getQoId());

                            if (cities != null && cities.size() > 0) {
                                counties = cities.get(position).getList();
                            }

                            Villadapter countyAdapter = new Villadapter(examManage.getActivity(), counties);
                            sp_county.setAdapter(countyAdapter);
                            // Selects the saved village by getCname, with the same last-match
                            // rule.
                            for (int k = 0; pendingCounty != null && counties != null && k < counties.size(); k++) {
                                if (counties.get(k).getCname().equals(pendingCounty)) {
                                    sp_county.setSelection(k);
                                }
                            }
                            // Example: right after a county change flagprovince is true, so this
                            // callback skips the popup and clears it; a later user pick of a town
                            // opens the village list.
                            if (countCount > 0 && !flagprovince) {
                                sp_county.performClick();
                            }
                            flagprovince = false;
                            countCount++;

                            sp_county.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // The village name is stored in option2, so county, town and
                                    // village come from three different options.
                                    option2.setValue(((Village) sp_county.getSelectedItem()).getCname());
                                    option2.setTitle("村");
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
            return AllCityBox2.this.flag;
        }

        @Override
        protected String getValue() {
            // Any failure while reading the selection, such as having no selected item, returns
            // null instead of throwing.
            try {
                Log.e("allcitybox", "sp_province.getSelectedItem()).getQname():" + ((County2) sp_province.getSelectedItem()).getQname());
                return ((County2) sp_province.getSelectedItem()).getQname();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected String getTitle() {
            return "区县";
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
        public void setAnswer(QuestionAnswer questionAnswer) {

            Log.e("allcitybox", "answer:" + questionAnswer.toString());
            String value = questionAnswer.getValue();
            // Requires three stored answers in the order county, town, village.
            if (value != null && !value.equals("") && answerList1 != null && answerList1.size() > 2) {
                List<QuestionAnswer> list = answerList1;
                // Indexes 1 and 2 are kept until the town and village spinners are refilled by the
                // listeners.
                pendingCity = list.get(1).getValue();
                pendingCounty = list.get(2).getValue();
                // Matches the county by getQname; selecting it fires the county listener, which
                // applies the pending town and then, through the town listener, the pending
                // village.
                for (int i = 0; i < provinces.size(); i++) {
                    if (provinces.get(i).getQname().equals(list.get(0).getValue())) {

                        sp_province.setSelection(i, true);
                    }

                }

            }
        }

        @Override
        protected void setCheck() {

        }
    }

}
