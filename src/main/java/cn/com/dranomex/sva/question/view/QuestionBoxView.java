/*
 * Base view for one survey question card. It inflates a shared layout and shows the title,
 * optionally styled from the question's feature JSON, along with the number, progress and type
 * label. It asks the subclass's createOption for one option view per Option. Answers flow from the
 * option views through getAnswers into checkAnswer, which validates them and updates feature
 * show/hide qid sets on ExamManage. loadData also appends rule records parsed from the feature
 * JSON to static lists in Constant, and registers an ExamManage next-listener that applies them to
 * whichever box it receives. setExamManage must run before loadData, because setNo and the
 * listener read examManage.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.AssociatedLogic;
import cn.com.dranomex.sva.bean.AssociationDisplay;
import cn.com.dranomex.sva.bean.DefaultAns;
import cn.com.dranomex.sva.bean.KsTableLogic;
import cn.com.dranomex.sva.bean.TextSetting;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.ExamManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Members;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.Constant;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.com.dranomex.sva.utils.QuestionLog;
import cn.com.dranomex.sva.view.ExtraRadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Subclasses supply createOption and may override initAfter or showBefore. The protected view
 * fields are bound in init before any subclass code runs, while question and examManage stay null
 * until loadData and setExamManage.
 */
public abstract class QuestionBoxView extends LinearLayout {
	protected ExamManage examManage;
	protected TextView tvTitle;
	protected ImageView tvImage;
	protected TextView tvNo;
	protected TextView tvNo2;
	protected TextView tvNo4;
	protected TextView tv_Novisiable;
	/**
	 * Holds the list most recently passed to setAnswer.
	 */
	List<QuestionAnswer> answerList1;
	
	protected Question question;
	protected LinearLayout questionContent;
	/**
	 * Option views in the order addOption received them, which follows the option list after any
	 * shuffle. optionIndex and the visibility rules treat a position in this list as the row index
	 * within the option container.
	 */
	protected List<QuestionOption> optionViews = new ArrayList<QuestionOption>();
	protected TextView tv_quesNo;
	protected TextView tv_quesType;
	protected ProgressBar progressBar;
	public int fl = 0;
	/**
	 * Gates the one-time prefill of server-supplied default answers in the next-listener. It is
	 * cleared only after a prefill pass runs for this box, so boxes shown before the defaults
	 * arrive remain eligible.
	 */
	public boolean firstflg = true;

	/**
	 * The four-argument LinearLayout constructor exists only from API level 21. Every constructor
	 * ends in init, so the layout is bound whichever one the framework or a caller uses.
	 */
	public QuestionBoxView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	public QuestionBoxView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public QuestionBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public QuestionBoxView(Context context) {
		super(context);
		init();
	}

	protected void init() {

		// Passing this as root attaches the inflated layout to this box and returns the box
		// itself, so the lookups below search this box's tree. The generic visibility rules in the
		// next-listener later navigate from this box's first child.
		View v = View.inflate(getContext(), R.layout.question_box_test, this);
		tvTitle = (TextView) v.findViewById(R.id.tvQuestionTitle);
		tv_quesType = (TextView) v.findViewById(R.id.tv_quesType);
		tvImage = (ImageView) v.findViewById(R.id.tvQuestionImage);
		tvNo2 = (TextView) v.findViewById(R.id.tv_quesNo2);
		tvNo4 = (TextView) v.findViewById(R.id.tv_quesNo4);
		tv_Novisiable = (TextView) v.findViewById(R.id.tv_Novisiable);
		tvNo = (TextView) v.findViewById(R.id.tvQuestionNo);
		questionContent = (LinearLayout) v.findViewById(R.id.questionContent);
		progressBar = (ProgressBar) v.findViewById(R.id.question_progressbar);
		// Runs after every field above is bound, so an override can use them, but question and
		// examManage are still null at this point.
		initAfter();

	}

	protected void initAfter() {

	}

	protected void addOption(QuestionOption s) {
		addOption(questionContent, s);
	}

	/**
	 * A null option is ignored. Otherwise its view is appended to the given container and the
	 * option is recorded in optionViews, so the order of calls fixes each option's index.
	 */
	protected void addOption(LinearLayout l, QuestionOption s) {
		if (s != null) {
			l.addView(s.getView());

			optionViews.add(s);

		}

	}

	public void showBefore() {

	}

	public String getTitle() {
		return tvTitle.getText().toString();
	}

	/**
	 * The second argument gates the update: loadData passes the question number, so a question
	 * with a null or empty number keeps whatever title text the layout already shows.
	 */
	protected void setTitle(String str,String visiable) {
		if(visiable!=null && !visiable.equals("")){
			tvTitle.setText(str.trim());
		}
		
	}
	
	protected void setTitle(SpannableString str,String visiable) {
		if(visiable!=null && !visiable.equals("")){
			tvTitle.setText(str);
		}
		
	}

	/**
	 * no must be a decimal integer string, or parseInt throws NumberFormatException, and
	 * examManage and question must already be set. Example: no "3" in an exam of 10 questions
	 * shows "3" in both number views, puts 10 in the total label, and sets the progress bar to 3
	 * of 10.
	 */
	protected void setNo(String no) {
		Log.i("nonono", "no:" + no);
		tvNo.setText(no);
		tvNo2.setText(no);
		tvNo4.setText("共" + examManage.getExam().getQuestions().size() + "题");
		progressBar.setMax(examManage.getExam().getQuestions().size());
		progressBar.setProgress(Integer.parseInt(no));
		question.setNo(no);
	}

	/**
	 * Maps the type id to the label shown in tv_quesType. type must not be null, since a string
	 * switch on null throws NullPointerException. Unlisted ids fall to the default label, and
	 * q_matrix_select shows an empty label.
	 */
	protected void setType(String type) {
		String typeStr = "离线定位题";
		switch (type) {
		case "q_radio":
			typeStr = "单选题";
			break;
		case "q_yes_no":
			typeStr = "是非题";
			break;
		case "q_text_some":
			typeStr = "文本题";
			break;
		case "q_text":
			typeStr = "文本题";
			break;
		case "q_info":
			typeStr = "信息题";
			break;
		case "q_check":
			typeStr = "多选题";
			break;
		case "q_grade":
			typeStr = "打分题";
			break;
		case "q_photo":
			typeStr = "拍照题";
			break;
		case "q_location":
			typeStr = "离线定位题";
			break;
		case "q_location_special":
			typeStr = "离线定位题";
			break;
		case "q_sign":
			typeStr = "签名题";
			break;
		case "q_photos":
			typeStr = "拍照题";
			break;
		case "q_map":
			typeStr = "坐标题";
			break;
		case "q_video":
			typeStr = "录像题";
			break;
		case "q_matrix_checkbox":
			typeStr = "矩阵多选题";
			break;
		case "q_matrix_radio":
			typeStr = "矩阵单选题";
			break;
		case "q_matrix_text":
			typeStr = "矩阵填空题";
			break;
		case "q_condition":
			typeStr = "评分题";
			break;
		case "q_matrix_select":
			typeStr = "";
			break;
		case "q_text_contact":
			typeStr="文本题";
			break;
		case "q_file_upload":
			typeStr="文件上传题";
			break;
		case "q_audio":
			typeStr="录音题";
			break;
		case "q_city":
			typeStr="城市题";
			break;
		case "q_order":
			typeStr="排序题";
			break;
		case "q_city2":
			typeStr="吉林村镇题";
			break;
		case "q_cascade":
			typeStr="级联题";
			break;
		case "q_audio_text":
			typeStr="录音识别题";
			break;
		case "q_check_photo":
			typeStr="选项照片题";
			break;
			case "q_text_radio_mix":
				typeStr="混合题";
				break;
		default:
			typeStr = "未知题";
		}
		tv_quesType.setText(typeStr);
	}

	public String getNo() {
		// Reads the number that setNo stored on the question.
		return question.getNo();
	}

	public Question getQuestion() {
		return question;
	}

