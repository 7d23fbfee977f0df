/*
 * Shows a cascading question as up to four dropdown levels whose entries come from JSON cached in
 * shared preferences under a key built from the exam's question id. loadData parses that cache
 * into oneList, then creates three extra option objects that carry the level two, three and four
 * answers and appends them to optionViews after the base class has loaded. Each level's selection
 * listener fills the next level's list, shows or hides that spinner, and writes the chosen names
 * into option1 to option3 with titles 二级, 三级 and 四级. setAnswer restores earlier answers by name,
 * keeping lower-level names pending until their lists are filled.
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
import cn.com.dranomex.sva.adapter.CascabeAdapter;
import cn.com.dranomex.sva.bean.ssq.CascabeBean;
import cn.com.dranomex.sva.bean.ssq.ResultCascadeInfo;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CascadeBox extends QuestionBoxView {

	private QuestionOption option1;
	private QuestionOption option2;
	private QuestionOption option3;
	/**
	 * Read by each option's getIsSkip; every CascadeOption constructor sets it back to false.
	 */
	public boolean flag = false;

	// Number of times each level's selection has fired
	private int twoCount = 0;
	private int threeCount = 0;
	private int fourCount = 0;
	/**
	 * Cleared when the first level is chosen again while level two is visible; the level two
	 * listener checks it to decide whether an empty level three clears option2.
	 */
	private boolean flagprovince = true;
	/**
	 * Cleared by the level two listener when level three is visible, and always by the level three
	 * listener; once false, an empty level four clears option3 on later level three selections.
	 */
	private boolean flagprovince2 = true;

	public CascadeBox(Context context) {
		super(context);
	}

	public CascadeBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CascadeBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CascadeBox(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Needs the cache under "ssq-2data-cascade" plus the exam qid to hold a "data" object with an
	 * entry for this question's qid; the ResultCascadeInfo parsed from that entry supplies the
	 * top-level list.
	 */
	@Override
	public void loadData(Question question, List<QuestionAnswer> qu) {

		Log.e("AllCityBox", "q:");
		Log.e("AllCityBox",
				"SharedPreferenceConstant.AREA_DATACascade + question_id:ssq-2data-cascade"
						+ examManage.getQuestion_qid());
		String str0 = (String) SharedPreferenceUtil.getData(
				SvaApplication.getContext(), "dy",
				"ssq-2data-cascade"
						+ examManage.getQuestion_qid(), "");
		// The value under "ssq-2data" is read only for the log lines below.
		String str = (String) SharedPreferenceUtil.getData(
				SvaApplication.getContext(), "dy",
				"ssq-2data", "");

		Log.e("AllCityBox", "question.getQid():" + question.getQid());
		Log.e("AllCityBox", "str0:" + str0);
		Log.e("AllCityBox", "str-1:" + str);
		JSONObject jsonObject = JSONObject.parseObject(str0);// 字符串转object
		JSONObject str22 = jsonObject.getJSONObject("data");// 得到data
		JSONObject strJson = str22.getJSONObject(question.getQid());// 得到针对qid的城市数据
		Log.e("AllCityBox", "str:" + str0);
		Log.e("AllCityBox", "str2:" + str);
		Log.e("AllCityBox", "strJson:" + strJson.toJSONString());
		if (strJson.toJSONString() != null && !strJson.toJSONString().equals("")) {

			Gson gson = new Gson();
			ResultCascadeInfo result = gson.fromJson(strJson.toJSONString(),
					ResultCascadeInfo.class);
			oneList = result.getList();
			// Built here so setAnswer can match level one names before any selection has fired.
			mItems_one = names(oneList);
			Log.e("AllCityBox", "provinces:" + oneList.toString());
		}

		// loadData creates these before super.loadData and appends them to optionViews only after
		// it returns; the listeners of every CascadeOption write the lower-level answers into
		// these three objects.
		option1 = createOption(new Option());
		option2 = createOption(new Option());
		option3 = createOption(new Option());
		super.loadData(question, qu);
		// 在loadData后把option加到集合中
		optionViews.add(option1);
		optionViews.add(option2);
		optionViews.add(option3);
	}

	/**
	 * Names of each level's current list, matched by the setAnswer loops below.
	 */
	String[] mItems_one = new String[0];
	String[] mItems_two = new String[0];
	String[] mItems_three = new String[0];
	String[] mItems_four = new String[0];

	/**
	 * oneList is set by loadData; the listeners replace twoList to fourList with the children of
	 * the item chosen one level up and test them for null before use.
	 */
	private List<CascabeBean> oneList = new ArrayList<>();
	private List<CascabeBean> twoList = new ArrayList<>();
	private List<CascabeBean> threeList = new ArrayList<>();
	private List<CascabeBean> fourList = new ArrayList<>();

	/**
	 * Each instance inflates its own four spinners and nests the listeners level by level; the
	 * listeners capture this option's qoId and pass it to setQid on option1 to option3.
	 */
	protected class CascadeOption extends QuestionOption {

		private Spinner sp_one, sp_two, sp_three, sp_four;
		// Saved lower levels, selected once their lists are filled.
		private String pendingTwo, pendingThree, pendingFour;
		private CascabeAdapter adapter, adapter1, adapter2;

		public CascadeOption(Option option, ActionManage actionManage) {
			super(option, actionManage);

			rootView = (ViewGroup) View.inflate(getContext(),
					R.layout.question_cascabe, null);
			flag = false;
			sp_one = (Spinner) rootView.findViewById(R.id.sp_one);
			sp_two = (Spinner) rootView.findViewById(R.id.sp_two);
			sp_three = (Spinner) rootView.findViewById(R.id.sp_three);
			sp_four = (Spinner) rootView.findViewById(R.id.sp_four);
			// The adapter receives whatever list oneList refers to at construction, which is why
			// loadData assigns oneList before creating option1 to option3.
			adapter = new CascabeAdapter(examManage.getActivity(), oneList);
			// Only the first level starts visible; a lower spinner appears once the level above
			// yields a non-empty child list.
			sp_two.setVisibility(View.GONE);
			sp_three.setVisibility(View.GONE);
			sp_four.setVisibility(View.GONE);
			sp_one.setAdapter(adapter);
			// Each level's selection fills the next level's spinner and resets the lower options
			sp_one.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Takes the children of the chosen first-level item; when oneList is empty,
					// twoList keeps its previous value.
					if (oneList != null && oneList.size() > 0) {
						twoList = oneList.get(position).getList();
					}
					Log.e("AllCityBox", "twoList:" + twoList);
					mItems_two = names(twoList);

					// A null twoList is tested before use here.
					if (twoList == null || twoList.size() == 0
							|| twoList.toString().equals("")) {

						sp_two.setVisibility(View.GONE);

					} else {

						sp_two.setVisibility(View.VISIBLE);

					}
					Log.e("AllCityBox", "twoListtf:" + sp_two.getVisibility());
					adapter1 = new CascabeAdapter(examManage.getActivity(),
							twoList);
					sp_two.setAdapter(adapter1);
					// Applies a level two name saved by setAnswer as soon as the new list is in
					// place; with no saved name nothing is selected here.
					selectSaved(sp_two, mItems_two, pendingTwo);

					// From the second first-level selection on, a visible level two clears
					// flagprovince, which lets later empty level three lists clear option2.
					if (twoCount > 0) {
						if (sp_two.getVisibility() == View.VISIBLE) {

							flagprovince = false;
						} else {
							option1.setValue("");
							option1.setTitle("二级");
							option1.setQid(option.getQoId());
						}
					}
					// Any first-level change empties all three lower answers while keeping their
					// titles and qid, so no earlier lower choice stays attached to a new top
					// choice.
					option1.setValue("");
					option1.setTitle("二级");
					option1.setQid(option.getQoId());
					option2.setValue("");
					option2.setTitle("三级");
					option2.setQid(option.getQoId());
					option3.setValue("");
					option3.setTitle("四级");
					option3.setQid(option.getQoId());
					twoCount++;

					// The level two listener is registered again on every first-level selection,
					// replacing the previous one.
					sp_two.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							if (sp_two.getVisibility() == View.GONE) {

								option1.setValue("");
								option1.setTitle("二级");
								option1.setQid(option.getQoId());
								option2.setValue("");
								option2.setTitle("三级");
								option2.setQid(option.getQoId());
								option3.setValue("");
								option3.setTitle("四级");
								option3.setQid(option.getQoId());
							} else {
								option1.setValue(((CascabeBean) sp_two
										.getSelectedItem()).getName());
								option1.setTitle("二级");
								option1.setQid(option.getQoId());
							}
							if (twoList != null && twoList.size() > 0) {
								// position indexes twoList because adapter1 was built from that
								// same list.
								threeList = twoList.get(position).getList();
							}

							Log.e("AllCityBox", "threeList:"
									+ threeList);
							mItems_three = names(threeList);
							if (threeList == null || threeList.size() == 0
									|| threeList.toString().equals("")) {

								sp_three.setVisibility(View.GONE);

							} else {

								sp_three.setVisibility(View.VISIBLE);

							}
							adapter2 = new CascabeAdapter(examManage
									.getActivity(), threeList);
							sp_three.setAdapter(adapter2);
							selectSaved(sp_three, mItems_three, pendingThree);

							// Only after a first-level change has cleared flagprovince does an
							// empty level three clear option2 here; a visible level three instead
							// clears flagprovince2 for the level three listener.
							if (threeCount > 0) {
								if (!flagprovince) {
									if (sp_three.getVisibility() == View.VISIBLE) {

										flagprovince2 = false;
									} else {

										option2.setValue("");
										option2.setTitle("三级");
										option2.setQid(option.getQoId());
									}
								}
							}
							threeCount++;
							sp_three
									.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

										@Override
										public void onItemSelected(
												AdapterView<?> parent,
												View view, int position, long id) {
											if (sp_three.getVisibility() == View.GONE) {
												option2.setValue("");
												option2.setTitle("三级");
												option2.setQid(option.getQoId());
												option3.setValue("");
												option3.setTitle("四级");
												option3.setQid(option.getQoId());
											} else {
												option2
														.setValue(((CascabeBean) sp_three
																.getSelectedItem())
																.getName());
												option2.setTitle("三级");
												option2
														.setQid(option
																.getQoId());
											}

											if (threeList != null
													&& threeList.size() > 0) {
												// Same pattern one level down: the chosen level
												// three item's children become fourList.
												fourList = threeList.get(
														position).getList();
											}

											Log.e("AllCityBox", "fourList:"
													+ fourList);
											mItems_four = names(fourList);
											if (fourList == null
													|| fourList.size() == 0
													|| fourList.toString()
															.equals("")) {

												sp_four
														.setVisibility(View.GONE);

											} else {

												sp_four
														.setVisibility(View.VISIBLE);

											}

											CascabeAdapter adapter3 = new CascabeAdapter(
													examManage.getActivity(),
													fourList);
											sp_four.setAdapter(adapter3);
											selectSaved(sp_four, mItems_four, pendingFour);
											// With flagprovince2 cleared, an empty level four
											// clears option3; a visible one leaves option3
											// unchanged until level four itself is chosen.
											if (fourCount > 0) {
												if (!flagprovince2) {
													if (sp_four
															.getVisibility() == View.VISIBLE) {

													} else {
														option3.setValue("");
														option3.setTitle("四级");
														option3
																.setQid(option
																		.getQoId());
													}
												}
											}
											flagprovince2 = false;
											fourCount++;

											sp_four
													.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

														@Override
														public void onItemSelected(
																AdapterView<?> parent,
																View view,
																int position,
																long id) {
															// The last level: only option3 changes and no
															// further list is built.
															if (sp_four
																	.getVisibility() == View.GONE) {
																option3
																		.setValue("");
																option3
																		.setTitle("四级");
																option3
																		.setQid(option
																				.getQoId());
															} else {
																option3
																		.setValue(((CascabeBean) sp_four
																				.getSelectedItem())
																				.getName());
																option3
																		.setTitle("四级");
																option3
																		.setQid(option
																				.getQoId());
															}
														}

														@Override
														public void onNothingSelected(
																AdapterView<?> parent) {

														}
													});
										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {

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

		/**
		 * Restores answers saved for this question, matched by title, 一级 to 四级 mapping to the
		 * first to fourth spinner. Nothing happens unless qa has a non-empty value and answerList1
		 * holds more than two answers. Levels two to four also store the name as pending, because
		 * their name lists are filled only when the level above fires. For example, answers 一级 "A"
		 * and 二级 "B" select A in sp_one and store B as pendingTwo; the sp_one listener then
		 * selects B through selectSaved.
		 */
		@Override
		public void setAnswer(QuestionAnswer qa) {
			String v1 = qa.getValue();
			if (v1 == null || v1.equals("")) {
				return;
			}
			if (answerList1 == null || answerList1.size() <= 2) {
				return;
			}
			for (QuestionAnswer qu : answerList1) {

				if (qu.getQid().equals(question.getQid())) {

					Log.e("AllCityBox", "qu.get(i):" + qu.toString());

					if (qu.getTitle().equals("一级")) {
						// When a name occurs more than once, the last matching index ends up
						// selected.
						for (int k = 0; k < mItems_one.length; k++) {

							if (mItems_one[k].equals(qu.getValue())) {

								sp_one.setSelection(k);
							}
						}
					}

					if (qu.getTitle().equals("二级")) {
						pendingTwo = qu.getValue();
						for (int k = 0; k < mItems_two.length; k++) {

							if (mItems_two[k].equals(qu.getValue())) {

								sp_two.setSelection(k);
							}
						}
					}
					if (qu.getTitle().equals("三级")) {
						pendingThree = qu.getValue();
						for (int k = 0; k < mItems_three.length; k++) {

							if (mItems_three[k].equals(qu.getValue())) {

								sp_three.setSelection(k);
							}
						}
					}
					if (qu.getTitle().equals("四级")) {
						pendingFour = qu.getValue();
						for (int k = 0; k < mItems_four.length; k++) {

							if (mItems_four[k].equals(qu.getValue())) {

								sp_four.setSelection(k);
							}
						}
					}

				}
			}

		}

		@Override
		protected void setCheck() {
		}

		/**
		 * Reports the outer flag, which the shown code only ever sets to false.
		 */
		@Override
		protected boolean getIsSkip() {
			return flag;
		}

		@Override
		protected String getValue() {
			// Returns null rather than throwing when there is no selection, or the item is not a
			// CascabeBean. The holders of levels two to four answer only what the listeners set.
			if (this == option1 || this == option2 || this == option3) {
				return null;
			}
			try {
				Log
						.e("allcitybox", "sp_province.getSelectedItem()).getQname():"
								+ ((CascabeBean) sp_one.getSelectedItem())
										.getName());

				return ((CascabeBean) sp_one.getSelectedItem()).getName();
			} catch (Exception e) {
				return null;
			}
		}

		/**
		 * The same qoId that the listeners pass to setQid for the lower-level answers.
		 */
		@Override
		protected String getQid() {
			return option.getQoId();
		}

		/**
		 * Fixed level one title; setAnswer matches it along with the 二级 to 四级 titles the listeners
		 * set.
		 */
		@Override
		protected String getTitle() {
			return "一级";
		}

		@Override
		protected String getTitno() {
			return option.getNo();
		}

	}

	/**
	 * loadData calls this with blank Options to build option1 to option3.
	 */
	@Override
	protected QuestionOption createOption(Option option) {
		return new CascadeOption(option, getActionManage());
	}

	// Selects the saved name in a spinner whose list has just been filled.
	private static void selectSaved(Spinner spinner, String[] items, String saved) {
		// The null check sits in the loop condition, so a null saved name skips the loop; with
		// duplicates the last match wins, e.g. items {"X","Y","X"} and saved "X" end on index 2.
		for (int k = 0; saved != null && k < items.length; k++) {
			if (items[k].equals(saved)) {
				spinner.setSelection(k);
			}
		}
	}

	/**
	 * Maps each bean to its name in list order so indexes line up with the spinner; null gives an
	 * empty array, and String.valueOf turns a null name into "null".
	 */
	private String[] names(List<CascabeBean> list) {
		if (list == null) {
			return new String[0];
		}
		String[] items = new String[list.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.valueOf(list.get(i).getName());
		}
		return items;
	}
}
