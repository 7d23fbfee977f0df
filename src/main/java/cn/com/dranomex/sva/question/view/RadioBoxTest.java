/*
 * Renders a single-choice question as checkbox widgets that this view keeps mutually exclusive,
 * each with an optional free-text box and an optional image. loadData reads outer mutex entries
 * from the question's feature JSON and builds an inner listener, then calls the base class, which
 * creates option views through createOption. When an option's checked state changes, its view
 * reports the option number; the inner listener collects matching mutex entries and passes them to
 * the registered MutexListener with true for checked and false for unchecked. checkAnswer
 * validates the extra text boxes, applies fixed numeric checks for certain question titles, then
 * runs each option's regex rules from the feature JSON.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.MutexBean;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.ExamManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.question.vo.Rules;
import cn.com.dranomex.sva.utils.SvaApplication;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class RadioBoxTest extends QuestionBoxView implements ExamManage.NextListener {

	/**
	 * Read by isContainValue and valueGetKey, which match its values by substring and by exact
	 * equality.
	 */
	private Map<String, String> innerMutexMap = new HashMap<String, String>();
	/**
	 * Built in loadData before super.loadData runs, so createOption can hand it to each option
	 * view.
	 */
	private OnChildOptionRadioedListener mInnerListener;

	private MutexListener mutexListener;
	/**
	 * Set to true in loadData before the base class creates options, so createOption takes the
	 * listener branch for those options.
	 */
	private boolean isMutex;
    /**
     * Shared by every option of this view: each RadioBoxOption constructor resets it to false, any
     * setAnswer with a skip answer sets it to true, and every option's getIsSkip returns it.
     */
    public boolean  flag=false;
	public  boolean  faste=false;
	/**
	 * True only after the three-argument constructor; each option then disables its row, checkbox,
	 * text box and image when it loads.
	 */
	public  boolean  dudetype=false;
	private List<String> valuesContainNo;
	/**
	 * Shared by all options; getData clears and refills it, so it holds the rules from the most
	 * recent parse, whichever option triggered it.
	 */
	private List<Rules> rulesList=new ArrayList<>();
	/**
	 * Outer mutex entries from the feature JSON; loadData appends to it and never clears it.
	 */
	private List<MutexBean> mutexBeanlist=new ArrayList<>();
	/**
	 * Scratch list filled for one checked event and cleared right after the MutexListener returns,
	 * so a listener that keeps the reference sees it emptied.
	 */
	private List<MutexBean> mutexOutBeanlist=new ArrayList<>();
	private List<MutexBean> mutexBeanaccumlist=new ArrayList<>();
	/**
	 * Scratch list for one unchecked event, cleared after the MutexListener call in the same way.
	 */
	private List<MutexBean> removeBeanaccumlist=new ArrayList<>();
	/**
	 * The question's options in order; the click handler walks it to enforce a single checked
	 * option.
	 */
	private List<Option> radioOptionList=new ArrayList<>();


	public RadioBoxTest(Context context) {
		super(context);
	}

	public RadioBoxTest(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public RadioBoxTest(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public RadioBoxTest(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the caller's list by reference when it is non-null; otherwise the empty default list
	 * stays.
	 */
	public RadioBoxTest(Context context, List<MutexBean> mutexBeanaccumlist){
		super(context);
		if(mutexBeanaccumlist!=null){
			this.mutexBeanaccumlist=mutexBeanaccumlist;
		}
	}

	/**
	 * The dude argument's value is not read; passing it only switches the view to the disabled
	 * mode through dudetype.
	 */
	public RadioBoxTest(Context context, List<MutexBean> mutexBeanaccumlist,String dude){
		super(context);
		if(mutexBeanaccumlist!=null){
			this.mutexBeanaccumlist=mutexBeanaccumlist;
		}
		dudetype=true;

	}

	/**
	 * Order matters: the mutex entries, isMutex and mInnerListener must be ready before
	 * super.loadData, because that call creates the option views through createOption.
	 */
	@Override
	public void loadData(Question question, List<QuestionAnswer> answerList) {
		this.radioOptionList=question.getOptions();
		this.isMutex = true;
		Log.i("optionViews","question:"+question.toString());
		if (!TextUtils.isEmpty(question.getFeature())) {
			// Expects feature to be a JSON object; only its "mutex" object's "outer" array is read
			// here, one MutexBean per element.
			JSONObject mutexJson = JSONObject.parseObject(question.getFeature()).getJSONObject("mutex");
			if (mutexJson != null) {//解析外部互斥配置
				JSONArray outerJSONArray = mutexJson.getJSONArray("outer");
				if(outerJSONArray!=null&&outerJSONArray.size()>0) {
					for (int i = 0; i < outerJSONArray.size(); i++) {
						MutexBean mutexBean=new MutexBean();
						// "no" is read with toString, so every outer entry must carry it; the
						// other fields come from getString and may be null.
						mutexBean.setNo(((com.alibaba.fastjson.JSONObject) outerJSONArray.get(i)).get("no").toString());
						mutexBean.setOptions(((com.alibaba.fastjson.JSONObject) outerJSONArray.get(i)).getString("options"));
						mutexBean.setQid(((com.alibaba.fastjson.JSONObject) outerJSONArray.get(i)).getString("qid"));
						mutexBean.setChecked(((com.alibaba.fastjson.JSONObject) outerJSONArray.get(i)).getString("checked"));
						mutexBeanlist.add(mutexBean);
						Log.e("mutexBeanlist", "mutexBeanlist=" + mutexBeanlist.size());
					}
					Log.e("optionViews","radiomutexBeanlist="+mutexBeanlist.toString());
				}
			}
		}
		// Registers an empty NextListener on the exam manager.
		super.examManage.setOnNextListener(new ExamManage.NextListener() {
			@Override
			public void OnNextListener(QuestionBoxView boxView) {

			}
		});
		// Example: with outer entries whose no values are "2", "2" and "3", checking option 2
		// sends both "2" entries with true, and unchecking it later sends the same two with false.
		mInnerListener = new OnChildOptionRadioedListener() {
			@Override
			public void onOptionChecked(String optNo, boolean radioed) {
				if (radioed) {
					Log.e("m", "m");
					for(int i=0; i<mutexBeanlist.size(); i++) {
						if(mutexBeanlist.get(i).getNo().equals(optNo)) {
							mutexOutBeanlist.add(mutexBeanlist.get(i));
							Log.e("mutexOutBeanlist", "mutexOutBeanlist=" + mutexOutBeanlist.size()+"optionNo="+optNo);
						}
					}
						if (mutexListener != null) {
							mutexListener.OnMutexListener(mutexOutBeanlist, true);
						}
					mutexOutBeanlist.clear();

				} else {
					Log.e("mutexBeanlist", "mutexBeanlist=" + mutexBeanlist.size());
					for(int i=0; i<mutexBeanlist.size(); i++) {
						if(mutexBeanlist.get(i).getNo().equals(optNo)) {
							removeBeanaccumlist.add(mutexBeanlist.get(i));
							Log.e("removeBeanaccumlist", "removeBeanaccumlist=" + removeBeanaccumlist.size());
						}
					}
						if (mutexListener != null) {
							mutexListener.OnMutexListener(removeBeanaccumlist, false);
						}
					removeBeanaccumlist.clear();
				}
			}
		};
		super.loadData(question, answerList);
	}

	@Override
	protected QuestionOption createOption(Option option) {
		// isMutex is true once loadData has run, so options built there get mInnerListener; the
		// other branch builds options with no listener.
		if (isMutex) {
			return new RadioBoxOption(option, getActionManage(), getContext(), mInnerListener);
		}
		return new RadioBoxOption(option, getActionManage(), getContext());
	}

	@Override
	public void checkAnswer() throws QuestionException {
		super.checkAnswer();
		//校验
		for(QuestionOption optionView:optionViews){
			RadioBoxOption radioOption = (RadioBoxOption) optionView;
			if( radioOption.etOptionExtra.getVisibility()==View.VISIBLE){
				if(radioOption.checkBox.isChecked()&&radioOption.etOptionExtra.getText().toString().equals("")){
					throw new QuestionException("输入框必须填写");
				}
				String text2=radioOption.etOptionExtra.getText().toString().replace(" ","");
				Log.e("text2","text2:"+text2);
				if(radioOption.checkBox.isChecked()&&text2.equals("")){
					throw new QuestionException("输入框必须填写");
				}

			}
		}

		// For this title, the text of the option labelled with a term limit must parse as an int
		// from 1 to 60; 1 to 10 sets the option's action to a fixed go- action and 11 to 60 clears
		// it, so 5 jumps and 30 does not.
		if(tvTitle.getText().toString().equals("C9 您签的这份劳动合同的期限是几年？")){
			try {
				Log.e("textquestion", "optionViews:" + optionViews.size());
				for(QuestionOption optionView:optionViews) {
					if (((RadioBoxOption) optionView).etOptionExtra.getVisibility() == View.VISIBLE) {
						Log.e("textquestion", "1");
                        if(        ((RadioBoxOption) optionView).checkBox.getText().equals("有年限")){
							Log.e("textquestion", "String:" + ((RadioBoxOption) optionView).etOptionExtra.getText().toString());
							Log.e("textquestion", "int:" + Integer.parseInt(((RadioBoxOption) optionView).etOptionExtra.getText().toString()));
							if ( Integer.parseInt(((RadioBoxOption) optionView).etOptionExtra.getText().toString())<1  || Integer.parseInt(((RadioBoxOption) optionView).etOptionExtra.getText().toString())>60) {

								throw new QuestionException("限定值在1-60");
							}else	if ( Integer.parseInt(((RadioBoxOption) optionView).etOptionExtra.getText().toString())<=10){
								((RadioBoxOption) optionView).option.setAction("go-1505284827899");
							}else{((RadioBoxOption) optionView).option.setAction("");
							}
						}

					}
				}
			}catch (Exception e){
				throw new QuestionException("限定值在1-60");
			}
		}
		// Same pattern for this title: the count must be above 0, and 1 to 3 sets a fixed go-
		// action while 4 or more clears it; any failure is rethrown as one message.
		if(tvTitle.getText().toString().equals("C43 您有兼职吗？兼了几份职？（没有，跳问C45)")){
			try {
				Log.e("textquestion", "optionViews:" + optionViews.size());
				for(QuestionOption optionView:optionViews) {
					if (((RadioBoxOption) optionView).etOptionExtra.getVisibility() == View.VISIBLE) {
						Log.e("textquestion", "1");
						if(        ((RadioBoxOption) optionView).checkBox.getText().equals("有")){
							Log.e("textquestion", "String:" + ((RadioBoxOption) optionView).etOptionExtra.getText().toString());
							Log.e("textquestion", "int:" + Integer.parseInt(((RadioBoxOption) optionView).etOptionExtra.getText().toString()));
							if ( Integer.parseInt(((RadioBoxOption) optionView).etOptionExtra.getText().toString())<=0 ) {

								throw new QuestionException("限定值在>0");
							}else	if ( Integer.parseInt(((RadioBoxOption) optionView).etOptionExtra.getText().toString())<=3){
								((RadioBoxOption) optionView).option.setAction("go-1505286925278");
							}else{
								((RadioBoxOption) optionView).option.setAction("");
							}
						}

					}
				}
			}catch (Exception e){
				throw new QuestionException("数值未在限定值内");
			}
		}

		// Same pattern: the job count must be above 0, and 1 to 10 sets a fixed go- action while
		// higher counts clear it.
		if(tvTitle.getText().toString().equals("C46 自第一次参加工作到现在，您共做过多少份工作？（包括第一次）")){
			try {
				Log.e("textquestion", "optionViews:" + optionViews.size());
				for(QuestionOption optionView:optionViews) {
					if (((RadioBoxOption) optionView).etOptionExtra.getVisibility() == View.VISIBLE) {
						Log.e("textquestion", "1");
						if(        ((RadioBoxOption) optionView).checkBox.getText().equals("1次以上")){
							Log.e("textquestion", "String:" + ((RadioBoxOption) optionView).etOptionExtra.getText().toString());
							Log.e("textquestion", "int:" + Integer.parseInt(((RadioBoxOption) optionView).etOptionExtra.getText().toString()));
							if ( Integer.parseInt(((RadioBoxOption) optionView).etOptionExtra.getText().toString())<=0 ) {

								throw new QuestionException("限定值在>0");
							}else	if ( Integer.parseInt(((RadioBoxOption) optionView).etOptionExtra.getText().toString())<=10){
								((RadioBoxOption) optionView).option.setAction("go-1505287124637");
							}else{
								((RadioBoxOption) optionView).option.setAction("");
							}
						}

					}
				}
			}catch (Exception e){
				throw new QuestionException("数值未在限定值内");
			}
		}


		// Same pattern for the housing count: above 0 required, 1 to 10 sets a fixed go- action,
		// higher counts clear it.
		if(tvTitle.getText().toString().equals("R23您家共有几套住房？（没有，跳问R25）")){
			try {
				Log.e("textquestion", "optionViews:" + optionViews.size());
				for(QuestionOption optionView:optionViews) {
					if (((RadioBoxOption) optionView).etOptionExtra.getVisibility() == View.VISIBLE) {
						Log.e("textquestion", "1");
						if(        ((RadioBoxOption) optionView).checkBox.getText().equals("有（套）")){
							Log.e("textquestion", "String:" + ((RadioBoxOption) optionView).etOptionExtra.getText().toString());
							Log.e("textquestion", "int:" + Integer.parseInt(((RadioBoxOption) optionView).etOptionExtra.getText().toString()));
							if ( Integer.parseInt(((RadioBoxOption) optionView).etOptionExtra.getText().toString())<=0 ) {

								throw new QuestionException("限定值在>0");
							}else	if ( Integer.parseInt(((RadioBoxOption) optionView).etOptionExtra.getText().toString())<=10){
								((RadioBoxOption) optionView).option.setAction("go-1505298129399");
							}else{
								((RadioBoxOption) optionView).option.setAction("");
							}
						}

					}
				}
			}catch (Exception e){
				throw new QuestionException("数值未在限定值内");
			}
		}

		Log.e("textquestion", "tvTitle.getText().toString():" + tvTitle.getText().toString());
		// This title only needs a decimal of at least 1 for the labelled option: "0.5" is
		// rejected, "1.2" passes, and no action is changed.
		if(tvTitle.getText().toString().equals("锅炉额定出力【换算关系：60万大卡/小时 = 0.7兆瓦(MW) = 1蒸吨/小时(t/h)】")){
			try {
				Log.e("textquestion", "optionViews:" + optionViews.size());
				for(QuestionOption optionView:optionViews) {
					if (((RadioBoxOption) optionView).etOptionExtra.getVisibility() == View.VISIBLE) {
						Log.e("textquestion", "1");
						if(        ((RadioBoxOption) optionView).checkBox.getText().equals("蒸吨/小时（t/h）大于等于 1")){
							Log.e("textquestion", "String:" + ((RadioBoxOption) optionView).etOptionExtra.getText().toString());
							if ( Double.parseDouble(((RadioBoxOption) optionView).etOptionExtra.getText().toString())<1 ) {

								throw new QuestionException("您填写的答案小于1");
							}
						}

					}
				}
			}catch (Exception e){
				throw new QuestionException("您填写的答案小于1");
			}
		}

		Log.i("checkanswercheck","tvTitle.getText().toString():"+tvTitle.getText().toString());
		// For this title, a checked city option sets examManage.ifcity to 0 and a checked rural
		// option sets it to 1; with neither checked the value stays as it was.
		if(tvTitle.getText().toString().equals("户籍性质")) {
			for (QuestionOption optionView : optionViews) {
				RadioBoxOption radioOption = (RadioBoxOption) optionView;
				Log.i("checkanswercheck","r:"+radioOption.checkBox.getText()+radioOption.checkBox.isChecked());
				if (radioOption.checkBox.getText().equals("城市")&&radioOption.checkBox.isChecked()) {
					 examManage.ifcity=0;
				}else if(radioOption.checkBox.getText().equals("农村")&&radioOption.checkBox.isChecked()){
					 examManage.ifcity=1;
				}
			}
		}
		Log.i("checkanswercheck","ifcity:"+examManage.ifcity );
		// RadioBoxOption.getValue returns the option number or null, never "", so each such option
		// reaches its own regex check, checked or not.
		for (QuestionOption optionView : optionViews) {
			if(!"".equals(optionView.getValue())) {
				Log.i("checkanswercheck","option:"+optionView.getValue());
				Log.i("checkanswercheck","option:"+optionView.getTitle());
				optionView.checkAnswer();
			}
		}

	}

	/**
	 * Required by ExamManage.NextListener; the body is empty.
	 */
	@Override
	public void OnNextListener(QuestionBoxView boxView) {

	}

	//恢复多选选项的可用状态，并重新触发已选项
	private void setNoEnable(QuestionBoxView questionBoxView){
		// Option numbers are 1-based strings mapped to view index no minus 1, so option "3" is
		// view 2; only CheckBox.CheckOption views, recognised by class name, are changed.
		if(questionBoxView.getQuestion()!=null) {
			List<Option> optionList = questionBoxView.getQuestion().getOptions();
			//恢复初始状态
			for (int i=0;i<optionList.size(); i++) {
				if(optionList.get(i).getNo()!=null&&!optionList.get(i).getNo().equals("")&&questionBoxView.getOptionViews().size()>Integer.parseInt(optionList.get(i).getNo())-1) {
					QuestionOption mutexOption = questionBoxView.getOptionViews().get(Integer.parseInt(optionList.get(i).getNo()) - 1);
					Log.e("mutexOption", "mutexOption=" + mutexOption.getClass());
					if(mutexOption.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckBox$CheckOption")){
						((CheckBox.CheckOption) mutexOption).checkBox.setEnabled(true);
					}

				}
			}
			//完成恢复选项操作
			//已选中的选项重新勾选一次
			for(int i=0;i<questionBoxView.getOptionViews().size();i++){
				if(optionList.get(i)==null||optionList.get(i).getNo()==null||optionList.get(i).getNo().equals("")){

				}else {
					QuestionOption view = questionBoxView.getOptionViews().get(Integer.parseInt(optionList.get(i).getNo())-1);
					if(view.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckBox$CheckOption")) {
						CheckBox.CheckOption checkOption = (CheckBox.CheckOption) view;
						if (checkOption.checkBox.isChecked()) {
							checkOption.checkBox.setChecked(false);
							checkOption.checkBox.setChecked(true);
						}
					}
				}
			}
		}
	}

	/**
	 * 单选互斥控件
	 */
	public class RadioBoxOption extends QuestionOption {
		/**
		 * Public so the outer checkAnswer can read the label and checked state of each option.
		 */
		public android.widget.CheckBox checkBox;
		private ImageView ivOptionExtra;
		public  EditText etOptionExtra;
		private AutoRelativeLayout layout;
		/**
		 * Null for options built with the three-argument constructor; then state changes are not
		 * reported outward.
		 */
		private OnChildOptionRadioedListener radioedListener;


		public RadioBoxOption(Option option, ActionManage actionManage, Context context) {
			super(option, actionManage);
			this.rootView = (RelativeLayout) View.inflate(context, R.layout.question_check, null);
			// Creating any option resets the shared skip flag for the whole question.
			flag=false;
			loadData(context);
		}
		public RadioBoxOption(Option option, ActionManage actionManage, Context context, OnChildOptionRadioedListener listener) {
			super(option, actionManage);
			this.rootView = (RelativeLayout) View.inflate(context, R.layout.question_check, null);
			flag=false;
			loadData(context);
			// Assigned after loadData, so the listener exists only for checked changes made after
			// construction.
			radioedListener = listener;
		}

		/**
		 * Binds the inflated layout's views, applies the disabled mode, then installs the click
		 * and checked-change handlers that drive the single choice and the text box.
		 */
		protected void loadData(final Context context) {
			checkBox = (android.widget.CheckBox) rootView.findViewById(R.id.cb_option);
			ivOptionExtra = (ImageView) rootView.findViewById(R.id.iv_option_extra);
			etOptionExtra = (EditText) rootView.findViewById(R.id.et_option_extra);
			if(dudetype==true){
				rootView.setEnabled(false);
				checkBox.setEnabled(false);
				etOptionExtra.setEnabled(false);
				ivOptionExtra.setEnabled(false);
			}
			Log.e("checkanswercheck","option:"+option.getTitle());
			checkBox.setText(option.getTitle());
			// An empty bitmap drawable hides the default checkbox button; the selector drawn as
			// the left compound drawable shows the state instead.
			checkBox.setButtonDrawable(new BitmapDrawable((Bitmap) null));
			Drawable drawable =getResources().getDrawable(R.drawable.ques_radio_select);
			if (drawable!=null){
				drawable.setBounds(0, 0,(int)SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrix70width),(int)SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrix70height));
				checkBox.setCompoundDrawables(drawable, null, null, null);
				checkBox.setCompoundDrawablePadding(18);
				checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.home_textSize11));
			}

			// Enforces single choice: every option view is unchecked and has its num raised by
			// one, then only the clicked one is checked, so with options 1 to 3 clicking 2 leaves
			// only 2 checked and clicking an already checked option keeps it checked.
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.i("checkanswercheck","option.getNo():"+option.getNo());
					for (int i=0;i< radioOptionList.size();i++){
						Log.i("checkanswercheck","radioOptionList.get(i).getNo()"+radioOptionList.get(i).getNo());
						for(QuestionOption optionView:optionViews) {
							if(optionView.option.getNo().equals(radioOptionList.get(i).getNo())) {
								optionView.setNum(optionView.getNum() + 1);
								RadioBoxOption radioOption = (RadioBoxOption)optionView;
								radioOption.checkBox.setChecked(false);
								if (radioOptionList.get(i).getNo().equals(option.getNo())) {
									radioOption.checkBox.setChecked(true);
									faste=false;
								}
							}
						}
					}

				}

			});
			// The text box is shown only while the box is checked and the option defines a
			// textbox; showing it reparses the rules, and a rule for this option and question with
			// a non-empty reg and val num, mobile or decimal switches the input to decimal
			// numbers.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					if (etOptionExtra != null ) {
						if(b&&option.getTextbox() != null){
							etOptionExtra.setVisibility(View.VISIBLE);
							if (etOptionExtra!=null&&etOptionExtra.getVisibility()==View.VISIBLE) {
								rulesList=getData();
								Log.e("rulesList","rulesList="+rulesList.size());
								if( rulesList!=null&&rulesList.size()>0){
									for (Rules rules : rulesList) {
										if (!"".equals(rules.getRuReg())&&rules.getRuNo().equals(option.getNo())&&rules.getRuQid().equals(question.getQid())&&(rules.getRuVal().equals("num") || rules.getRuVal().equals("mobile")|| rules.getRuVal().equals("decimal"))){
											etOptionExtra.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
										}
									}
								}
							}
						}else{
							etOptionExtra.setVisibility(View.GONE);
						}
					}

					// Fires for every checked change, including those made by the click handler
					// and by setAnswer.
					if (radioedListener != null) {
						radioedListener.onOptionChecked(option.getNo(), b);
					}

				}
			});

			if (option.getImg() != null) {
				addOptionImg(context);
			}
		}

		/**
		 * Rebuilds the shared rulesList from the feature JSON's "rules" array, stamping each rule
		 * with this question's qid; a bean the list already contains by Rules.equals is skipped,
		 * and "no" must be present in each rule.
		 */
		private List<Rules> getData() {
			rulesList.clear();
			if (!TextUtils.isEmpty(question.getFeature())) {
				JSONObject json = JSONObject.parseObject(question.getFeature());
				if (null != json) {
					JSONArray rules = json.getJSONArray("rules");
					if(rules!=null&&rules.size()>0) {
						for (int i = 0; i < rules.size(); i++) {
							String no=((JSONObject) rules.get(i)).get("no").toString();
							String type=((JSONObject) rules.get(i)).getString("type");
							String val=((JSONObject) rules.get(i)).getString("val");
							String num=((JSONObject) rules.get(i)).getString("num");
							String reg=((JSONObject) rules.get(i)).getString("reg");
							String tip=((JSONObject) rules.get(i)).getString("tip");
							Rules bean=new Rules();
							bean.setRuNo(no);
							bean.setRuNum(num);
							bean.setRuReg(reg);
							bean.setRuTip(tip);
							bean.setRuType(type);
							bean.setRuVal(val);
							bean.setRuQid(question.getQid());

							if(!rulesList.contains(bean)){
								rulesList.add(bean);
							}


						}
					}
				}
			}
			return rulesList;
		}
		/**
		 * URLs containing ".gif" load as animated GIFs; both paths use DiskCacheStrategy.SOURCE,
		 * which caches the downloaded source data.
		 */
		private void addOptionImg(Context context) {
			ivOptionExtra.setVisibility(View.VISIBLE);
			String str = option.getImg();
			if (str.contains(".gif")) {
				Glide.with(context)
						.load(option.getImg())
						.asGif()
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.into(ivOptionExtra);
			} else {
				Glide.with(context)
						.load(option.getImg())
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.into(ivOptionExtra);
			}

		}

		@Override
		protected void setCheck() {

		}

		@Override
		protected boolean getIsSkip(){
			// Returns the flag shared by all options of this view, so every option reports the
			// same skip state.
			return flag;
		}
		@Override
		protected String getValue() {
			return checkBox.isChecked() ? option.getNo() : null;
		}

		/**
		 * Returns the typed text only while checked; null otherwise.
		 */
		protected String getEditValue() {
			return checkBox.isChecked() ? etOptionExtra.getText().toString() : null;
		}

		@Override
		protected String getTitle() {
			// Adds the typed text after a colon when there is any, so title "Other" with text
			// "abc" gives "Other:abc"; with no title it returns "".
			String etStr="";
			if(etOptionExtra!=null&&!etOptionExtra.getText().toString().equals("")&&option!=null&&option.getTitle()!=null){
				etStr=etStr+option.getTitle()+":"+etOptionExtra.getText();
			}else if(option!=null&&option.getTitle()!=null){
				etStr=option.getTitle();
			}
			return etStr;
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
		public boolean execAction() {
			// The base action runs only for the checked option; the short-circuit skips the super
			// call otherwise.
			return checkBox.isChecked() && super.execAction();
		}

		@Override
		public boolean execSkip() {
			// Mirrors execAction: the base skip is evaluated only while unchecked.
			return !checkBox.isChecked() && super.execSkip();
		}

		/**
		 * Each rule for this option and question with a non-empty reg must match the whole typed
		 * text; on a mismatch the message depends on type: format, length, or a generic format
		 * error.
		 */
		@Override
		public void checkAnswer() throws QuestionException {
			super.checkAnswer();
			if (etOptionExtra!=null&&etOptionExtra.getVisibility()==View.VISIBLE) {
				rulesList=getData();
				Log.e("rulesList","rulesList=" +rulesList.size());
				Log.e("rulesList","rulesList1=" +rulesList.toString());
				if (rulesList!=null&&rulesList.size()>0){
					for (Rules rules : rulesList) {
						if (!TextUtils.isEmpty(rules.getRuReg())&&rules.getRuNo().equals(option.getNo())&&rules.getRuQid().equals(question.getQid())) {
							boolean flg1;
							// Pattern.matches needs the entire string to match, so reg "\\d{3}"
							// accepts "123" and rejects "1234".
							flg1 = Pattern.matches(rules.getRuReg(), getEditValue());
							Log.e("rules.getRuReg()", "rules.getRuReg()=" + rules.getRuReg().length());
							Log.e("flg1", "flg1" + flg1);
							Log.e("rules.getRuReg()", "rules.getRuReg()=" + rules.getRuReg() + ",getValue()=" + getEditValue());
							if (!flg1) {
								if (rules.getRuType().equals("format")){
									throw new QuestionException(getTitle() + "仅允许输入" + rules.getRuTip());
								}else if(rules.getRuType().equals("length")) {
									throw new QuestionException(getTitle() + "内容长度必须" + rules.getRuTip());
								}else{
									throw new QuestionException(getTitle() + ":格式不正确");
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Restores a saved answer: checking the box here also fires the checked-change listener,
		 * which shows the text box and reports the option.
		 */
		@Override
		public void setAnswer(QuestionAnswer answer) {
			Log.e("viewListtostring","value"+answer.getValue());
			if(option.getNo().equals(answer.getValue())){
				checkBox.setChecked(true);
			}
			if (checkBox.isChecked()&&option.getTextbox() != null) {
				etOptionExtra.setVisibility(View.VISIBLE);
				if (etOptionExtra!=null&&etOptionExtra.getVisibility()==View.VISIBLE) {
					Log.e("viewListtostring","value1"+option.getTitle());
					Log.e("viewListtostring","value2"+answer.getTitle());
					// For example, a saved title "Other:abc" with option title "Other" gives
					// "abc", since the title and its separator are removed.
					etOptionExtra.setText(answer.getTitle().replace(option.getTitle()+":","").replace(option.getTitle(),""));
					Log.e("viewListtostring","value3"+etOptionExtra.getText());
				}
			}
			if (answer != null && answer.isSkip()) {
				// Sets the flag shared by every option of this view, not just this one.
				flag=true;
			}
			if (answer != null) {
				// Rewrites the answer's qid with this option's qoId.
				answer.setQid(getQid());
			}

		}

	}

	public void setMutexListener(MutexListener listener) {
		mutexListener = listener;
	}
	/**
	 *
	 * 判断是否有互斥值包含value
	 * @param value
	 * @return
	 */
	private boolean isContainValue(String value){
		// Rebuilt on each call with every map value that contains value as a substring, so values
		// "1,2" and "3" with value "2" give true and keep "1,2".
		valuesContainNo=new ArrayList<>();
		Collection values=innerMutexMap.values();
		Object[] obj=values.toArray();
		for(int i=0; i<obj.length; i++){
			if(((String)obj[i]).contains(value)){
				valuesContainNo.add((String) obj[i]);
			}
		}
		if(valuesContainNo.size()>0){
			return true;
		}else{
			return false;
		}

	}

	/**
	 * 用value查key
	 * @param value
	 * @return
	 */
	private String valueGetKey(String value){
		// Returns the first key whose value equals value exactly, or "" if none; with duplicate
		// values the key found depends on HashMap iteration order.
		for(Map.Entry entry: innerMutexMap.entrySet()){
			if(entry.getValue().equals(value)){
				return (String) entry.getKey();
			}
		}
		return "";
	}
	public interface OnChildOptionRadioedListener {
		/**
		 * optNo is the option's number string; checked is its new state.
		 */
		public void onOptionChecked(String optNo, boolean checked);
	}
	/**
	 * 互斥回调
	 */
	public interface MutexListener {
		/**
		 * sb is true when the option was checked and false when unchecked; the list is cleared
		 * after this call returns.
		 */
		public void OnMutexListener(List<MutexBean> mutexBeans, boolean sb);

	}

}