	/**
	 * Hiding swaps the content and title for the placeholder view. getQuestionVisiable reports
	 * only the content's state.
	 */
	public void setQuestionVisiable(boolean isShow) {
		if (isShow) {
			questionContent.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.VISIBLE);
			tv_Novisiable.setVisibility(View.GONE);
		} else {
			questionContent.setVisibility(View.GONE);
			tvTitle.setVisibility(View.GONE);
			tv_Novisiable.setVisibility(View.VISIBLE);
		}
	}

	public boolean getQuestionVisiable() {
		return questionContent.getVisibility() == View.VISIBLE;
	}

	/**
	 * Option-level actions take precedence: the first option whose execAction returns true ends
	 * the search, and the question-level action runs only when none does. execSkip below follows
	 * the same order.
	 */
	public boolean execAction() {
		for (QuestionOption o : optionViews) {
			if (o.execAction())
				return true;
		}
		return getActionManage().execAction(question.getAction());
	}

	public boolean execSkip() {
		for (QuestionOption o : optionViews) {
			if (o.execSkip())
				return true;
		}
		return getActionManage().execSkip(question.getSkip());
	}

	/**
	 * Each non-null option answer is stamped with the question's type id, number and qid before
	 * being returned. The result is null, never empty, when no option yields an answer, so callers
	 * must null-check.
	 */
	public List<QuestionAnswer> getAnswers() {
		List<QuestionAnswer> answers = new ArrayList<QuestionAnswer>();
		for (QuestionOption o : optionViews) {
			QuestionAnswer answer = o.getAnswer();
			Log.e("questionsssss", "answer2:" + answer);
			if (answer != null) {
				answer.setQtype(question.getqTypeId());
				answer.setNo(question.getNo());
				answer.setQid(question.getQid());
				answers.add(answer);
			}
		}
		return answers.size() > 0 ? answers : null;
	}

	/**
	 * 检查答案是否正确
	 * 
	 * @throws QuestionException
	 */
	public void checkAnswer() throws QuestionException {
		// 如果是打分题 检查是否该项为空
		Log.i("questionsssss", "optionViews.size()" + (optionViews.size()));
		Log.i("questionsssss", "question.isRequired()" + (question.isRequired()));
		// The required check applies only when the question has option views; a required question
		// with none passes here.
		if (optionViews.size() > 0 && question.isRequired()) {
			// 判断答案是否为空
			if (getAnswers() == null) {
				Log.i("questionsssss", "err2");
				throw new QuestionException("该题目必须填写");
			} else {
				Log.i("questionsssss", "getAnswers()" + (question.isRequired()));
			}
		}
		Log.i("questionsssss", "answer");
		// For q_grade, an answer whose value still equals the unrated placeholder literal fails
		// only when the question is required and that item is visible (getIsVisble 1). Items
		// hidden by the visibility rules are therefore not forced.
		if (question.getqTypeId().equals("q_grade")) {
			// 检查打分项是否满足需求
			for (QuestionAnswer a : getAnswers()) {
				if (a.getValue().equals("请打分")) {
					if (question.isRequired()&&a.getIsVisble()==1) {
						throw new QuestionException("请给" + a.getTitle() + "打分");
					}
				}
			}
		}
		
		if(question.getqTypeId().equals("q_check")){
			Log.i("questionsssss", "q_check:"+(question.getData()));
			if(TextUtils.isEmpty(question.getData())){
				
			}else{
				// data holds "count,operator": operator "0" requires exactly count checked
				// options, "1" more than count and "2" fewer. Example: data "2,1" with three
				// options checked gives 3 > 2, so the check passes.
				String[] data = question.getData().split(",");
				// isDown chooses what happens when the count rule fails: "1" finishes the survey
				// and "2" exits without saving. Anything else, including null (read as empty),
				// throws, so the user stays on the question.
				String isDown="";
				if(question.getIsDown()!=null){
					isDown= question.getIsDown();
				}
				
				Log.i("questionsssss", "isDown:"+isDown);
                //判断是否满足条件
				int checkedNum;
				String fuhao;
				// Fewer than two comma-separated parts skips the count rule entirely.
				if(data!=null&&data.length>1){
					boolean isOk=true;
					try {
						
					    int  num =Integer.valueOf(data[0]);;
					    fuhao = data[1];
					    //0 = , 1 > , 2 <
						List<QuestionAnswer> list = new ArrayList<QuestionAnswer>();
						for (QuestionOption o : optionViews) {
							QuestionAnswer answer = o.getAnswer();
							if (answer != null) {
								answer.setQtype(question.getqTypeId());
								list.add(answer);
							}
						}
						checkedNum=list.size();
						Log.i("questionsssss", "num:"+(num));
						Log.i("questionsssss", "checkedNum:"+(checkedNum));
						Log.i("questionsssss", "fuhao:"+(fuhao));
						
						// An operator outside "0" to "2" matches no case and leaves isOk true.
						switch (fuhao) {
						case "0":
							isOk=((checkedNum==num)?true:false);
							break;
						case "1":
							isOk=((checkedNum>num)?true:false);
							break;
						case "2":
							isOk=((checkedNum<num)?true:false);
							break;
						}

						Log.i("questionsssss", "isOk:"+(isOk));
					} catch (Exception e) {
						Log.i("questionsssss", "isOk:"+(true));
					}
                    if(isOk){
						
					}else{
						if(isDown.equals("1") ){
							//结束调查
							examManage.finish();
							
						}else if(isDown.equals("2")){
							//退出不保存
							examManage.exitNoSave();
						}else{
							throw new QuestionException("未达到答题要求");
						}
						
					}
				}
			}
		
		}
		// For a single-choice question with feature JSON, the batch_show block has the shape
		// {"qids":[...],"options":[{"no":...,"qids":[...]}]}. Every listed qid is registered in
		// the all-set and removed from the current set. The current set then becomes the qids of
		// the option whose no equals the chosen value. Example: with qids [a,b,c] and option "2"
		// mapped to [b], choosing option 2 leaves [b] as the current set.
		if(question.getqTypeId().equals("q_radio")&&!TextUtils.isEmpty(question.getFeature())){
			
			String value ="";
			List<QuestionAnswer> list =getAnswers();
			if(list!=null&&list.size()>0){
			    //单选	
			    value=list.get(0).getValue();
			    // Both setters receive null before the rebuild below, even when the feature has no
			    // batch_show block.
			    examManage.setFeatureQids(null);
			    examManage.addFeatureQidAll(null);
			    if (JSONObject.parseObject(question.getFeature()).getJSONObject("batch_show") != null) {
			    	JSONObject jsonObjectall = JSONObject.parseObject(question
						.getFeature());
					JSONArray jsonArray = jsonObjectall.getJSONObject(
							"batch_show").getJSONArray("options");
                    //获取全部qids
					JSONArray jsonArrayAll = jsonObjectall.getJSONObject(
							"batch_show").getJSONArray("qids");
					for(int i=0;i<jsonArrayAll.size();i++){
						examManage.addFeatureQidAll(jsonArrayAll.get(i).toString());
						examManage.rmFeatureQids(jsonArrayAll.get(i).toString());
					}
					// If several option entries share the chosen number, each match calls
					// setFeatureQids, ending with the last one.
					for(int j=0;j<jsonArray.size();j++){
						if (value
								.equals(((JSONObject) jsonArray.get(j)).get("no").toString().trim())) {
							JSONArray qidsArray = ((JSONObject) jsonArray.get(j)).getJSONArray("qids");
							ArrayList<String> qidsList = new ArrayList<String>();
							for(int k=0;k<qidsArray.size();k++){
								qidsList.add(qidsArray.get(k).toString());
							}
							//qidsArray就是目标qids集合
							examManage.setFeatureQids(qidsList);
						}
					}
			     }
			    
			    // batch_show_not has the same shape and drives the remove sets. Matched qids also
			    // go into removeQid, skipping duplicates; removeQid keeps growing across calls
			    // because nothing here clears it. qidsNotList is shared across matches, so each
			    // setRemoveFeatureQids call receives every qid collected so far.
			    if (JSONObject.parseObject(question.getFeature()).getJSONObject("batch_show_not") != null) {
			    	//存这一题反选可以一开始就出现的qids
					JSONObject jsonObjectall = JSONObject.parseObject(question
							.getFeature());
					JSONArray jsonArray = jsonObjectall.getJSONObject(
							"batch_show_not").getJSONArray("options");
					JSONArray jsonArrayAll = jsonObjectall.getJSONObject(
							"batch_show_not").getJSONArray("qids");
					ArrayList<String> qidsNotList = new ArrayList<String>();
					for(int i=0;i<jsonArrayAll.size();i++){
						examManage.addRemoveFeatureQidAll(jsonArrayAll.get(i).toString());
						examManage.rmRemoveFeatureQids(jsonArrayAll.get(i).toString());
					}
					for(int j=0;j<jsonArray.size();j++){
						if (value
								.equals(((JSONObject) jsonArray.get(j)).get("no").toString().trim())) {
							JSONArray qidsArray = ((JSONObject) jsonArray.get(j)).getJSONArray("qids");
							for(int k=0;k<qidsArray.size();k++){
								qidsNotList.add(qidsArray.get(k).toString());
								if(!removeQid.contains(qidsArray.get(k).toString())){
									removeQid.add(qidsArray.get(k).toString());
								}
							}
							//qidsArray就是目标qids集合
							examManage.setRemoveFeatureQids(qidsNotList);
						}
					}
			    }
			}
		}
		// Multiple-choice variant of the block above. Every selected answer's value is matched
		// against the option entries, and setFeatureCheckQids is called once per match with a new
		// list holding only that option's qids.
		if(question.getqTypeId().equals("q_check")&&!TextUtils.isEmpty(question.getFeature())){
			Log.e("QuestionBoxView", "getFeature:"+question.getFeature().toString());
			List<QuestionAnswer> list =getAnswers();
			if(list!=null&&list.size()>0){
				
			    //多选	
			    examManage.setFeatureCheckQids(null);
			    examManage.addFeatureQidCheckAll(null);
			    if (JSONObject.parseObject(question.getFeature()).getJSONObject("batch_show") != null) {
			    	JSONObject jsonObjectall = JSONObject.parseObject(question
						.getFeature());
					JSONArray jsonArray = jsonObjectall.getJSONObject(
							"batch_show").getJSONArray("options");
					JSONArray jsonArrayAll = jsonObjectall.getJSONObject(
							"batch_show").getJSONArray("qids");
					// The batch_show qids are registered in and removed from the check sets
					// exactly as for single choice.
					for(int i=0;i<jsonArrayAll.size();i++){
						examManage.addFeatureQidCheckAll(jsonArrayAll.get(i).toString());
						examManage.rmFeatureCheckQids(jsonArrayAll.get(i).toString());
					}
					for(int i=0;i<list.size();i++){
						String value =list.get(i).getValue();
						for(int j=0;j<jsonArray.size();j++){
							if (value
									.equals(((JSONObject) jsonArray.get(j)).get("no").toString().trim())) {
								JSONArray qidsArray = ((JSONObject) jsonArray.get(j)).getJSONArray("qids");
								ArrayList<String> qidsList = new ArrayList<String>();
								for(int k=0;k<qidsArray.size();k++){
									qidsList.add(qidsArray.get(k).toString());
								}
								//qidsArray就是目标qids集合
								examManage.setFeatureCheckQids(qidsList);
							}
						}
						}
					}
			    
			    // Here qidsNotList is shared across all selected answers, so the list passed
			    // grows. Example: with options 1 and 3 selected and mapped to [x] and [y], the
			    // first call receives [x] and the second [x,y].
			    if (JSONObject.parseObject(question.getFeature()).getJSONObject("batch_show_not") != null) {
					JSONObject jsonObjectall = JSONObject.parseObject(question
							.getFeature());
					JSONArray jsonArray = jsonObjectall.getJSONObject(
							"batch_show_not").getJSONArray("options");
					JSONArray jsonArrayAll = jsonObjectall.getJSONObject(
							"batch_show_not").getJSONArray("qids");
					ArrayList<String> qidsNotList = new ArrayList<String>();
					Log.e("QuestionBoxView", "jsonArrayAll:"+jsonArrayAll.toString());
					for(int i=0;i<jsonArrayAll.size();i++){
						examManage.addRemoveFeatureQidCheckAll(jsonArrayAll.get(i).toString());
						examManage.rmRemoveFeatureCheckQids(jsonArrayAll.get(i).toString());
					}
					for (int i = 0; i < list.size(); i++) {

						String value = list.get(i).getValue();
						for (int j = 0; j < jsonArray.size(); j++) {
							if (value.equals(((JSONObject) jsonArray.get(j))
									.get("no").toString().trim())) {
								JSONArray qidsArray = ((JSONObject) jsonArray
										.get(j)).getJSONArray("qids");
								for (int k = 0; k < qidsArray.size(); k++) {
									qidsNotList.add(qidsArray.get(k).toString());
								}
								// qidsArray就是目标qids集合
								examManage.setRemoveFeatureCheckQids(qidsNotList);
							}
						}
					}
			    }
			}
		}
		
		// In offline mode (offindex 1), leaving question number 1 of type q_text posts the project
		// id, plus the last option view's value as default_id, to getDefaultContent. The request
		// is asynchronous: checkAnswer returns without waiting, and the defaults reach
		// examManage.defaultAnsList later, where they feed the prefill in the next-listener.
		if(question.getqTypeId().equals("q_text")&&question.getNo().equals("1")&&examManage.offindex==1){
			String questionid="";
				for(QuestionOption o : optionViews){
					questionid = o.getValue();
				}
			Log.e("TextNumTer", "s:"+questionid);
			Log.e("TextNumTer", "questionid:"+examManage.getProjectId());
			RequestParams params=new RequestParams();
			params.addBodyParameter("pid", examManage.getProjectId());
			params.addBodyParameter("default_id", questionid);
			NetTool.send("survey", "getDefaultContent", params, new NetToolCallBack() {
				@Override
				protected void onSuccess(JSONObject res) {
					String strJson =res.toString();
					Log.e("TextNumTer", "strJson:"+strJson);
					Log.e("TextNumTer", "1:");
					String pid=res.getString("pid");
					Log.e("TextNumTer", "2:");
					Log.e("TextNumTer", "pid:"+pid);
					JSONArray jsonArray=res.getJSONArray("content");
					Log.e("TextNumTer", "content.size():"+jsonArray.size());
					// An empty content array leaves Constant.defaultMap unchanged, so a list
					// cached earlier for the same pid is still used below.
					if(jsonArray.size()!=0) {
						List<DefaultAns> list=new ArrayList<>();
						for(int i=0;i<jsonArray.size();i++) {
							JSONObject content=jsonArray.getJSONObject(i);
							String qid=content.getString("qid");
							String cnt=content.getString("content");
							DefaultAns defaultAns=new DefaultAns();
							defaultAns.setQid(qid);
							defaultAns.setContent(cnt);
							list.add(defaultAns);
						}
						// The cache is keyed by the pid from the response, while the lookup below
						// uses the current project id. The manager's list therefore updates only
						// when the two agree or an earlier entry exists.
						Constant.defaultMap.put(pid,list);
					}
					Log.e("TextNumTer", "Constant.defaultMap.s" + Constant.defaultMap.size());
					if(Constant.defaultMap.get(examManage.getProjectId())!=null){

						examManage.defaultAnsList=Constant.defaultMap.get(examManage.getProjectId());
						Log.e("TextNumTer", "defaultAnsList" + examManage.toString());
					}
					Log.e("TextNumTer", "strJson:"+strJson);
				}
			});
		}


		
		Log.e("TextNumTer", "examManage.offindex:"+examManage.offindex);
		// Builds a log line "number:title" followed by one ";part" per answer: the option title
		// for q_radio and q_check, the entered value otherwise. Example: question 4 titled Age
		// with text answer 35 gives "4:Age;35". getQtype is non-null here because getAnswers
		// stamps it.
		String answerString =question.getNo()+":"+question.getTitle();
		if(getAnswers()!=null){
			
		for (QuestionAnswer q:getAnswers()) {
			if(q!=null){

				if(q.getQtype().equals("q_radio")||q.getQtype().equals("q_check")){
					answerString=answerString+";"+q.getTitle();
				}else{
					answerString=answerString+";"+q.getValue();
					
				}

			}
			
		}
		}
		Log.i("questionsssss", "answerString"+answerString);
		QuestionLog.fw(answerString);

	}

	/**
	 * Reads the qid of the question set by loadData.
	 */
	public String getQid() {
		return question.getQid();
	}

	public void loadData(Question q) {
		loadData(q, null);
	}

	/**
	 * Filled from the style array on each loadData call and never cleared, so reloading this same
	 * view adds its settings again.
	 */
	private List<TextSetting> textSettings = new ArrayList<>();
	/**
	 * The unstyled title is kept so the next-listener can replace the ***** placeholder in the
	 * original text each time it runs.
	 */
	protected String tempTit;
	/**
	 * Qids collected from batch_show_not matches in checkAnswer, with duplicates skipped.
	 */
	protected List<String> removeQid=new ArrayList<>();
	protected static String questionInfoString ="";


	/**
	 * Order matters here. Styles are parsed before the title is built, and the number is set
	 * before the type. Feature rule records are published to Constant before options are created.
	 * Answers are restored only after the option views exist, because setAnswer iterates
	 * optionViews. The next-listener is registered last.
	 */
	public void loadData(Question q, List<QuestionAnswer> answers) {
		this.question = q;
		if(!TextUtils.isEmpty(q.getFeature())){
			// Each style entry carries tag, text, bold and color; only entries tagged title are
			// applied below.
			JSONArray styleArray = JSONObject.parseObject(q.getFeature()).getJSONArray("style");
			if(styleArray!= null && styleArray.size()> 0){
				for(int i = 0; i< styleArray.size(); i++){
					String tag = ((JSONObject)styleArray.get(i)).getString("tag");
					String text = ((JSONObject)styleArray.get(i)).getString("text");
					String bold = ((JSONObject)styleArray.get(i)).getString("bold");
					String color = ((JSONObject)styleArray.get(i)).getString("color");
					TextSetting textSetting=new TextSetting();
					textSetting.setTag(tag);
					textSetting.setText(text);
					textSetting.setBold(bold);
					textSetting.setColor(color);
					textSettings.add(textSetting);
				}
			}

		}
		Log.e("question_show_relate", "question.toString()" + q.toString());
		String title = question.getTitle();
		tempTit=title;
		SpannableString spannableString=new SpannableString(title);
		// When any style entry exists, the spannable path runs even if none match, giving the same
		// text without spans.
		if(textSettings != null && textSettings.size() > 0){
			for (TextSetting textSetting:textSettings){
				if(textSetting.getTag().equals("title")){
					if(q.getTitle().contains(textSetting.getText())){
						if(textSetting.getBold().equals("true")){
							// Only the first occurrence of the styled text is covered, since
							// indexOf finds the earliest match. Example: title "Rate the service"
							// with text "service" spans characters 9 to 16.
							spannableString.setSpan(new StyleSpan(Typeface.BOLD),q.getTitle().indexOf(textSetting.getText()),q.getTitle().indexOf(textSetting.getText())+textSetting.getText().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						// color holds hex digits without the hash, and Color.parseColor throws
						// IllegalArgumentException for a value it cannot parse. Example: "FF0000"
						// becomes "#FF0000", opaque red.
						if(!textSetting.getColor().trim().equals("")){
							spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#"+textSetting.getColor())),q.getTitle().indexOf(textSetting.getText()),q.getTitle().indexOf(textSetting.getText())+textSetting.getText().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}

				}

			}
			setTitle(spannableString, question.getNo());
		}else {
			setTitle(title, question.getNo());
		}

		// setNo also writes the number back into the question and needs examManage to be set.
		setNo(question.getNo());

		setType(question.getqTypeId());
		//动态点处理逻辑开始
		List<Option> options=question.getOptions();
		if (!TextUtils.isEmpty(q.getFeature())) {
			// relate_show entries {no, qid, option_no} become AssociationDisplay records: option
			// no of this question is shown only while question qid has a saved answer equal to
			// option_no. They are appended to the static Constant.associationDisplays, which every
			// box shares, so loading the same question twice appends the records twice.
			JSONArray relateShowArray = JSONObject.parseObject(q.getFeature()).getJSONArray("relate_show");
			Log.e("question_show_relate", "question_show_relate:" + JSONObject.parseObject(q.getFeature()).toString());
			if (relateShowArray != null && relateShowArray.size() > 0) {

				for (int i = 0; i < relateShowArray.size(); i++) {
					String thisOptionNo = ((JSONObject) relateShowArray.get(i)).getString("no");
					String RelateQid = ((JSONObject) relateShowArray.get(i)).getString("qid");
					String RelateTitleqid = ((JSONObject) relateShowArray.get(i)).getString("option_no");
					AssociationDisplay tempAssocia=new AssociationDisplay();
					tempAssocia.setMiNo(thisOptionNo);
					tempAssocia.setMiOption_no(RelateTitleqid);
					tempAssocia.setMiQid(RelateQid);
					tempAssocia.setThisQid(question.getQid());
					Constant.associationDisplays.add(tempAssocia);

				}
			}
		}
		if (!TextUtils.isEmpty(q.getFeature())) {
			// relate_question_show entries {no, qid, option_no, is_check} become AssociatedLogic
			// records carrying the raw title. The next-listener uses them to fill ***** in this
			// title from another question's answers.
			JSONArray associatedTableLogicArray = JSONObject.parseObject(q.getFeature()).getJSONArray("relate_question_show");
			Log.e("question_show_relate", "relate_question_show:" + JSONObject.parseObject(q.getFeature()).toString());
			if (associatedTableLogicArray != null && associatedTableLogicArray.size() > 0) {

				for (int i = 0; i < associatedTableLogicArray.size(); i++) {
					String thisOptionNo = ((JSONObject) associatedTableLogicArray.get(i)).getString("no");
					String thisQid = ((JSONObject) associatedTableLogicArray.get(i)).getString("qid");
					String thisOption_no = ((JSONObject) associatedTableLogicArray.get(i)).getString("option_no");
					String tempIs_check = ((JSONObject) associatedTableLogicArray.get(i)).getString("is_check");
					String tit =tempTit;
					AssociatedLogic associatedLogic= new AssociatedLogic();
					associatedLogic.setAssNo(thisOptionNo);
					associatedLogic.setAssOption_no(thisOption_no);
					associatedLogic.setAssQid(thisQid);
					associatedLogic.setAssthisQid(question.getQid());
					associatedLogic.setIs_check(tempIs_check);
					associatedLogic.setNowNo(tit);
					Constant.associatedLogics.add(associatedLogic);
				}
			}
		}
		//qid对应关系方法
		if (!TextUtils.isEmpty(q.getFeature())) {
			// kish entries {no, qid} become KsTableLogic records. The next-listener uses the
			// answer to qid as a row number into one of the Constant table arrays.
			JSONArray associatedTableLogicArray = JSONObject.parseObject(q.getFeature()).getJSONArray("kish");
			Log.e("question_show_relate", "relate_question_show:" + JSONObject.parseObject(q.getFeature()).toString());
			if (associatedTableLogicArray != null && associatedTableLogicArray.size() > 0) {

				for (int i = 0; i < associatedTableLogicArray.size(); i++) {
					String thisOptionNo = ((JSONObject) associatedTableLogicArray.get(i)).getString("no");
					String thisQid = ((JSONObject) associatedTableLogicArray.get(i)).getString("qid");
					Log.e("question_show_relate", "qid:"+thisQid);
					Log.e("question_show_relate", "no:"+thisOptionNo);
					String tit =tempTit;
					KsTableLogic ksTableLogic= new KsTableLogic();
					ksTableLogic.setKsNo(thisOptionNo);
					ksTableLogic.setKsQid(thisQid);
					ksTableLogic.setNowNo(tit);
					ksTableLogic.setKsthisQid(question.getQid());
			 		Constant.ksTableLogics.add(ksTableLogic);

				}
			}
		}

		Log.e("associationDisplays","associationDisplays="+Constant.associationDisplays.size());
		Log.e("optionszz","optionssize="+options.size());
		Log.e("optionszz","options="+options.toString());
		Log.e("optionszz","getFeature="+question.getFeature());
		//动态点处理逻辑结束
		if(!TextUtils.isEmpty(question.getSortStyle()) && question.getSortStyle().equals("1")){
			Collections.shuffle(options);
		}
		// No option views are created here for q_order questions.
		if(!question.getqTypeId().equals("q_order")){
			for(Option opt:options){

				addOption(createOption(opt));
			}
		}
		// Restoring needs the option views built just above.
		if(answers!=null&&answers.size()>0){
			setAnswer(answers);
		}
		// A non-empty image path shows the title image; see addTitleImg.
		if(!TextUtils.isEmpty(question.getImglist())){

			String imagelist=question.getImglist();
			Log.e("imageListbb","imagelist:"+imagelist);
			addTitleImg(getContext(),imagelist);
		}

		// Registers the callback that the manager invokes with a box view, which need not be this
		// one. Everything below works through the static Constant lists, examManage and the given
		// box, using this instance only for resources and log text.
		examManage.setOnQvbNextListener(new
				ExamManage.QvbNextListener() {

					@Override
					public void OnQvbNextListener(final QuestionBoxView boxView) {
						Log.e("TextNumTer", " boxView.getNo():" + boxView.getNo());
						Log.e("QuestionBoxView","boxView=" +String.valueOf(boxView.getClass()));
						Log.e("QuestionBoxView","getQid=" +boxView.getQid());
						//关联条件逻辑
						if (Constant.associatedLogics!=null &&Constant.associatedLogics.size()!=0 ) {
							Log.e("QuestionBoxView","associatedLogics=" +Constant.associatedLogics.size());
							for (int i = 0; i < Constant.associatedLogics.size(); i++) {
								Log.e("QuestionBoxView","Constant.associatedLogics.get(j)=" +Constant.associatedLogics.get(i).toString());
								if (Constant.associatedLogics.get(i).getAssthisQid().equals(boxView.getQid())){
									if (Constant.associatedLogics.get(i).getIs_check().equals("0")){
											String associatedLogicsNo=Constant.associatedLogics.get(i).getAssNo();
											String associatedLogicsQid=Constant.associatedLogics.get(i).getAssQid();
											String associatedLogicsoption=Constant.associatedLogics.get(i).getAssOption_no();
											String tit=Constant.associatedLogics.get(i).getNowNo();
											Log.e("QuestionBoxView","associatedLogics=" +associatedLogicsNo);
											Log.e("QuestionBoxView","associatedLogics=" +associatedLogicsQid);
											Log.e("QuestionBoxView","associatedLogicsoption=" +associatedLogicsoption);
											// The source view is located by qid and its number
											// replaces assNo. When no view has that qid, the
											// stored no is used as is.
											for (QuestionBoxView j:examManage.questionViews){
												if (j.getQid().equals(associatedLogicsQid)) {
													Log.e("QuestionBoxView","associatedLogics=" +associatedLogicsQid);
													Log.e("QuestionBoxView","associatedLogics=" +j.getNo());
													Log.e("QuestionBoxView","associatedLogics=" +associatedLogicsNo);
													associatedLogicsNo=j.getNo();
												}
											}
											// The number selects a view by position, so it must be
											// a decimal integer and question number n must sit at
											// index n-1 of questionViews. A null answer list
											// counts as empty, which replaces ***** with an empty
											// string.
											List<QuestionAnswer> answers = examManage.questionViews.get(Integer.parseInt(associatedLogicsNo)-1).getAnswers();
											if (answers == null) answers = new ArrayList<QuestionAnswer>();
											int k=1;
											String titleAnswer="";
											// option_no "all" joins every answer with commas,
											// while a number k keeps only the k-th answer. Text
											// answers contribute their value, others their title.
											// Example: answers A, B, C with option_no "2" give B,
											// so "You chose *****" becomes "You chose B".
											for (QuestionAnswer answer:answers){
												if(answer.getQtype().equals("q_text")){
													if (associatedLogicsoption.equals("all")) {
														if (k == answers.size()) {
															titleAnswer = titleAnswer + answer.getValue();
														}else {
															titleAnswer = titleAnswer + answer.getValue() + ",";
														}
													}else{
														if (k==Integer.parseInt(associatedLogicsoption)){
															titleAnswer = answer.getValue();
														}
													}
												}else {
													if (associatedLogicsoption.equals("all")) {
														if (k == answers.size()) {
															titleAnswer = titleAnswer + answer.getTitle();
														} else {
															titleAnswer = titleAnswer + answer.getTitle() + ",";
														}
													} else {
														if (k == Integer.parseInt(associatedLogicsoption)) {
															titleAnswer = answer.getTitle();
														}
													}
												}
												k++;
											}
											Log.e("QuestionBoxView","titleAnswer=" +titleAnswer);
											Log.e("QuestionBoxView","question.getNo()=" +question.getNo());
											Log.e("QuestionBoxView","tit=" +tit);
											tit=tit.replace("*****",titleAnswer);
											boxView.tvTitle.setText(tit);
										}else {
											// Unchosen-options branch: the source view is located
											// the same way as above.
											String associatedLogicsNo=Constant.associatedLogics.get(i).getAssNo();
											String associatedLogicsoption=Constant.associatedLogics.get(i).getAssOption_no();
											String associatedLogicsQid=Constant.associatedLogics.get(i).getAssQid();
											String tit=Constant.associatedLogics.get(i).getNowNo();
										Log.e("QuestionBoxView","associatedLogics=" +associatedLogicsNo);
										Log.e("QuestionBoxView","associatedLogicsoption=" +associatedLogicsoption);
											for (QuestionBoxView j:examManage.questionViews){
												if (j.getQid().equals(associatedLogicsQid)) {
													Log.e("QuestionBoxView","associatedLogics=" +associatedLogicsQid);
													Log.e("QuestionBoxView","associatedLogics=" +j.getNo());
													Log.e("QuestionBoxView","associatedLogics=" +associatedLogicsNo);
													associatedLogicsNo=j.getNo();
												}
											}
											List<QuestionAnswer> answers = examManage.questionViews.get(Integer.parseInt(associatedLogicsNo)-1).getAnswers();
											if (answers == null) answers = new ArrayList<QuestionAnswer>();
											// Starts from every option of the source question and
											// removes those whose title equals a chosen answer's
											// title. Example: options A, B, C with B chosen leave
											// A and C, joined as "A,C".
											List<Option> options = examManage.questionViews.get(Integer.parseInt(associatedLogicsNo)-1).getQuestion().getOptions();

												Log.e("QuestionBoxView","answers=" +answers.toString());
												List<Option> answersOptions=new ArrayList<>();
												List<Option> optionsChange=new ArrayList<>();

											for (Option option:options){
												optionsChange.add(option);
											}
											for (QuestionAnswer answer:answers){
												for (Option option:options){
													Log.e("QuestionBoxView","answer=" +answer.getTitle()+"==== option="+option.getTitle());
													if (answer.getTitle().equals(option.getTitle())){
														answersOptions.add(option);
													}
												}
												for(Option answersOption:answersOptions){
													if (optionsChange.contains(answersOption)){
														optionsChange.remove(answersOption);
													}
												}
											}
												String titleAnswer="";
												for(int i2=0;i2<optionsChange.size();i2++){
													if(i2+1==optionsChange.size()){
														titleAnswer = titleAnswer + optionsChange.get(i2).getTitle();
													}else{
														titleAnswer = titleAnswer + optionsChange.get(i2).getTitle()+",";
													}

												}
											Log.e("QuestionBoxView","titleAnswer=" +titleAnswer);
											Log.e("QuestionBoxView","tit=" +tit);
											tit=tit.replace("*****",titleAnswer);
											boxView.tvTitle.setText(tit);
										}
								}
						}
						}
						//关联查kish表逻辑开始
						if (Constant.ksTableLogics!=null&&Constant.ksTableLogics.size()!=0){

							Log.e("QuestionBoxView","associationDisplays="+Constant.ksTableLogics.size());
							String questionNum1 ="";
							String questionNum2 ="";
							String code ="";
							for (int i=0 ;i<Constant.ksTableLogics.size();i++){
								Log.e("QuestionBoxView","associationDisplays2="+Constant.ksTableLogics.get(i).getKsthisQid());
								Log.e("QuestionBoxView","associationDisplays3="+boxView.getQid());
								if (Constant.ksTableLogics.get(i).getKsthisQid().equals(boxView.getQid())) {
									for (int j = 0; j < examManage.questionViews.size(); j++) {
										Log.e("QuestionBoxView","associationDisplays4="+Constant.ksTableLogics.get(i).getKsQid());
										Log.e("QuestionBoxView","associationDisplays5="+examManage.questionViews.get(j).getQid());
										if (examManage.questionViews.get(j).getQid().equals(Constant.ksTableLogics.get(i).getKsQid())) {
											List<QuestionAnswer> answers = examManage.questionViews.get(j).getAnswers();
											// A source view with no answers ends the scan over
											// views for this rule.
											if (answers == null) {
												break;
											}
											for (QuestionAnswer answer:answers) {
												questionNum1 = answer.getValue();
												Log.e("QuestionBoxView", "answer=" + questionNum1);
												int i1=new Random().nextInt(8) % (8) + 1;
												Log.e("QuestionBoxView", "i=" +i1);
											}
											//如果大于6位，默认为第6位（7/8）
											if (Integer.parseInt(questionNum1)>5){
												questionNum1="6";
											}
										}
										// The table-code source is found by an exact title match,
										// not by a field of the rule record.
										if (examManage.questionViews.get(j).getQuestion().getTitle().equals("G02. 分配给该家庭的KISH表代码是")) {
											List<QuestionAnswer> answers = examManage.questionViews.get(j).getAnswers();
											for (QuestionAnswer answer:answers){
												questionNum2 = answer.getValue();
												Log.e("QuestionBoxView", "answer=" + questionNum2);
											}
										}
										Log.e("QuestionBoxView", "questionNum1=" + questionNum1);
										Log.e("QuestionBoxView", "questionNum2=" + questionNum2);

										//查kish算法
										switch (questionNum2) {
											case "1":
												code = "" + Constant.ksTableDataA[Integer.parseInt(questionNum1)-1];
												break;
											case "2":
												code = "" + Constant.ksTableDataB1[Integer.parseInt(questionNum1)-1];
												break;
											case "3":
												code = "" + Constant.ksTableDataB2[Integer.parseInt(questionNum1)-1];
												break;
											case "4":
												code = "" + Constant.ksTableDataC[Integer.parseInt(questionNum1)-1];
												break;
											case "5":
												code = "" + Constant.ksTableDataD[Integer.parseInt(questionNum1)-1];
												break;
											case "6":
												code = "" + Constant.ksTableDataE1[Integer.parseInt(questionNum1)-1];
												break;
											case "7":
												code = "" + Constant.ksTableDataE2[Integer.parseInt(questionNum1)-1];
												break;
											case "8":
												code = "" + Constant.ksTableDataF[Integer.parseInt(questionNum1)-1];
												break;
										}
										// Class checks here and below compare class-name strings,
										// so only the exact class matches, never a subclass.
										if(boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.InfoBox")){
											QuestionOption os=boxView.getOptionViews().get(0);
											Log.e("QuestionBoxView","optionViews=" +boxView.getOptionViews().size());
											InfoBox.InfoOption option=(InfoBox.InfoOption)os;
											// The replacement reads the option's stored text field
											// and writes only the visible view, so the stored text
											// is not changed here.
											String t=option.tvQuestionInfoString;
											Log.e("QuestionBoxView","t=" +t);
											t=t.replace("*****",code);
											option.tvQuestionInfo.setText(t);
										}
								  	}
								}
							}
						}
						//关联查kish表逻辑结束

                        //扩展性动态点情况处理开始
                        //optionsList：应该显示的optionsList
                        List<AssociationDisplay> optionsList=new ArrayList<>();
                        //动态点情况处理逻辑开始
                        if (Constant.associationDisplays!=null &&Constant.associationDisplays.size()>0){
							Log.e("QuestionBoxViewguanlian","associationDisplays="+Constant.associationDisplays.size());
							Log.e("QuestionBoxViewguanlian","associationDisplaystostring="+Constant.associationDisplays.toString());
							// Collects the AssociationDisplay records owned by the given box;
							// these name the options whose visibility depends on other answers.
							for (int k=0;k<Constant.associationDisplays.size();k++){
								if (Constant.associationDisplays.get(k).getThisQid().equals(boxView.getQid())){
									optionsList.add(Constant.associationDisplays.get(k));
								}
							}
                      
							if(optionsList.size()>0){
								// For RadioBoxTest, every targeted option is first hidden and
								// marked invisible. It is re-shown when any saved answer in
								// examManage's temporary answers has the record's qid and a value
								// equal to option_no. Hiding first lets an option disappear again
								// when the source answer changes.
								if(boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.RadioBoxTest")){
										Log.e("QuestionBoxViewguanlian","boxView.getChildAt(0)="+boxView.getChildAt(0).toString());

										for (AssociationDisplay radiomutexOption:optionsList){
											for(QuestionOption qo:boxView.getOptionViews()){
												if (qo.option.getNo().equals(radiomutexOption.getMiNo())){
													Log.e("QuestionBoxViewguanlian","radiomutexOption="+qo.option.getNo());
													RadioBoxTest.RadioBoxOption mutexop = (RadioBoxTest.RadioBoxOption) qo;
													mutexop.checkBox.setVisibility(View.GONE);
													qo.setIsVisible(0);
												}
											}
										}
										for (AssociationDisplay tempAssociaq:optionsList){
											List<List<QuestionAnswer>> listList=examManage.getTempAnswers().getAnswers();
											Log.e("QuestionBoxViewguanlian","listList.size()="+listList.size());

											if (listList!=null&&listList.size()>0){

												for (int i=0;i<listList.size();i++){
													if (listList.get(i)!=null&&listList.get(i).size()>0){
														for (int k=0;k<listList.get(i).size();k++){
															Log.e("QuestionBoxViewguanlian","listList.get(i).get(k)=" +listList.get(i).get(k).toString());
															Log.e("QuestionBoxViewguanlian","tempAssocia222222=" +tempAssociaq.toString());
															// A saved answer with a null qid is skipped, and the
															// value is compared as a string to option_no.
															if (listList.get(i).get(k).getQid()!=null&&listList.get(i).get(k).getQid().equals(tempAssociaq.getMiQid()) && listList.get(i).get(k).getValue().equals(tempAssociaq.getMiOption_no())){
																Log.e("QuestionBoxViewguanlian","tempAssocia=" +tempAssociaq.toString());
																for(QuestionOption qo:boxView.getOptionViews()){
																	if (qo.option.getNo().equals(tempAssociaq.getMiNo())){
																		Log.e("QuestionBoxViewguanlian","checkmutexOption="+qo.option.getNo());
																		RadioBoxTest.RadioBoxOption mutexop = (RadioBoxTest.RadioBoxOption) qo;
																		mutexop.checkBox.setVisibility(View.VISIBLE);
																		qo.setIsVisible(1);
																	}
																}
															}
														}
													}
												}
											}
										}
								}else if(boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckBox")){

                                       //隐藏
									   for (AssociationDisplay radiomutexOption:optionsList){
                                            // The same hide-then-show pass for the exact CheckBox
                                            // class, working on its check box widgets.
                                            for(QuestionOption qo:boxView.getOptionViews()){
												if (qo.option.getNo().equals(radiomutexOption.getMiNo())){
													Log.e("QuestionBoxViewguanlian","checkmutexOption="+qo.option.getNo());
													CheckBox.CheckOption mutexop = (CheckBox.CheckOption) qo;
													mutexop.checkBox.setVisibility(View.GONE);
													qo.setIsVisible(0);
												}
											}
										}
										//取消隐藏
										for (AssociationDisplay tempAssocia:optionsList){
											List<List<QuestionAnswer>> listList=examManage.getTempAnswers().getAnswers();

											if (listList!=null&&listList.size()>0){

												for (int i=0;i<listList.size();i++){
													if (listList.get(i)!=null&&listList.get(i).size()>0){
														for (int k=0;k<listList.get(i).size();k++){
															if (listList.get(i).get(k).getQid()!=null&&listList.get(i).get(k).getQid().equals(tempAssocia.getMiQid()) && listList.get(i).get(k).getValue().equals(tempAssocia.getMiOption_no())){
																Log.e("QuestionBoxViewguanlian","tempAssocia=" +tempAssocia.toString());
																for(QuestionOption qo:boxView.getOptionViews()){
																	if (qo.option.getNo().equals(tempAssocia.getMiNo())){
																		Log.e("QuestionBoxViewguanlian","checkmutexOption="+qo.option.getNo());
																		CheckBox.CheckOption mutexop = (CheckBox.CheckOption) qo;
																		mutexop.checkBox.setVisibility(View.VISIBLE);
																		qo.setIsVisible(1);
																	}
																}
															}
														}
													}
												}
											}
										}
								}else{
										// Other box classes have no known option type, so their
										// rows are hidden and shown by walking the view tree.
										Log.e("QuestionBoxViewguanlian","associationDisplays1="+optionsList.size());
										Log.e("QuestionBoxViewguanlian","boxView.getChildAt(0)="+((ViewGroup)((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getClass().toString());
										Log.e("QuestionBoxViewguanlian","boxView.getChildAt(0)="+((ViewGroup)((ViewGroup)((ViewGroup) ((ViewGroup)((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getClass().toString());


										// Generic path for option layouts other than RadioBoxTest
										// and CheckBox. The box's first child must hold, at index
										// 2, a group whose first child's first child has at index
										// 4 the container of the option rows. Option numbers are
										// matched against the option view of each row, which
										// follows the on-screen order.
										if(boxView.getChildCount()>0&&boxView.getChildAt(0) != null){
											if (((ViewGroup) boxView.getChildAt(0)).getChildCount()>1){
												if (((ViewGroup) boxView.getChildAt(0)).getChildAt(2) != null) {
													if (((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildCount()>0){
														if (((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0) != null) {
															if (((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildCount()>0){
																if (((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0) != null) {
																	if (((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildCount()>0){
																		if ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4) != null) {
																			if (((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getChildAt(0)!=null) {
																				Log.e("QuestionBoxViewguanlian","1234");


																				if (((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getClass().toString().equals("class com.zhy.autolayout.AutoLinearLayout")){
																					// Inside an AutoLinearLayout, the rows are either
																					// the children of an ExtraRadioGroup at position 0
																					// or the layout's own children.
																					if(((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getChildAt(0)).getClass().toString().equals("class cn.com.dranomex.sva.view.ExtraRadioGroup")){

																						int nm=((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getChildAt(0)).getChildCount();
																						Log.e("QuestionBoxViewguanlian","nm="+nm);

																						for (int x=0;x<nm;x++){
																							for (int i=0;i<optionsList.size();i++){
																								// optionIndex returns -1 for an option number not in
																								// optionViews, and no row index equals -1, so such
																								// records hide nothing.
																								if (x==optionIndex(boxView, optionsList.get(i).getMiNo())){
																									((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getChildAt(0)).getChildAt(x).setVisibility(View.GONE);
																									// The row index doubles as the optionViews index,
																									// which holds only while rows are laid out in the
																									// same order the options were added.
																									boxView.optionViews.get(x).setIsVisible(0);

																								}
																							}
																						}
																					}else {
																						int nm=((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getChildCount();
																						Log.e("QuestionBoxViewguanlian","nm="+nm);
																						for (int x=0;x<nm;x++){
																							for (int i=0;i<optionsList.size();i++){
																								if (x==optionIndex(boxView, optionsList.get(i).getMiNo())){
																									Log.e("QuestionBoxViewguanlian","x="+x);
																									((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getChildAt(x).setVisibility(View.GONE);
																									boxView.optionViews.get(x).setIsVisible(0);
																								}
																							}
																						}
																					}

																				}
																				Log.e("QuestionBoxViewguanlian","class="+((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getClass());
																				Log.e("QuestionBoxViewguanlian","class="+((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getChildAt(0).getClass());
																				// Inside an AutoRelativeLayout, the rows are its
																				// direct children.
																				if (((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getClass().toString().equals("class com.zhy.autolayout.AutoRelativeLayout")){
																					for (int x=0;x<((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getChildCount();x++){
																						for (int i=0;i<optionsList.size();i++){
																							if (x==optionIndex(boxView, optionsList.get(i).getMiNo())){
																								((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getChildAt(x).setVisibility(View.GONE);
																								boxView.optionViews.get(x).setIsVisible(0);
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}

														}
													}
												}
											}

										}


										//VISIABLE
										for(int i=0;i<optionsList.size();i++){
											List<List<QuestionAnswer>> listList=examManage.getTempAnswers().getAnswers();
											if (listList!=null&&listList.size()>0){

												for (int i1=0;i1<listList.size();i1++){
													if (listList.get(i1)!=null&&listList.get(i1).size()>0){
														for (int k=0;k<listList.get(i1).size();k++){

															if (listList.get(i1).get(k).getQid()!=null&&listList.get(i1).get(k).getQid().equals(optionsList.get(i).getMiQid()) && listList.get(i1).get(k).getValue().equals(optionsList.get(i).getMiOption_no()) && boxView!=null){

																Log.i("boxView","box1:"+boxView.toString());
																if (boxView.getChildAt(0)!=null){
																	Log.i("boxView","box2:"+boxView.getChildAt(0).toString());
																	if (((ViewGroup) boxView.getChildAt(0)).getChildAt(2)!=null){
																		Log.i("boxView","box3:"+((ViewGroup) boxView.getChildAt(0)).getChildAt(2).toString());
																		if (((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)!=null){
																			Log.i("boxView","box4:"+((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0).toString());
																			if ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)!=null){
																				if (((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getClass()!=null){

																					if (((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getClass().toString().equals("class com.zhy.autolayout.AutoLinearLayout")){
																						Log.i("boxView","box5:"+((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).toString());
																						if (((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getChildAt(0)).getClass().toString().equals("class cn.com.dranomex.sva.view.ExtraRadioGroup")){
																							((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getChildAt(0)).getChildAt(optionIndex(boxView, optionsList.get(i).getMiNo())).setVisibility(View.VISIBLE);
																							//optionsList是显示选项列表
																							boxView.optionViews.get(optionIndex(boxView, optionsList.get(i).getMiNo())).setIsVisible(1);
																							Log.i("boxView","bbbb");
																						}else{
																							((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getChildAt(optionIndex(boxView, optionsList.get(i).getMiNo())).setVisibility(View.VISIBLE);
																							boxView.optionViews.get(optionIndex(boxView, optionsList.get(i).getMiNo())).setIsVisible(1);
																						}

																					}else if(((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getClass()!=null){
																						if (((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getClass().toString().equals("class com.zhy.autolayout.AutoRelativeLayout")){
																							((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) boxView.getChildAt(0)).getChildAt(2)).getChildAt(0)).getChildAt(0)).getChildAt(4)).getChildAt(optionIndex(boxView, optionsList.get(i).getMiNo())).setVisibility(View.VISIBLE);
																							boxView.optionViews.get(optionIndex(boxView, optionsList.get(i).getMiNo())).setIsVisible(1);
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
								}

							}
                        }
                      //动态点情况处理逻辑结束
                        Log.e("OnNextListener","OnNextListener=");
                        // Mutex rules from Constant.mutexBeanaccumlist follow, handled per box
                        // class. Each starts with setNoEnable to restore the visible options
                        // before this pass hides or locks some of them.
                        if(boxView!=null){

							Log.e("optionViews","boxView+"+boxView.getClass().toString());
							if (boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.RadioBox")){

								Log.e("optionViews","bbbb:huchi3");

								setNoEnable(boxView);
								Log.e("===","==="+boxView.getOptionViews().size());
								// For RadioBox, an entry for this qid lists option numbers in
								// options and chosen ones in checked, both comma-separated and
								// 1-based. Exactly one checked value clears the group, checks
								// option view checked-1 and disables every radio button. No
								// checked value hides each listed option after clearing it.
								// Several checked values change nothing here.
								if (Constant.mutexBeanaccumlist!=null&&Constant.mutexBeanaccumlist.size()>0&&boxView.getQuestion()!=null){
									Log.e("optionViews","3mutexBeanaccumlist:"+Constant.mutexBeanaccumlist.toString());
									for(int i=0;i<Constant.mutexBeanaccumlist.size();i++ ){
										if (Constant.mutexBeanaccumlist.get(i).getQid().equals(boxView.getQuestion().getQid())){
											String[] values = Constant.mutexBeanaccumlist.get(i).getOptions().split(",");
											String[] checkValues = null;
											if (Constant.mutexBeanaccumlist.get(i).getChecked()!=null&&!Constant.mutexBeanaccumlist.get(i).getChecked().equals("")) {
												checkValues = Constant.mutexBeanaccumlist.get(i).getChecked().split(",");
											}
											if (checkValues != null) {
												if(checkValues.length==1){

													if (checkValues[0]!="") {
														String check =checkValues[0];
														Log.e("optionViews","check:"+check);
														for(int j=0;j<boxView.getOptionViews().size();j++){
															QuestionOption mutexOption = boxView.getOptionViews().get(j);
															RadioBox.RadioOption mutexop = (RadioBox.RadioOption) mutexOption;
															if (mutexop.radioButton.isChecked()) {
																mutexop.radioButton.setChecked(false);
																// The radio button's parent must be an
																// ExtraRadioGroup; clearing the group as well as the
																// button resets the group's recorded selection too.
																ExtraRadioGroup group = (ExtraRadioGroup) mutexop.radioButton.getParent();
																group.clearCheck();
															}
															// j is zero-based while check is 1-based, hence
															// check-1.
															if (Integer.parseInt(check)-1==j){
																mutexop.radioButton.setChecked(true);
															}
															// Disabling every button keeps the forced choice
															// from being changed.
															mutexop.radioButton.setEnabled(false);
														}
													}else{

														for (int k=0 ;k<values.length;k++){
															Log.e("optionViews","optionViews=" + k + "values.length=" +values.length+ String.valueOf(boxView.getOptionViews().get(Integer.parseInt(values[k])-1).getClass()));
															// Example: options "2,4" with no checked value hides
															// the option views at indices 1 and 3.
															RadioBox.RadioOption mutexop = (RadioBox.RadioOption)boxView.getOptionViews().get(Integer.parseInt(values[k])-1);
															if(mutexop.radioButton.isChecked()){
																mutexop.radioButton.setChecked(false);
															ExtraRadioGroup group = (ExtraRadioGroup) mutexop.radioButton.getParent();
															group.clearCheck();
														}
                                                      mutexop.radioButton.setVisibility(View.GONE);
															ExtraRadioGroup group = (ExtraRadioGroup) mutexop.radioButton.getParent();
															group.clearCheck();
															Log.e("radioButton","radioButton=");
														}
													}

											}
										}else{
												for (int k=0 ;k<values.length;k++){
													Log.e("optionViews","optionViews=" + k + "values.length=" +values.length+ String.valueOf(boxView.getOptionViews().get(Integer.parseInt(values[k])-1).getClass()));
													RadioBox.RadioOption mutexop = (RadioBox.RadioOption)boxView.getOptionViews().get(Integer.parseInt(values[k])-1);
														if(mutexop.radioButton.isChecked()){
														mutexop.radioButton.setChecked(false);
														ExtraRadioGroup group = (ExtraRadioGroup) mutexop.radioButton.getParent();
														group.clearCheck();
													}
													  mutexop.radioButton.setVisibility(View.GONE);
														ExtraRadioGroup group = (ExtraRadioGroup) mutexop.radioButton.getParent();
														group.clearCheck();
														Log.e("radioButton","radioButton=");
												}
										}

										}
									}
								}

							}
								// For RadioBoxTest, each listed option number is matched by option
								// number rather than position. A number that also appears in
								// checked is checked, disabled and recolored; any other is
								// unchecked, disabled and hidden. Example: options "1,2,3" with
								// checked "2" locks option 2 on and hides options 1 and 3.
								if (boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.RadioBoxTest")){
									Log.e("optionViews","bbbb:huchi5");
									setNoEnable(boxView);
									Log.e("===","==="+boxView.getOptionViews().size());

									if (Constant.mutexBeanaccumlist!=null&&Constant.mutexBeanaccumlist.size()>0&&boxView.getQuestion()!=null){
										Log.e("optionViews","4mutexBeanaccumlist:"+Constant.mutexBeanaccumlist.toString());
										for(int i=0;i<Constant.mutexBeanaccumlist.size();i++ ){
											if (Constant.mutexBeanaccumlist.get(i).getQid().equals(boxView.getQuestion().getQid())){
												String[] values = Constant.mutexBeanaccumlist.get(i).getOptions().split(",");
												//已选择的
												String[] checkValues = null;
												if (Constant.mutexBeanaccumlist.get(i).getChecked() != null && !Constant.mutexBeanaccumlist.get(i).getChecked().equals("")) {
													checkValues = Constant.mutexBeanaccumlist.get(i).getChecked().split(",");
												}
												//遍历隐藏列表
												for (int k=0 ;k<values.length;k++){
													// flag is reset for each listed number, so one
													// number's match does not carry over to the next.
													boolean flag=false;
													Log.e("optionViews","getOptionV="+(Integer.parseInt(values[k]) - 1));
													for (QuestionOption mutexOption: boxView.getOptionViews()){
														if (mutexOption.option.getNo().equals(values[k])){
															Log.e("optionViews","mutexOption="+mutexOption.option.getNo());

														//已选择列表遍历
														if (checkValues != null) {
															for (String checkValue : checkValues) {
																if (checkValue.equals(values[k])) {
																	flag = true;
																}
															}
														}
														if (flag){
																RadioBoxTest.RadioBoxOption mutexop = (RadioBoxTest.RadioBoxOption) mutexOption;
																mutexop.checkBox.setChecked(true);
																mutexop.checkBox.setEnabled(false);
																mutexop.checkBox.setTextColor(getResources().getColor(R.color.question_box_textrightnum));
														}else{
															RadioBoxTest.RadioBoxOption mutexop = (RadioBoxTest.RadioBoxOption) mutexOption;
															mutexop.checkBox.setChecked(false);
															mutexop.checkBox.setEnabled(false);
															mutexop.checkBox.setVisibility(View.GONE);
														}
														}
													}
													Log.e("optionViews", "optionViews=" + boxView.getOptionViews().size());
												}
												//遍历查看完毕
											}
										}
									}
								}
								// The same rule for the exact CheckBox class.
								if(boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckBox")){
									Log.e("optionViews","bbbb:huchi4");
									setNoEnable(boxView);
									Log.e("===","==="+boxView.getOptionViews().size());
									if (Constant.mutexBeanaccumlist!=null&&Constant.mutexBeanaccumlist.size()>0&&boxView.getQuestion()!=null){
										Log.e("optionViews","4mutexBeanaccumlist:"+Constant.mutexBeanaccumlist.toString());
										for(int i=0;i<Constant.mutexBeanaccumlist.size();i++ ){
											if (Constant.mutexBeanaccumlist.get(i).getQid().equals(boxView.getQuestion().getQid())){
												String[] values = Constant.mutexBeanaccumlist.get(i).getOptions().split(",");
												//已选择的
												String[] checkValues = null;
												if (Constant.mutexBeanaccumlist.get(i).getChecked() != null && !Constant.mutexBeanaccumlist.get(i).getChecked().equals("")) {
													checkValues = Constant.mutexBeanaccumlist.get(i).getChecked().split(",");
												}
												Log.e("optionViews","values="+ values.toString());
												//遍历隐藏列表
												for (int k=0 ;k<values.length;k++){
													Log.e("optionViews","optionViews=" + boxView.getOptionViews().size());

													for (QuestionOption mutexOption: boxView.getOptionViews()){
														if (mutexOption.option.getNo().equals(values[k])){
															Log.e("optionViews","mutexOption="+mutexOption.option.getNo());
															//已选择列表遍历
															boolean flag=false;
															if (checkValues != null) {
																for (String checkValue : checkValues) {
																	if (checkValue.equals(values[k])) {
																		flag = true;
																	}
																}
															}
															if (flag){
																CheckBox.CheckOption mutexop = (CheckBox.CheckOption) mutexOption;
																mutexop.checkBox.setChecked(true);
																mutexop.checkBox.setEnabled(false);
																mutexop.checkBox.setTextColor(getResources().getColor(R.color.question_box_textrightnum));
															}else{
																CheckBox.CheckOption mutexop = (CheckBox.CheckOption) mutexOption;
																mutexop.checkBox.setChecked(false);
																mutexop.checkBox.setEnabled(false);
																mutexop.checkBox.setVisibility(View.GONE);
															}
														}
													}
												}
												//遍历查看完毕
											}
										}
									}
								}
								// HybridBox gets no mutex handling here; it only logs.
								if (boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.HybridBox")){
									Log.e("optionViews","bbbb:huchi6");
									Log.e("optionViews","==="+boxView.getOptionViews().size());
									Log.e("optionViews","boxView.firstflg"+boxView.firstflg);
								}

										//第一时间检查
										Log.e("TextNumTer", "examManage.defaultAnsList.size()" + examManage.defaultAnsList.size());
										Log.e("TextNumTer", "boxView.getClass().toString()" + boxView.getClass().toString());
										// One-time prefill in offline mode, run once defaults have
										// arrived and the box has not yet been prefilled. Each
										// DefaultAns for the box's qid is split on semicolons.
										// firstflg is cleared only inside this branch.
										if (examManage.offindex == 1 && examManage.defaultAnsList.size() != 0 &&boxView.firstflg) {

											if (boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.HybridBox")) {
												Log.e("TextNumTer", "defa111");

												for (DefaultAns a : examManage.defaultAnsList) {

													if (a.getQid().equals(boxView.getQid())){
												 String[] tempAns	= a.getContent().split(";");

														// Pieces map to option views by position, and empty
														// pieces are skipped. A visible text field receives
														// the piece; otherwise the spinner selects the entry
														// equal to it. Example: "Alice;;30" fills option 0
														// with Alice, leaves option 1 alone and fills option
														// 2 with 30. The content must not split into more
														// pieces than there are option views.
														for (int j = 0; j < tempAns.length; j++) {
															String teans = tempAns[j];
															Log.e("TextNumTer", "teans:" + teans);
															if (!teans.equals("")) {
																final HybridBox.HybridOption optionview = (HybridBox.HybridOption) boxView.getOptionViews().get(j);
																if (optionview.etValue.getVisibility() == View.VISIBLE) {
																	optionview.etValue.setText(teans);
																} else {
																	for (int i = 0; i < optionview.list.size(); i++) {
																		if (optionview.list.get(i).equals(teans)) {
																			optionview.etSpinner.setSelection(i);

																		}
																	}
																}
															}
														}
														Log.e("TextNumTer", "ansssise:" + tempAns.length);
														Log.e("TextNumTer", "getOptionViews.size:" + boxView.getOptionViews().size());
												}

												}
											}

											// For TextBox and AllTextBox, pieces fill visible text
											// fields by position, and hidden fields are skipped.
											// Each option view must be a TextBox.TextOption.
											if (boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.TextBox") || boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.AllTextBox")) {
												Log.e("TextNumTer", "defa222");

												for (DefaultAns b : examManage.defaultAnsList) {
													Log.e("TextNumTer", "ans："+ b.getContent());
													Log.e("TextNumTer", "ans："+ b.getQid());
													Log.e("TextNumTer", "boxView.getQid()："+ boxView.getQid());
													if (b.getQid().equals(boxView.getQid())) {
														Log.e("TextNumTer", "3："); String tempAns = b.getContent();
														Log.e("TextNumTer", "tempAns："+tempAns);
														String[] tempAnss = tempAns.split(";");
														Log.e("TextNumTer", "tempAnss："+tempAnss.length);
														for (int j = 0; j < tempAnss.length; j++) {
															String teans = tempAnss[j];
															Log.e("TextNumTer", "teans:" + teans);
															if (!teans.equals("")) {
																final TextBox.TextOption textOption = (TextBox.TextOption) boxView.getOptionViews().get(j);
																if (textOption.etValue.getVisibility() == View.VISIBLE) {
																	textOption.etValue.setText(teans);
																}
															}

														}


														Log.e("TextNumTer", "ansssise:" + tempAnss.length);
														Log.e("TextNumTer", "getOptionViews.size:" + boxView.getOptionViews().size());

													}
												}

											}

											// For CheckBox, each non-empty piece checks every
											// option whose title equals it, so the content holds
											// option titles, not numbers. Boxes that are already
											// checked stay checked.
											if (boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckBox")) {
												Log.e("TextNumTer", "defa333");

										    for (DefaultAns c : examManage.defaultAnsList) {

												if (c.getQid().equals(boxView.getQid())){
													String[] tempAns	= c.getContent().split(";");
													for(int j=0;j<tempAns.length;j++){
														String canswers =tempAns[j];
														Log.e("TextNumTer", "teans:" + canswers);
														if(!canswers.equals("")){
															for(QuestionOption option : boxView.getOptionViews()){
																if (option.option.getTitle().equals(canswers)){
																	CheckBox.CheckOption checkOption =(CheckBox.CheckOption) option;
																	checkOption.checkBox.setChecked(true);
																}
															}
														}

													}
													Log.e("TextNumTer", "ansssise:" +tempAns.length);
												    Log.e("TextNumTer", "getOptionViews.size:"+boxView.getOptionViews().size());
												}

												}
											}

											// The same title matching for RadioBoxTest.
											if (boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.RadioBoxTest")) {
												Log.e("TextNumTer", "defa444");
											for (DefaultAns d : examManage.defaultAnsList) {
												if (d.getQid().equals(boxView.getQid())) {
													String[] tempAns = d.getContent().split(";");
													for(int j=0;j<tempAns.length;j++) {
														String tanswers=tempAns[j];
														Log.e("TextNumTer", "teans:" + tanswers);

														if (!tanswers.equals("")){
															for(QuestionOption option1:boxView.getOptionViews()){
																if (option1.option.getTitle().equals(tanswers)){
																	RadioBoxTest.RadioBoxOption radioBoxOption =(RadioBoxTest.RadioBoxOption) option1;
																	radioBoxOption.checkBox.setChecked(true);
																}

															}
														}
													}
													Log.e("TextNumTer", "ansssise:" + tempAns.length);
													Log.e("TextNumTer", "getOptionViews.size:" + boxView.getOptionViews().size());

											}
												}}
										boxView.firstflg = false;
										}


					//人数统计
						if (boxView.getQuestion().getTitle().equals("人数统计")){
							Log.e("Membersssss:","boxview:"+boxView.getQuestion().getTitle());
							Log.e("Membersssss:","examManage.MembersList:"+examManage.MembersList.toString());
							Log.e("Membersssss:","examManage.MembersList.size:"+examManage.MembersList.size());
						for(QuestionOption qo :boxView.optionViews){
						Log.e("Membersssss:","qo:"+qo.getTitle());
							if(qo.getTitle().equals("共同生活人数")){
							int i=0;
							for (Members m:examManage.MembersList){
								if (m.getLiveTogether().equals("是")){
									i++;
								}
							}
								TextBox.TextOption o= (TextBox.TextOption) qo;
								o.etValue.setText(""+i);
							}else if (qo.getTitle().equals("劳动力人数")){
								int i=0;
								for (Members m:examManage.MembersList){
									if (m.getLaboravailability().equals("是")){
										i++;
									}
								}
								TextBox.TextOption o= (TextBox.TextOption) qo;
								o.etValue.setText(""+i);
							}else if (qo.getTitle().equals("大病或慢性病人数")){
								int i=0;
								for (Members m:examManage.MembersList){
									if (m.getSevere().equals("是")||m.getDiseases().equals("是")){
										i++;
									}
								}
								TextBox.TextOption o= (TextBox.TextOption) qo;
								o.etValue.setText(""+i);
							}else if (qo.getTitle().equals("同户口簿人数")){
								int i=0;
								for (Members m:examManage.MembersList){
									if (m.getAccountBook().equals("是")){
										i++;
									}
								}
								Log.e("Membersssss:","getAccountBook:"+i);
								TextBox.TextOption o= (TextBox.TextOption) qo;
								o.etValue.setText(""+i);
							}else if (qo.getTitle().equals("残障人数")){
								int i=0;
								for (Members m:examManage.MembersList){
									if (m.getDisability().equals("是")){
										i++;
									}
								}
								TextBox.TextOption o= (TextBox.TextOption) qo;
								o.etValue.setText(""+i);
							}else if (qo.getTitle().equals("上学人数")){
								int i=0;
								for (Members m:examManage.MembersList){
									if (m.getGoschool().equals("是")){
										i++;
									}
								}
								TextBox.TextOption o= (TextBox.TextOption) qo;
								o.etValue.setText(""+i);
							}
						}
						}

                    // Checks only the option whose title equals examManage.laboravailabilityNum
                    // and unchecks all others; every option here must be a RadioBoxTest option.
                    if (boxView.getQuestion().getTitle().equals("务工人员人数")){

						for(QuestionOption qo :boxView.optionViews){
							RadioBoxTest.RadioBoxOption test= (RadioBoxTest.RadioBoxOption) qo;
							test.checkBox.setChecked(false);
							if (qo.getTitle().equals(examManage.laboravailabilityNum)){
								test.checkBox.setChecked(true);
							}
						}
					}

					// A digit in the title selects a member slot j from 0 to 9. The names of
					// members flagged in laboravailability are joined with trailing semicolons,
					// split again, and the j-th name fills the name field. Example: a title
					// containing "3" but not "1" or "2" gives j 2, the third such member, who must
					// exist or the array index fails.
					if( boxView.getQuestion().getTitle().contains("务工人员收入")){
						Log.e("Membersssss:","boxView.getQuestion().务工人员收入():"+boxView.getQuestion().getTitle());
						int j=0;
						if (boxView.getQuestion().getTitle().contains("1")){
							j=0;
						}else if(boxView.getQuestion().getTitle().contains("2")){

							j=1;
						}else if(boxView.getQuestion().getTitle().contains("3")){

							j=2;
						}else if(boxView.getQuestion().getTitle().contains("4")){

							j=3;
						}else if(boxView.getQuestion().getTitle().contains("5")){

							j=4;
						}else if(boxView.getQuestion().getTitle().contains("6")){

							j=5;
						}else if(boxView.getQuestion().getTitle().contains("7")){

							j=6;
						}else if(boxView.getQuestion().getTitle().contains("8")){

							j=7;
						}else if(boxView.getQuestion().getTitle().contains("9")){

							j=8;
						}else if(boxView.getQuestion().getTitle().contains("10")){

							j=9;
						}
						Log.e("Membersssss:","get:"+j);
						String temp="";
						for (Members m:examManage.MembersList){
							if (m.getLaboravailability().equals("是")){
								temp=temp+m.getName()+";";
							}
						}
						Log.e("Membersssss:", "temp:"+temp);


				for(QuestionOption qo :boxView.optionViews){
							if (qo.getTitle().equals("姓名")){
								String[] tempname=temp.split(";");
								TextBox.TextOption o= (TextBox.TextOption) qo;
								o.etValue.setText(tempname[j]);
							}
						}
					}

					// The names of members whose ability flag is set, each followed by a
					// semicolon, fill the name field.
					if (boxView.getQuestion().getTitle().equals("赡养费、扶养费、抚养费")){
						for(QuestionOption qo :boxView.optionViews){
							if (qo.getTitle().equals("姓名")){
							 String tempname="";
								for (Members m:examManage.MembersList){
									if (m.getAbility().equals("是")){
										tempname=tempname+m.getName()+";";
									}
								}
								Log.e("Membersssss:", "tempname:"+tempname);
								TextBox.TextOption o= (TextBox.TextOption) qo;
								o.etValue.setText(tempname);
							}
						}
					}

					// A member is listed once when either illness flag is set.
					if (boxView.getQuestion().getTitle().equals("医疗刚性支出（常见病、慢性病、重症）")){
						for(QuestionOption qo :boxView.optionViews){
							if (qo.getTitle().equals("姓名")){
								String tempname2="";
								for (Members m:examManage.MembersList){
									if (m.getSevere().equals("是")){
										tempname2=tempname2+m.getName()+";";
									}else if( m.getDiseases().equals("是")){
										tempname2=tempname2+m.getName()+";";
									}
								}
								Log.e("Membersssss:", "tempname2:"+tempname2);

								TextBox.TextOption o= (TextBox.TextOption) qo;
								o.etValue.setText(tempname2);
							}
						}
					}
					if (boxView.getQuestion().getTitle().equals("子女教育费刚性支出（在读全日制本科、专科、高中、中专）")){
						for(QuestionOption qo :boxView.optionViews){
							if (qo.getTitle().equals("姓名")){
								String tempname3="";
								for (Members m:examManage.MembersList){
									if (m.getGoschool().equals("是")){
										tempname3=tempname3+m.getName()+";";
									}
								}
								Log.e("Membersssss:", "tempname3:"+tempname3);

								TextBox.TextOption o= (TextBox.TextOption) qo;
								o.etValue.setText(tempname3);
							}
						}
					}

					// Income rollup for the annual-total question. The first sum is stored as the
					// total but is replaced below, once every category has been rebuilt from
					// scratch by scanning all question views by title.
					if( boxView.getQuestion().getTitle().equals("全年收入")){
						float waga=examManage.income.getWaga()
						+examManage.income.getBusiness()
						+examManage.income.getOther()
						+examManage.income.getProperty()
						+examManage.income.getTransfer();
						examManage.income.setTotal(waga);

						float wagatemp=0,bustemp=0,otherTemp=0,protemp=0,trantemp=0,spendingTemp=0;
						// Each category adds the parsed float values of answers with a given
						// option title from views whose title matches, skipping answers marked as
						// skipped. Wage comes from the labor-income views; business from the
						// planting, breeding, forestry and industry/service views; property,
						// transfer and other from their own views; spending from the three
						// fixed-expense views. Every counted value must parse as a float.
						for ( QuestionBoxView tempView:examManage.getQuestionViews()){
							if(tempView.getQuestion().getTitle().contains("务工人员收入")){
								Log.e("textquestion:", "tempView.getAnswers():"+tempView.getAnswers());
								if(tempView.getAnswers()!=null){

									for(QuestionAnswer a:tempView.getAnswers()){
										if(a.getTitle().equals("年务工收入")){
											if(!a.isSkip()){
												wagatemp+=Float.parseFloat(a.getValue());
											}

										}
									}
								}
							}

							if(tempView.getQuestion().getTitle().contains("种植品种")){
								Log.e("textquestion:", "tempView.getAnswers():"+tempView.getAnswers());
								if(tempView.getAnswers()!=null){
									for(QuestionAnswer a:tempView.getAnswers()){
										if(a.getTitle().equals("纯收入")){
											if(!a.isSkip()){
												bustemp+=Float.parseFloat(a.getValue());
											}
										}

									}
								}
							}

							if(tempView.getQuestion().getTitle().contains("养殖品种")){
								Log.e("textquestion:", "tempView.getAnswers():"+tempView.getAnswers());
								if(tempView.getAnswers()!=null){
									for(QuestionAnswer a:tempView.getAnswers()){
										if(a.getTitle().equals("纯收入")){
											if(!a.isSkip()){
												bustemp+=Float.parseFloat(a.getValue());
											}
										}

									}
								}
							}

							if(tempView.getQuestion().getTitle().contains("林木品种")){
								Log.e("textquestion:", "tempView.getAnswers():"+tempView.getAnswers());
								if(tempView.getAnswers()!=null){
									for(QuestionAnswer a:tempView.getAnswers()){
										if(a.getTitle().equals("纯收入")){
											if(!a.isSkip()){
												bustemp+=Float.parseFloat(a.getValue());
											}
										}

									}
								}
							}

							if(tempView.getQuestion().getTitle().contains("工业/服务业项目")){
								Log.e("textquestion:", "tempView.getAnswers():"+tempView.getAnswers());
								if(tempView.getAnswers()!=null){
									for(QuestionAnswer a:tempView.getAnswers()){
										if(a.getTitle().equals("纯收入")){
											if(!a.isSkip()){
												bustemp+=Float.parseFloat(a.getValue());
											}
										}

									}
								}
							}

							if(tempView.getQuestion().getTitle().equals("动产收入")){
								Log.e("textquestion:", "tempView.getAnswers():"+tempView.getAnswers());
								if(tempView.getAnswers()!=null){
									for(QuestionAnswer a:tempView.getAnswers()){
										if(a.getTitle().equals("财产收入")){
											if(!a.isSkip()){
												protemp+=Float.parseFloat(a.getValue());
											}
										}

									}
								}
							}

							if(tempView.getQuestion().getTitle().equals("不动产收入")){
								Log.e("textquestion:", "tempView.getAnswers():"+tempView.getAnswers());
								if(tempView.getAnswers()!=null){
									for(QuestionAnswer a:tempView.getAnswers()){
										if(a.getTitle().equals("财产收入")){
											if(!a.isSkip()){
												protemp+=Float.parseFloat(a.getValue());
											}
										}

									}
								}
							}

							if(tempView.getQuestion().getTitle().equals("赡养费、扶养费、抚养费")){
								Log.e("textquestion:", "tempView.getAnswers():"+tempView.getAnswers());
								if(tempView.getAnswers()!=null){
									for(QuestionAnswer a:tempView.getAnswers()){
										if(a.getTitle().equals("收入")){
											if(!a.isSkip()){
												trantemp+=Float.parseFloat(a.getValue());
											}
										}

									}
								}
							}

							if(tempView.getQuestion().getTitle().equals("离退休、失业保险、养老保险金（不含基础养老金）")){
								Log.e("textquestion:", "tempView.getAnswers():"+tempView.getAnswers());
								if(tempView.getAnswers()!=null){
									for(QuestionAnswer a:tempView.getAnswers()){
										if(a.getTitle().equals("收入")){
											if(!a.isSkip()){
												trantemp+=Float.parseFloat(a.getValue());
											}
										}

									}
								}
							}

							if(tempView.getQuestion().getTitle().equals("赔偿/遗产/捐赠")){
								Log.e("textquestion:", "tempView.getAnswers():"+tempView.getAnswers());
								if(tempView.getAnswers()!=null){
									for(QuestionAnswer a:tempView.getAnswers()){
										if(a.getTitle().equals("收入")){
											if(!a.isSkip()){
												trantemp+=Float.parseFloat(a.getValue());
											}
										}

									}
								}
							}

							if(tempView.getQuestion().getTitle().equals("其他收入")){
								Log.e("textquestion:", "tempView.getAnswers():"+tempView.getAnswers());
								if(tempView.getAnswers()!=null){
									for(QuestionAnswer a:tempView.getAnswers()){
										if(a.getTitle().equals("收入")){
											if(!a.isSkip()){
												otherTemp+=Float.parseFloat(a.getValue());
											}
										}

									}
								}
							}

							if(tempView.getQuestion().getTitle().contains("医疗刚性支出（常见病、慢性病、重症）")){
								Log.e("textquestion:", "tempView.getAnswers():"+tempView.getAnswers());
								if(tempView.getAnswers()!=null){
									for(QuestionAnswer a:tempView.getAnswers()){
										if(a.getTitle().equals("支出")){
											if(!a.isSkip()){
												spendingTemp+=Float.parseFloat(a.getValue());
											}
										}

									}
								}
							}
							if(tempView.getQuestion().getTitle().contains("全护理刚性支出（完全失去自理能力需要全护理）")){
								Log.e("textquestion:", "tempView.getAnswers():"+tempView.getAnswers());
								if(tempView.getAnswers()!=null){
									for(QuestionAnswer a:tempView.getAnswers()){
										if(a.getTitle().equals("支出")){
											if(!a.isSkip()){
												spendingTemp+=Float.parseFloat(a.getValue());
											}
										}

									}
								}
							}
							if(tempView.getQuestion().getTitle().contains("子女教育费刚性支出（在读全日制本科、专科、高中、中专）")){
								Log.e("textquestion:", "tempView.getAnswers():"+tempView.getAnswers());
								if(tempView.getAnswers()!=null){
									for(QuestionAnswer a:tempView.getAnswers()){
										if(a.getTitle().equals("支出")){
											if(!a.isSkip()){
												spendingTemp+=Float.parseFloat(a.getValue());
											}
										}

									}
								}
							}
						}
                     Log.e("textquestion:", "waga:"+wagatemp);
						Log.e("textquestion:", "bus:"+bustemp);
						Log.e("textquestion:", "other:"+otherTemp);
						Log.e("textquestion:", "pro:"+protemp);
						Log.e("textquestion:", "tra:"+trantemp);
						Log.e("textquestion:", "sp:"+spendingTemp);
					    examManage.income.setWaga(wagatemp);
						examManage.income.setBusiness(bustemp);
						examManage.income.setOther(otherTemp);
						examManage.income.setProperty(protemp);
						examManage.income.setTransfer(trantemp);
						// The total excludes spending; net income is derived from both when the
						// fields below are filled.
						examManage.income.setTotal(wagatemp+bustemp+otherTemp+protemp+trantemp);
						examManage.income.setSpending(spendingTemp);
						// Fields are filled by exact option title; options with other titles are
						// left alone.
						for(QuestionOption qo :boxView.optionViews){

							if (qo.getTitle().equals("1.工资性收入")) {
								String tempview=examManage.income.getWaga()+"";
								TextBox.TextOption t = (TextBox.TextOption) qo;
								t.etValue.setText(tempview);
							}
							if (qo.getTitle().equals("2.经营性净收入")) {
								String tempview=examManage.income.getBusiness()+"";
								TextBox.TextOption t = (TextBox.TextOption) qo;
								t.etValue.setText(tempview);
							}
							if (qo.getTitle().equals("3.财产性收入")) {
								String tempview=examManage.income.getProperty()+"";
								TextBox.TextOption t = (TextBox.TextOption) qo;
								t.etValue.setText(tempview);
							}
							if (qo.getTitle().equals("4.转移性收入")) {
								String tempview=examManage.income.getTransfer()+"";
								TextBox.TextOption t = (TextBox.TextOption) qo;
								t.etValue.setText(tempview);
							}
							if (qo.getTitle().equals("5.其他")) {
								String tempview=examManage.income.getOther()+"";
								TextBox.TextOption t = (TextBox.TextOption) qo;
								t.etValue.setText(tempview);
							}
							if (qo.getTitle().equals("年总收入")) {
								String tempview=examManage.income.getTotal()+"";
								TextBox.TextOption t = (TextBox.TextOption) qo;
								t.etValue.setText(tempview);
							}
							if (qo.getTitle().equals("年刚性支出")) {
								String tempview=examManage.income.getSpending()+"";
								TextBox.TextOption t = (TextBox.TextOption) qo;
								t.etValue.setText(tempview);
							}
							// Net income is total minus spending, shown as 0 when negative.
							// Example: total 24000 and spending 6000 give "18000.0".
							if (qo.getTitle().equals("家庭年纯收入=年总收入-年刚性支出")) {
								String tempview=(examManage.income.getTotal()-examManage.income.getSpending())+"";
								if((examManage.income.getTotal()-examManage.income.getSpending())<0){

									tempview="0";
								}
								TextBox.TextOption t = (TextBox.TextOption) qo;
								t.etValue.setText(tempview);
							}
							if (qo.getTitle().equals("年人均纯收入（纯收入/共同生活成员）")) {
								int i=0;
								for (Members m:examManage.MembersList){
									if (m.getLiveTogether().equals("是")){
										i++;
									}
								}
								// Per-capita income divides net income by the number of members
								// living together. Example: net 18000 over 3 members gives
								// "6000.0".
								String tempview=((examManage.income.getTotal()-examManage.income.getSpending())/i)+"";
								if((examManage.income.getTotal()-examManage.income.getSpending())<0){

									tempview="0";
								}
								TextBox.TextOption t = (TextBox.TextOption) qo;
								t.etValue.setText(tempview);
							}
							if (qo.getTitle().equals("月人均纯收入（纯收入/实际共同生活成员/12月）")) {
								int i=0;
								for (Members m:examManage.MembersList){
									if (m.getLiveTogether().equals("是")){
										i++;
									}
								}
								// The monthly figure divides by 12, or by 3 when examManage.ifcity
								// is 0. Example: 18000 over 3 members gives "500.0" with 12 and
								// "2000.0" with 3.
								int j=12;
								if (examManage.ifcity==0){
									j=3;
								}
								String tempview=((examManage.income.getTotal()-examManage.income.getSpending())/i/j)+"";
								if((examManage.income.getTotal()-examManage.income.getSpending())<0){

									tempview="0";
								}
								TextBox.TextOption t = (TextBox.TextOption) qo;
								t.etValue.setText(tempview);
							}
						}



					}

					}
                }});

	}

    /**
     * Any path containing ".gif" is decoded as an animation via asGif, and
     * DiskCacheStrategy.SOURCE caches the original downloaded data. The image view is made visible
     * first, before loading finishes.
     */
    private void addTitleImg(Context context, String imagePath) {
		tvImage.setVisibility(View.VISIBLE);
		if(imagePath.contains(".gif")) {
			Glide.with(context)
					.load(imagePath)
					.asGif()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(tvImage);
		}else{
			Glide.with(context)
					.load(imagePath)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(tvImage);
		}
	}

    /**
     * Re-enables and shows every option view still marked visible, mapping option number n to
     * optionViews index n-1 and skipping numbers outside the list. RadioBoxTest and CheckBox text
     * also gets its default color back. Example: option "3" maps to index 2 and is skipped when
     * there are only two option views.
     */
    private void setNoEnable(final QuestionBoxView boxView){

        if (boxView.getQuestion()!=null){
            List<Option> options = boxView.getQuestion().getOptions();
            if(options!=null&&options.size()>0){
                //改变未选中的效果
                for(int k=0;k<options.size();k++){

                    if (options.get(k).getNo()!=null&&!options.get(k).getNo().equals("")){
                        if(boxView.getOptionViews().size()>Integer.parseInt(options.get(k).getNo())-1){
                            QuestionOption mutexOption = boxView.getOptionViews().get(Integer.parseInt(options.get(k).getNo())-1);
                            Log.e("mutexOption","mutexOption="+String.valueOf(mutexOption.getClass()));

                            // Options marked invisible by the visibility rules stay hidden.
                            if (mutexOption.getIsVisible()==1) {
                                if(mutexOption.getClass().toString().equals("class cn.com.dranomex.sva.question.view.RadioBox$RadioOption")){
                                    RadioBox.RadioOption mutexop = (RadioBox.RadioOption) mutexOption;
                                    mutexop.radioButton.setEnabled(true);
                                    mutexop.radioButton.setVisibility(View.VISIBLE);
                                }
                                if(mutexOption.getClass().toString().equals("class cn.com.dranomex.sva.question.view.RadioBoxTest$RadioBoxOption")){
                                    RadioBoxTest.RadioBoxOption mutexop = (RadioBoxTest.RadioBoxOption) mutexOption;
                                    mutexop.checkBox.setEnabled(true);
                                    mutexop.checkBox.setVisibility(View.VISIBLE);
                                    mutexop.checkBox.setTextColor(getResources().getColor(R.color.question_box_textlefttit));
                                }

                                if (mutexOption.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckBox$CheckOption")){
                                    CheckBox.CheckOption mutexop = (CheckBox.CheckOption) mutexOption;
                                    mutexop.checkBox.setEnabled(true);
                                    mutexop.checkBox.setVisibility(View.VISIBLE);
                                    mutexop.checkBox.setTextColor(getResources().getColor(R.color.question_box_textlefttit));

                                }

                            }


                        }

                    }
                }

                // A second pass re-applies the checked state of checked options. For CheckBox,
                // toggling off and on fires any change listener twice, re-running its reaction to
                // the selection. Options are read by position up to the option-view count, so the
                // option list must be at least as long as optionViews.
                if (boxView.getOptionViews()!=null&&boxView.getOptionViews().size()>0) {
                    for (int j = 0; j < boxView.getOptionViews().size(); j++) {
                        if (options.get(j)!=null&&options.get(j).getNo()!=null&&!options.get(j).getNo().equals("")){
                            if(boxView.getOptionViews().size()>Integer.parseInt(options.get(j).getNo())-1){
                                QuestionOption mutexOption = boxView.getOptionViews().get(Integer.parseInt(options.get(j).getNo())-1);
                                if (mutexOption.getClass().toString().equals("class cn.com.dranomex.sva.question.view.RadioBox$RadioOption")) {
                                    RadioBox.RadioOption mutexop = (RadioBox.RadioOption) mutexOption;
                                    if (mutexop.radioButton.isChecked()) {
                                        mutexop.radioButton.setChecked(true);
                                    }
                                }
                                if (mutexOption.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckBox$CheckOption")) {
                                    CheckBox.CheckOption mutexop = (CheckBox.CheckOption) mutexOption;
                                    if (mutexop.checkBox.isChecked()) {
                                        mutexop.checkBox.setChecked(false);
                                        mutexop.checkBox.setChecked(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }



        }
    }

	/**
	 * Linear search by option number; TextUtils.equals handles null on either side. Returns -1
	 * when no option view has that number.
	 */
	private int optionIndex(QuestionBoxView boxView, String no) {
		for (int x = 0; x < boxView.optionViews.size(); x++) {
			if (TextUtils.equals(boxView.optionViews.get(x).option.getNo(), no)) {
				return x;
			}
		}
		return -1;
	}

	/**
	 * Returning null skips the option, since addOption ignores it.
	 */
	protected abstract QuestionOption createOption(Option opt);

	/**
	 * Every answer is offered to every option view, giving n times m calls, and each option
	 * decides whether an answer belongs to it. A null list is ignored.
	 */
	public void setAnswer(List<QuestionAnswer> answerList) {
		if(answerList==null){
			return;
		}
		Log.e("Signature", "answerList;"+answerList.toString());
		this.answerList1=answerList;
		for (QuestionOption b : optionViews) {
			for(QuestionAnswer ans:answerList){
				b.setAnswer(ans);
			}
			
			
		}
		
	}

	 /**
	  * Empties optionViews from the front. The option rows stay attached to the layout, but
	  * afterwards getAnswers returns null, and execAction and execSkip go straight to the
	  * question-level rules.
	  */
	 public void setNullAnswer(){
		new QuestionAnswer();
		int s = optionViews.size();
		for(int i=0;i<s;i++){
			optionViews.remove(0);
		}

	}
	

	/**
	 * Requires setExamManage to have run first.
	 */
	public ActionManage getActionManage() {
		return examManage.getActionManage();
	}

	public ExamManage getExamManage() {
		return examManage;
	}

	public void setExamManage(ExamManage examManage) {
		this.examManage = examManage;
	}
	/**
	 * Returns the live list, so changes made by callers affect this box.
	 */
	public List<QuestionOption> getOptionViews() {
		return optionViews;
	}
}
