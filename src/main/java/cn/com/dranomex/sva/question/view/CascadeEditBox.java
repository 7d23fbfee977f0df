/*
 * Declares an editable variant of the cascading question that uses FuzzyMatchSpinner levels and
 * the question_cascabe_edit layout. loadData reads the cached cascade JSON under a fixed key,
 * guards each lookup against null, fills oneList from the entry for this question's qid, and, as
 * the spinner version does, appends three extra options once the base class has loaded. Each
 * CascadeEditOption hides levels two to four and reports no value, qid, title or number for its
 * answer.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.adapter.CascabeAdapter;
import cn.com.dranomex.sva.bean.ssq.CascabeBean;
import cn.com.dranomex.sva.bean.ssq.ResultCascadeInfo;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;
import cn.com.dranomex.sva.view.FuzzyMatchSpinner;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CascadeEditBox extends QuestionBoxView {

	private QuestionOption option1;
	private QuestionOption option2;
	private QuestionOption option3;
	/**
	 * Each CascadeEditOption constructor resets it to false.
	 */
	public boolean flag = false;

	private int twoCount = 0;
	private int threeCount = 0;
	private int fourCount = 0;
	private boolean flagprovince = true;
	private boolean flagprovince2 = true;

	public CascadeEditBox(Context context) {
		super(context);
	}

	public CascadeEditBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CascadeEditBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CascadeEditBox(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * loadData calls this with blank Options to build option1 to option3.
	 */
	@Override
	protected QuestionOption createOption(Option option) {
		return new CascadeEditOption(option, getActionManage());
	}

	@Override
	public void loadData(Question question, List<QuestionAnswer> qu) {

		// Unlike CascadeBox, the key here is the fixed "ssq-2data-cascade" without the exam
		// question id, so the cached data must contain this question's qid under "data" or no
		// entries are loaded.
		String str0 = (String) SharedPreferenceUtil.getData(
				SvaApplication.getContext(), "dy",
				"ssq-2data-cascade", "");
		String str = (String) SharedPreferenceUtil.getData(
				SvaApplication.getContext(), "dy",
				"ssq-2data", "");

		Log.e("AllCityBox", "question.getQid():" + question.getQid());
		Log.e("AllCityBox", "str0:" + str0);
		Log.e("AllCityBox", "str-1:" + str);
		// A null at any step, whether no parsed object, no "data" object or no entry for this qid,
		// leaves strJson null, and oneList then keeps the empty list it was initialised with.
		JSONObject jsonObject = JSONObject.parseObject(str0);// 字符串转object
		JSONObject str22 = jsonObject == null ? null : jsonObject.getJSONObject("data");// 得到data
		JSONObject strJson = str22 == null ? null : str22.getJSONObject(question.getQid());// 得到针对qid的城市数据
		Log.e("AllCityBox", "str:" + str0);
		Log.e("AllCityBox", "str2:" + str);
		Log.e("AllCityBox", "strJson:" + strJson);
		if (strJson != null && strJson.toJSONString() != null && !strJson.toJSONString().equals("")) {

			Gson gson = new Gson();
			ResultCascadeInfo result = gson.fromJson(strJson.toJSONString(),
					ResultCascadeInfo.class);
			oneList = result.getList();
			Log.e("AllCityBox", "provinces:" + oneList.toString());
		}
		
		// Created before super.loadData and appended to optionViews only once it has returned.
		option1 = createOption(new Option());
		option2 = createOption(new Option());
		option3 = createOption(new Option());
		super.loadData(question, qu);
		// 在loadData后把option加到集合中
		optionViews.add(option1);
		optionViews.add(option2);
		optionViews.add(option3);
	}

	String[] mItems_one = new String[0];
	String[] mItems_two = new String[0];
	String[] mItems_three = new String[0];
	String[] mItems_four = new String[0];

	/**
	 * oneList is assigned in loadData before option1 to option3 exist, so their adapters receive
	 * the loaded list.
	 */
	private List<CascabeBean> oneList = new ArrayList<>();
	private List<CascabeBean> twoList = new ArrayList<>();
	private List<CascabeBean> threeList = new ArrayList<>();
	private List<CascabeBean> fourList = new ArrayList<>();

	/**
	 * Inflates the edit layout, keeps levels two to four hidden and gives the first level a
	 * selection listener that takes no action; every accessor returns null or false.
	 */
	protected class CascadeEditOption extends QuestionOption {

		private FuzzyMatchSpinner sp_one, sp_two, sp_three, sp_four;
		private CascabeAdapter adapter;

		public CascadeEditOption(Option option, ActionManage actionManager) {
			super(option, actionManager);
			
			  rootView = (ViewGroup) View.inflate(getContext(),
			  R.layout.question_cascabe_edit, null);
			  flag=false; 
			  sp_one = (FuzzyMatchSpinner) rootView.findViewById(R.id.sp_one); 
			  sp_two = (FuzzyMatchSpinner) rootView.findViewById(R.id.sp_two); 
			  sp_three = (FuzzyMatchSpinner)rootView.findViewById(R.id.sp_three); 
			  sp_four = (FuzzyMatchSpinner) rootView.findViewById(R.id.sp_four); 
			  adapter = new CascabeAdapter(examManage.getActivity(),oneList); 
			  sp_two. setVisibility(View.GONE); 
			  sp_three.setVisibility(View.GONE);
			  sp_four.setVisibility(View.GONE); 
			  sp_one.setOnItemSelectedListener(
					  new AdapterView.OnItemSelectedListener() {
					  
					  @Override 
					  public void onItemSelected(AdapterView<?> parent,View
							  view, int position, long id) { 
						  
					  } 
				  
					  @Override
					  public void onNothingSelected(AdapterView<?> parent) {					  
					  } 
				  });
			 
		}

		@Override
		protected String getTitno() {
			return null;
		}

		/**
		 * Always false, whereas CascadeBox reports its flag field.
		 */
		@Override
		protected boolean getIsSkip() {
			return false;
		}

		@Override
		protected String getValue() {
			return null;
		}

		@Override
		protected String getQid() {
			return null;
		}

		@Override
		protected String getTitle() {
			return null;
		}

		@Override
		public void setAnswer(QuestionAnswer qa) {
		}

		@Override
		protected void setCheck() {
		}
	}
}
