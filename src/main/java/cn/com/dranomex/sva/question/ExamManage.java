/*
 * Runs a questionnaire shown one question at a time in a ViewFlipper. The constructor parses the
 * exam JSON into an Exam, and buildQuestionViews creates one QuestionBoxView per question through
 * QuestionFactory. next, previous and goToQuestion move among those views, recording forward steps
 * on displayStack and notifying the registered listeners after each move. Whether a question is
 * shown is decided when it is reached, from shared qid lists that question views fill and prune
 * through the feature, remove-feature and low-grade methods. finish gathers every view's answers
 * into TempAnswers and either saves them locally with file paths, location and audio for upload,
 * or, for type 3, uploads one recording against an existing answer. A view list must be built
 * before any navigation or collection, since those methods read questionViews.
 */
package cn.com.dranomex.sva.question;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.ViewFlipper;

import cn.com.dranomex.sva.bean.AnswerBackBean;
import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.bean.BeginProjectBean;
import cn.com.dranomex.sva.bean.DefaultAns;
import cn.com.dranomex.sva.bean.FileBean;
import cn.com.dranomex.sva.bean.MutexBean;
import cn.com.dranomex.sva.bean.OrderEntity;
import cn.com.dranomex.sva.bean.QuestionOffline;
import cn.com.dranomex.sva.bean.UserBean;
import cn.com.dranomex.sva.dao.AnswerDao;
import cn.com.dranomex.sva.event.AnswerUnUploadEvent;
import cn.com.dranomex.sva.event.HideDotEvent;
import cn.com.dranomex.sva.event.UpdateTaskListEvent;
import cn.com.dranomex.sva.question.view.BankCardBox;
import cn.com.dranomex.sva.question.view.CheckBox;
import cn.com.dranomex.sva.question.view.CheckPhotoBox;
import cn.com.dranomex.sva.question.view.ChooseLocationBox;
import cn.com.dranomex.sva.question.view.FileUploadBox;
import cn.com.dranomex.sva.question.view.GradeBox;
import cn.com.dranomex.sva.question.view.HybridBox;
import cn.com.dranomex.sva.question.view.IdCardBox;
import cn.com.dranomex.sva.question.view.InfoBox;
import cn.com.dranomex.sva.question.view.LocationBox;
import cn.com.dranomex.sva.question.view.LocationDegreeBox;
import cn.com.dranomex.sva.question.view.OnActivityResult;
import cn.com.dranomex.sva.question.view.OrderBox;
import cn.com.dranomex.sva.question.view.PhotoAllGridBox;
import cn.com.dranomex.sva.question.view.PhotoBox;
import cn.com.dranomex.sva.question.view.QuestionBoxView;
import cn.com.dranomex.sva.question.view.RadioBox;
import cn.com.dranomex.sva.question.view.SignatureTestBox;
import cn.com.dranomex.sva.question.view.TextBox;
import cn.com.dranomex.sva.question.view.VideoBox;
import cn.com.dranomex.sva.question.vo.Exam;
import cn.com.dranomex.sva.question.vo.Income;
import cn.com.dranomex.sva.question.vo.Members;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.question.vo.TempAnswers;
import cn.com.dranomex.sva.utils.BigFileUploadTool;
import cn.com.dranomex.sva.utils.Constant;
import cn.com.dranomex.sva.utils.DateGetAge;
import cn.com.dranomex.sva.utils.ExecuteLog;
import cn.com.dranomex.sva.utils.FLog;
import cn.com.dranomex.sva.utils.FilePathTool;
import cn.com.dranomex.sva.utils.MediaRecorderAudio;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.Tools;
import cn.com.dranomex.sva.utils.UploadManager;
import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class ExamManage {

	/**
	 * qids currently switched on by answered questions (featureQids) or chosen options
	 * (featureCheckQids); the two remove lists hold qids currently switched off. The set and rm
	 * methods maintain them and getIsDisplayNext reads them.
	 */
	protected List<String> featureQids = new ArrayList<String>();
	protected List<String> featureCheckQids = new ArrayList<String>();
	protected List<String> removefeatureQids = new ArrayList<String>();
	protected List<String> removefeatureCheckQids = new ArrayList<String>();
	private int lastLeaveCount;
	/**
	 * Every qid that a remove rule can affect. A qid is only judged by a rule when it is in that
	 * rule's All list; these lists stay null until the first add.
	 */
	protected List<String> removefeatureQidsAll;
	protected List<String> removefeatureQidsCheckAll;

	/**
	 * Every qid that a feature rule can affect; a qid missing here is not touched by the matching
	 * feature rule in getIsDisplayNext.
	 */
	protected List<String> featureQidsCheckAll;
	protected List<String> featureQidsAll;

	/**
	 * Low-grade rule: a qid in the Hide list is shown only while it is also in the Show list;
	 * getIsDisplayNext applies this rule last, so it overrides all others.
	 */
	protected List<String> lowGradeReasonQidsHide;
	protected List<String> lowGradeReasonQidsShow;

	/**
	 * The one active recorder; each start method stops it before replacing it, and exit stops it.
	 */
	protected MediaRecorderAudio mediaRecorderAudio;
	protected ActionManage actionManage;
	protected String finishMsg = "您已完成本次问卷调查，感谢您的参与！";
	protected String projectId;
	protected String projectName;
	/**
	 * Mode switch read across the class: 1 saves a new answer row and posts UpdateTaskListEvent, 3
	 * uploads only the "20000" recording in finish, 4 finishes after any next, and any other value
	 * replaces the stored answer row given by id.
	 */
	protected int type = 1;
	/**
	 * Row id of an already stored answer; submitData deletes it before saving again when type is
	 * not 1.
	 */
	protected int id = 0;
	protected int questionViewNumber;
    protected String address;
    protected double longitude;
    protected double latitude;
	private String location_describe;
    /**
     * Server answer id that the type 3 path sends as the ticket sid and as answer_id in
     * updateAnswer.
     */
    protected String deduAnswerId;
    public String photoNowQid = "0";

    public List<QuestionBoxView> tempquestionViews;
	protected String question_qid = "";

    public String getQuestion_qid() {
        return question_qid;
    }

    public void setQuestion_qid(String question_qid) {
        this.question_qid = question_qid;
    }

    public String getDeduAnswerId() {
        return deduAnswerId;
    }

    public void setDeduAnswerId(String deduAnswerId) {
        this.deduAnswerId = deduAnswerId;
    }

    protected TempAnswers tempAnswers2;
    protected String temptime ;


    public String getTemptime() {
        return temptime;
    }

    public void setTemptime(String temptime) {
        this.temptime = temptime;
    }

    public DateGetAge dateGetAge = new DateGetAge();
	/**
	 * Child indices pushed by next before moving on, so previous returns to the question actually
	 * answered rather than to a hidden one in between.
	 */
	protected Stack<Integer> displayStack = new Stack<>();
	protected boolean globalAudio = false;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	private ViewFlipper vf;
	protected Map<String, Object> logicassociatedMap;
	protected Exam exam;
	protected Activity activity;
	/**
	 * Handlers registered by question views; onActivityResult passes every result to each of them.
	 */
	protected List<OnActivityResult> onActivityResultList = new ArrayList<>();
	/**
	 * Files attached to the answer, keyed by file number. Whole-survey recordings use "10000",
	 * "20000" or the first free number from 10000 upward.
	 */
	protected Map<String, FileBean> fileMap = new HashMap<>();
	public Map<String, List<OrderEntity>> orderELM = new HashMap<>();
	public Map<String, String[]> orderIs = new HashMap<>();

	public String getLocation_describe() {
		return location_describe;
	}

	public void setLocation_describe(String location_describe) {
		this.location_describe = location_describe;
	}

	/**
	 * Question type; "5" makes next finish at once, and in goToQuestion only a non-null value
	 * other than "5" lets skipped questions be marked.
	 */
	private String qtype;

	public String getQtype() {
		return qtype;
	}

	public void setQtype(String qtype) {
		this.qtype = qtype;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getUkey() {
		return ukey;
	}

	public void setUkey(String ukey) {
		this.ukey = ukey;
	}
	public String taskId;
	public String  ukey;


    public List<Members> MembersList = new ArrayList<>();
    public String  laboravailabilityNum = "";
    public Income income = new Income();
	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}


	/**
	 * Finds the first question whose display number equals qnum and jumps to it by qid; returns
	 * false when no number matches.
	 */
	public boolean goToQuestionFormQnum(String qnum) {
		List<Question> questionList = getExam().getQuestions();
		for (Question q:questionList) {
			if (q.getNo().equals(qnum)) {
				Log.e("viewListtostring", "qnum+qid:"+q.getQid());
				return goToQuestion(q.getQid());
			}
		}
		return false;
	}

	/**
	 * Accepts either a 1-based position (values below 100000) or a qid. For example "3" shows
	 * child index 2, while "100123" searches the views for qid "100123". Non-numeric input throws
	 * NumberFormatException. No index is pushed on displayStack, so a later previous cannot return
	 * to the question the jump left from.
	 */
	public boolean goToQuestion(String sNO) {
		Log.e("QuestionBoxView","sNO:"+ sNO);
		if (Long.parseLong(sNO) < 100000) {
			int ii = (int) Long.parseLong(sNO);
			ii = ii - 1;
			QuestionBoxView boxView=questionViews.get(ii);
			// Rebuilds the answers from all views so that the skip flags set below land on current
			// answer objects.
			List<List<QuestionAnswer>> list = getTempAnswers().getAnswers();
			int i = vf.getDisplayedChild();
			Log.e("i", "i=" + i);
			Log.e("list", "list=" + list.size());
			int jj = questionViews.indexOf(boxView);
			//将跳过的题目设为跳过答案
			for (int j = i + 1; j < jj; j++) {

				if (list != null && list.size() > 0 && list.size() > j && list.get(j) != null) {
					if (type != 4 && (qtype != null && !qtype.equals("5"))) {
						list.get(j).get(0).setIsSkip(true);
					}
					((QuestionBoxView) vf.getChildAt(j)).setAnswer(list.get(j));
				}
			}
			//到指定question显示
			boxView.showBefore();
			vf.setDisplayedChild(ii);

                // The class name is compared as text, so only that exact class matches; a subclass
                // does not.
                if (boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckBox")) {
                    nextListener.OnNextListener(boxView);
                }
                if (boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.RadioBox")) {
                    nextListener1.OnNextListener1(boxView);
                }
                if (boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.RadioBoxTest")) {
                    nextListener.OnNextListener(boxView);
                }

                if (boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.AllTextBox")) {
                    nextListener.OnNextListener(boxView);
                }

                // Called without a null check, so a QvbNextListener must be registered before any
                // navigation; the two listeners after it are optional.
                qvbNextListener.OnQvbNextListener(boxView);
            if(qvbNextListener2!=null){
                qvbNextListener2.OnQvbNextListener2(boxView);
            }
            if (nextListener2 != null) {
                nextListener2.OnNextListener2(boxView);
            }

				Log.e("qvbNextListener", "qvbNextListener=" +1111);
			return true;
		} else {
			// qid mode: parsing and re-formatting the number drops leading zeros, so "0100123"
			// matches qid "100123".
			for (QuestionBoxView boxView : questionViews) {
				if (String.valueOf(Long.parseLong(sNO)).equals(boxView.getQuestion().getQid())) {
					List<List<QuestionAnswer>> list = getTempAnswers().getAnswers();
					int i = vf.getDisplayedChild();
					Log.e("Signature", "i=" + i);
					if(list!=null)
					Log.e("Signature", "list=" + list.size());
				boxView.showBefore();
					int ii = questionViews.indexOf(boxView);
					Log.e("Signature", "ii=" + ii);
					// Skip marking is only attempted when the answer list reaches at least the
					// target index.
					if (list != null && list.size() >= ii) {
						for (int j = i + 1; j < ii; j++) {
							Log.e("Signature", "list;" + list.toString());
							if (list != null && list.size() > 0 && list.size() > j && list.get(j) != null) {
								if (type != 4 && qtype != null && !qtype.equals("5")) {
									list.get(j).get(0).setIsSkip(true);
								}
								((QuestionBoxView) vf.getChildAt(j)).setAnswer(list.get(j));
							}
						}
					}
					vf.setDisplayedChild(ii);

                    if (boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckBox")) {
                        nextListener.OnNextListener(boxView);
                    }
                    if (boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.RadioBoxTest")) {
                        nextListener.OnNextListener(boxView);
                    }
                    if (boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.RadioBox")) {
                        nextListener1.OnNextListener1(boxView);
                    }

				qvbNextListener.OnQvbNextListener(boxView);
				if(qvbNextListener2!=null){
					qvbNextListener2.OnQvbNextListener2(boxView);
				}
                    if (nextListener2 != null) {
                        nextListener2.OnNextListener2(boxView);
                    }

					Log.e("qvbNextListener", "qvbNextListener=" +2222);
				return true;
				}
			}

			// No view carries the requested qid, so the display does not change.
			return false;
		}
	}

	/**
	 * Needs no view list yet; questionViews stays null until a build method runs. The two photo
	 * preferences are read from the "dy" store, with default values false and true.
	 */
	public ExamManage(Activity activity, ViewFlipper vf, String examJson) {
		this.activity = activity;
		this.vf = vf;
		// VoExtraProcessor takes part in deserializing the exam JSON into the Exam tree.
		exam = JSON.parseObject(examJson, Exam.class, new VoExtraProcessor());
		Log.e("examJson","examJson"+exam.getVersion());
		actionManage = new ActionManage(this);
		tempAnswers = new TempAnswers();

		photo_file_set_boolean = (boolean)SharedPreferenceUtil.getData(getActivity(), "dy", "PersonalSetPhotoFile", false);
		photo_precision_set_boolean = (boolean)SharedPreferenceUtil.getData(getActivity(), "dy", "PersonalSetPhotoPrecision",true);
		Log.e("examJson","photo_file_set_boolean"+photo_file_set_boolean);
		Log.e("examJson","photo_precision_set_boolean"+photo_precision_set_boolean);
	}
	/**
	 * Same set-up as the other constructor, but it also keeps the mutex list that every build
	 * method hands to QuestionFactory.
	 */
	public ExamManage(Activity activity, ViewFlipper vf, String examJson,List< MutexBean> mutexBeanaccumlist) {
		this.activity = activity;
		this.vf = vf;
		exam = JSON.parseObject(examJson, Exam.class, new VoExtraProcessor());
		Log.e("examJson","examJson"+exam.getVersion());
		actionManage = new ActionManage(this);
		tempAnswers = new TempAnswers();
        this.mutexBeanaccumlist = mutexBeanaccumlist;
        photo_file_set_boolean = (boolean)SharedPreferenceUtil.getData(getActivity(), "dy", "PersonalSetPhotoFile", false);
        photo_precision_set_boolean = (boolean)SharedPreferenceUtil.getData(getActivity(), "dy", "PersonalSetPhotoPrecision",true);
        Log.e("examJson","photo_file_set_boolean"+photo_file_set_boolean);
        Log.e("examJson","photo_precision_set_boolean"+photo_precision_set_boolean);
	}
	public Exam getExam() {
		return exam;
	}

	public void setExam(Exam exam) {
		this.exam = exam;
	}

	/**
	 * Stops any earlier recording and starts a new one under a path derived from ukey. On success
	 * the file is stored as number "10000", which replaces any earlier file with that number. On
	 * failure or exception an error dialog appears and false is returned, though
	 * mediaRecorderAudio still points to the new recorder.
	 */
	public boolean startRecorderAudio() {
		if (mediaRecorderAudio != null) {
			mediaRecorderAudio.stopRecord();
		}
		String audioPath = FilePathTool.createGlobalAudioPath(ukey);
		mediaRecorderAudio = new MediaRecorderAudio(audioPath);
		try {
			boolean result = mediaRecorderAudio.startRecord();
			if (result) {

				NewToast.makeText(activity, "全局录音开始");
				globalAudio = true;
				addFile("10000", new FileBean("10000", audioPath, 3));
				return true;
			} else {
				new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
						.setTitleText("失败")
						.setContentText("全局录音开启失败")
						.setConfirmText("确定")
						.show();
				return false;
			}
		} catch (Exception e) {
			new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
					.setTitleText("失败")
					.setContentText("全局录音开启失败")
					.setConfirmText("确定")
					.show();
			return false;
		}
	}

	/**
	 * Same as startRecorderAudio but stores the file as "20000", the number that finish looks up
	 * on the type 3 path.
	 */
	public boolean startRecorderAudiodedu() {
		if (mediaRecorderAudio != null) {
			mediaRecorderAudio.stopRecord();
		}
		String audioPath = FilePathTool.createGlobalAudioPath(ukey);
		mediaRecorderAudio = new MediaRecorderAudio(audioPath);
		try {
			boolean result = mediaRecorderAudio.startRecord();
			if (result) {
				NewToast.makeText(activity, "全局录音开始");
				globalAudio = true;
				addFile("20000", new FileBean("20000", audioPath, 3));
				return true;
			} else {
				new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
						.setTitleText("失败")
						.setContentText("全局录音开启失败")
						.setConfirmText("确定")
						.show();
				return false;
			}
		} catch (Exception e) {
			new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
					.setTitleText("失败")
					.setContentText("全局录音开启失败")
					.setConfirmText("确定")
					.show();
			return false;
		}
	}

	/**
	 * Starts a recording for the given key and stores it under the first free file number from
	 * 10000 upward. getFile returns true while a number is unused, so with 10000 and 10001 taken
	 * the file gets 10002, and earlier recordings are kept.
	 */
	public boolean startGlobalRecorderAudio(String tempuk) {
		if (mediaRecorderAudio != null) {
			mediaRecorderAudio.stopRecord();
		}
		Log.e("answerOff", "startRecorderUk:" + tempuk);
		String audioPath = FilePathTool.createGlobalAudioPath(tempuk);
		mediaRecorderAudio = new MediaRecorderAudio(audioPath);
		try {
			boolean result = mediaRecorderAudio.startRecord();
			if (result) {

				NewToast.makeText(activity, "全局录音开始");
				globalAudio = true;
				int tempRecorderAudioFileNo = 10000;
				while (!getFile(""+tempRecorderAudioFileNo)) {
					tempRecorderAudioFileNo++;
				}
				Log.e("answerOff", "tempRecorderAudioFileNo:" + tempRecorderAudioFileNo);
				addFile(""+tempRecorderAudioFileNo, new FileBean(""+tempRecorderAudioFileNo, audioPath, 3));
				return true;
			} else {
				new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
						.setTitleText("失败")
						.setContentText("全局录音开启失败")
						.setConfirmText("确定")
						.show();
				return false;
			}
		} catch (Exception e) {
			new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
					.setTitleText("失败")
					.setContentText("全局录音开启失败")
					.setConfirmText("确定")
					.show();
			return false;
		}
	}

	public void stopRecorderAudio() {
		if (mediaRecorderAudio != null) {
			mediaRecorderAudio.stopRecord();
		}
	}

	/**
	 * checkAnswer throws QuestionException on an unacceptable answer before any state changes, so
	 * an invalid answer never moves the flipper.
	 */
	public void next() throws QuestionException {
		displayedChild = vf.getDisplayedChild();
		QuestionBoxView view = questionViews.get(displayedChild);
		Log.e("tttttttempAnswers", "displayedChild" + displayedChild);
		view.checkAnswer();

		// Recomputes the visibility of the current view; only the side effect on the view is used
		// here.
		getIsDisplayNext();
		if (type == 4) {
			finish();
		} else if (qtype != null && qtype.equals("5")) {
			finish();
		} else if (isLastQuestion()) {
			finish();
		} else {
			// Pushed before moving so previous can come back here.
			displayStack.push(displayedChild);
			// execAction and execSkip may do the navigation themselves; when either returns true
			// the default step below is not taken. execSkip runs only if execAction returned
			// false.
			if (!(view.execAction() || view.execSkip())) {
				if (questionViews.size() > displayedChild + 1) {
					QuestionBoxView boxView = questionViews.get(displayedChild + 1);
					boxView.showBefore();

					// May move past several hidden questions, or call finish if only hidden ones
					// remain.
					showVFNext();

                        // The dispatch is keyed on the class of the answered view for CheckBox,
                        // RadioBoxTest and RadioBox, but on the class of the following view for
                        // the text types; in both cases the following view is passed on.
                        if (view.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckBox")) {
                            nextListener.OnNextListener(boxView);
                        }
                        Log.e("mutexOutBeanlist22", "mutexOutBeanlist22=" + view.getClass().toString());

                        if (view.getClass().toString().equals("class cn.com.dranomex.sva.question.view.RadioBoxTest")) {
                            nextListener.OnNextListener(boxView);
                        }
                        if (view.getClass().toString().equals("class cn.com.dranomex.sva.question.view.RadioBox")) {
                            nextListener1.OnNextListener1(boxView);
                        }
						if (boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.AllTextBox")) {
							nextListener.OnNextListener(boxView);
						}

						if (boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.TextBox")) {
							nextListener.OnNextListener(boxView);
						}
						if (boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.ContactTextBox")) {
							nextListener.OnNextListener(boxView);
						}

					Log.e("qvbNextListener", "qvbNextListener=" +3333);
					// displayedChild still holds the index from before showVFNext, so this resets
					// the flag on the question just answered. Matching is on the exact class name.
					QuestionBoxView boxView1=questionViews.get(displayedChild);
					if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckBox")) {
						((CheckBox) boxView1).flag = false;
					}else if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckPhotoBox")) {
						((CheckPhotoBox) boxView1).flag = false;
					}else if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.VideoBox")) {
						((VideoBox) boxView1).flag = false;
					}else if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.TextBox")) {
						((TextBox) boxView1).flag = false;
					}else if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.RadioBox")) {
						((RadioBox) boxView1).flag = false;
					}else if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.PhotoBox")) {
						((PhotoBox) boxView1).flag = false;
					}else if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.IdCardBox")) {
						((IdCardBox) boxView1).flag = false;
					}else if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.BankCardBox")) {
						((BankCardBox) boxView1).flag = false;
					}else if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.PhotoAllGridBox")) {
						((PhotoAllGridBox) boxView1).flag = false;
					}else if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.OrderBox")) {
						((OrderBox) boxView1).flag = false;
					}else if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.LocationBox")) {
						((LocationBox) boxView1).flag = false;
					}else if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.LocationDegreeBox")) {
						((LocationDegreeBox) boxView1).flag = false;
					}else if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.ChooseLocationBox")) {
						((ChooseLocationBox) boxView1).flag = false;
					}else if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.InfoBox")) {
						((InfoBox) boxView1).flag = false;
					}else if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.GradeBox")) {
						((GradeBox) boxView1).flag = false;
					}else if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.FileUploadBox")) {
						((FileUploadBox) boxView1).flag = false;
					}
					else if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.AllTextBox")) {
						((TextBox) boxView1).flag = false;
					}
					else if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.ConditionBox")) {
						((RadioBox) boxView1).flag = false;
					}
					else if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.ContactTextBox")) {
						((TextBox) boxView1).flag = false;
					}
					else if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.SignatureTestBox")) {
						((SignatureTestBox) boxView1).flag = false;
					}
					else if (boxView1.getClass().toString().equals("class cn.com.dranomex.sva.question.view.HybridBox")) {
						((HybridBox) boxView1).flag = false;
					}

					// Read again because showVFNext may have moved several children; the listeners
					// get the view now shown.
					displayedChild = vf.getDisplayedChild();
                    QuestionBoxView boxView2 = questionViews.get(displayedChild);
						qvbNextListener.OnQvbNextListener(boxView2);
					if(qvbNextListener2!=null){
						qvbNextListener2.OnQvbNextListener2(boxView2);
					}
					if (nextListener2 != null) {
						nextListener2.OnNextListener2(boxView2);
					}
					Log.e("tttttttempAnswers", "lost");
				}
			}
		}
	}

	public int displayedChild = 0;

	/**
	 * Advances one child and decides visibility for it. A hidden question has its stored answer
	 * marked skipped (except type 4) and written back to its view, then the method recurses, or
	 * calls finish at the last child. A visible one has the skip flag cleared. Example: from child
	 * 2 with 3 hidden and 4 visible, it shows 3, marks it skipped, recurses, shows 4 and clears
	 * its flag. The recursion depth equals the run of hidden questions.
	 */
	public void showVFNext() {
		vf.showNext();

		List<List<QuestionAnswer>> list = getTempAnswers().getAnswers();
        Log.e("setAnswersssssss", "getIsDisplayNext()=" + getIsDisplayNext());
		if (!getIsDisplayNext()) {
			int i = vf.getDisplayedChild();
			Log.e("setAnswersssssss", "i=" + i);
			if (list != null && list.size() > 0 && list.size() > i && list.get(i) != null) {
				if (type != 4) {
					list.get(i).get(0).setIsSkip(true);
				}
				((QuestionBoxView) vf.getChildAt(i)).setAnswer(list.get(i));
			}
			if (isLastQuestion()) {
				finish();
			} else {
				showVFNext();
			}
		} else {
			int i = vf.getDisplayedChild();
			Log.e("setAnswersssssss", "j=" + i);
			if (list != null && list.size() > 0 && list.size() > i && list.get(i) != null) {
				if (type != 4) {
					list.get(i).get(0).setIsSkip(false);
				}
				((QuestionBoxView) vf.getChildAt(i)).setAnswer(list.get(i));
			}
		}
		Log.e("tttttttempAnswers", "showNext" );
	}

	/**
	 * Sets and returns the visibility of the current view by applying up to five rules in order,
	 * each only for qids in its All list, with later rules overwriting earlier ones: feature
	 * question, feature option, remove option, remove question and low grade. Example: qid "12" in
	 * featureQidsAll and featureQids is shown by the first rule, but if it is also in
	 * removefeatureQidsAll and removefeatureQids the fourth rule hides it.
	 */
	public boolean getIsDisplayNext() {
		QuestionBoxView boxView = (QuestionBoxView) vf.getCurrentView();

		if (getFeatureQidsCheckAll() != null) {
            Log.e("QuestionBoxView", "getis1:" + getFeatureQidsCheckAll().toString());
        }
		if (getFeatureCheckQids() != null) {
            Log.e("QuestionBoxView", "getis2:" + getFeatureCheckQids().toString());
        }
		if (getRemoveFeatureQidsCheckAll() != null) {
            Log.e("QuestionBoxView", "getis3:" + getRemoveFeatureQidsCheckAll().toString());
        }
		if (getRemoveFeatureCheckQids() != null) {
            Log.e("QuestionBoxView", "getis4:" + getRemoveFeatureCheckQids().toString());
        }
		if (getRemoveFeatureQidsAll() != null) {
            Log.e("QuestionBoxView", "getis5:" + getRemoveFeatureQidsAll().toString());
        }
		if (getRemoveFeatureQids() != null) {
            Log.e("QuestionBoxView", "getis6:" + getRemoveFeatureQids().toString());
        }
		if (getFeatureQidsAll() != null) {
            Log.e("QuestionBoxView", "getis7:" + getFeatureQidsAll().toString());
        }
		if (getFeatureQids() != null) {
            Log.e("QuestionBoxView", "getis8:" + getFeatureQids().toString());
        }
		// Feature question rule: shown only while the qid is in featureQids.
		if (getFeatureQidsAll() != null && getFeatureQidsAll().contains(boxView.getQid())) {
			if (getFeatureQids() != null && getFeatureQids().contains(boxView.getQid())) {
				boxView.setQuestionVisiable(true);
			} else {
				boxView.setQuestionVisiable(false);
			}
		}

		// Feature option rule: shown only while the qid is in featureCheckQids.
		if (getFeatureQidsCheckAll() != null && getFeatureQidsCheckAll().contains(boxView.getQid())) {
			if (getFeatureCheckQids() != null && getFeatureCheckQids().contains(boxView.getQid())) {
				boxView.setQuestionVisiable(true);
			} else {
				boxView.setQuestionVisiable(false);
			}
		}

		// Remove option rule. Checked case by case, every branch that writes sets the view hidden
		// exactly when its qid is in removefeatureCheckQids and shown otherwise; isVis only limits
		// which loop iterations write that value.
		if (getRemoveFeatureQidsCheckAll() != null && getRemoveFeatureQidsCheckAll().contains(boxView.getQid())) {
			//匹配项已决定显示状态后，后续项不再覆盖
			boolean isVis = true;
			for (String removeString : getRemoveFeatureQidsCheckAll()) {
                Log.e("QuestionBoxView", "removeString:" + removeString);
				if (getFeatureQidsCheckAll() != null) {
					if (removeString.equals(boxView.getQid()) && getFeatureQidsCheckAll().contains(removeString)) {
                        Log.e("QuestionBoxView", "boxView.getQid():" + boxView.getQid());
						if ((getRemoveFeatureCheckQids() != null && getRemoveFeatureCheckQids().contains(boxView.getQid())) && getFeatureCheckQids() != null && !getFeatureCheckQids().contains(boxView.getQid())) {
                            Log.e("QuestionBoxView", "removetrue:" + boxView.getQid());
							boxView.setQuestionVisiable(false);
						} else {
							if ((getRemoveFeatureCheckQids() != null && getRemoveFeatureCheckQids().contains(boxView.getQid()))) {
								boxView.setQuestionVisiable(false);
							} else {
								boxView.setQuestionVisiable(true);
							}
						}
					} else {
						if ((getRemoveFeatureCheckQids() != null && getRemoveFeatureCheckQids().contains(boxView.getQid()))) {
                            Log.e("QuestionBoxView", "removetrue:" + boxView.getQid());
							boxView.setQuestionVisiable(false);
						} else {
							boxView.setQuestionVisiable(true);
						}
					}
					isVis = false;
				} else {
					if (removeString.equals(boxView.getQid())) {
                            Log.e("QuestionBoxView", "boxView.getQid():" + boxView.getQid());
						if (getRemoveFeatureCheckQids() != null && getRemoveFeatureCheckQids().contains(boxView.getQid())) {
                            Log.e("QuestionBoxView", "removetrue:" + boxView.getQid());
							boxView.setQuestionVisiable(false);
						} else {
							boxView.setQuestionVisiable(true);
						}
						isVis = false;
					} else if (isVis) {
						if ((getRemoveFeatureCheckQids() != null && getRemoveFeatureCheckQids().contains(boxView.getQid()))) {
							boxView.setQuestionVisiable(false);
						} else {
							boxView.setQuestionVisiable(true);
						}
					}
				}
			}
		}

		// Remove question rule, built like the option rule: the view ends hidden exactly when its
		// qid is in removefeatureQids and shown otherwise.
		if (getRemoveFeatureQidsAll() != null && getRemoveFeatureQidsAll().contains(boxView.getQid())) {
            Log.e("QuestionBoxView", "boxView.getQid():" + boxView.getQid());
			boolean isVis = true;
			for (String removeString : getRemoveFeatureQidsAll()) {
				if (getFeatureQidsAll() != null) {
					if (removeString.equals(boxView.getQid()) && getFeatureQidsAll().contains(removeString)) {

						if ((getRemoveFeatureQids() != null && getRemoveFeatureQids().contains(boxView.getQid())) && getFeatureQids() != null && !getFeatureQids().contains(boxView.getQid())) {
							boxView.setQuestionVisiable(false);
						} else if ((getRemoveFeatureQids() != null && getRemoveFeatureQids().contains(boxView.getQid()))) {
							boxView.setQuestionVisiable(false);
						} else {
							boxView.setQuestionVisiable(true);
						}
						isVis = false;
					} else {
						if (removeString.equals(boxView.getQid())) {

                                Log.e("QuestionBoxView", "boxView.getQid():" + boxView.getQid());
                                Log.e("QuestionBoxView", "getRemoveFeatureQids():" + getRemoveFeatureQids());

                                if (getRemoveFeatureQids() != null && getRemoveFeatureQids().contains(boxView.getQid())) {
                                    Log.e("QuestionBoxView", "removetrue:" + boxView.getQid());
                                    boxView.setQuestionVisiable(false);
                                } else {
                                    boxView.setQuestionVisiable(true);
                                }
                            isVis = false;
						} else if (isVis) {
							if ((getRemoveFeatureQids() != null && getRemoveFeatureQids().contains(boxView.getQid()))) {
								boxView.setQuestionVisiable(false);
							} else {
								boxView.setQuestionVisiable(true);
							}
						}
					}
				} else {
					if (removeString.equals(boxView.getQid())) {

                            Log.e("QuestionBoxView", "boxView.getQid():" + boxView.getQid());
                            Log.e("QuestionBoxView", "getRemoveFeatureQids():" + getRemoveFeatureQids());

                            if (getRemoveFeatureQids() != null && getRemoveFeatureQids().contains(boxView.getQid())) {
                                Log.e("QuestionBoxView", "removetrue:" + boxView.getQid());
                                boxView.setQuestionVisiable(false);
                            } else {
                                boxView.setQuestionVisiable(true);
                            }
                        isVis = false;
					} else if (isVis) {
						if ((getRemoveFeatureQids() != null && getRemoveFeatureQids().contains(boxView.getQid()))) {
							boxView.setQuestionVisiable(false);
						} else {
							boxView.setQuestionVisiable(true);
						}
					}
				}
			}
		}

		// Low-grade rule, applied last so it overrides everything above.
		if (getLowGradeReasonQidsHide() != null && getLowGradeReasonQidsHide().contains(boxView.getQid())) {
			if (getLowGradeReasonQidsShow() != null && getLowGradeReasonQidsShow().contains(boxView.getQid())) {
				boxView.setQuestionVisiable(true);
			} else {
				boxView.setQuestionVisiable(false);
			}
		}

		// The result is also stored on the view, which isLastQuestion and later calls read back.
		return boxView.getQuestionVisiable();
	}

	/**
	 * Returns to the index that next pushed and notifies the listeners. An empty stack, for
	 * example after a jump made with goToQuestion, falls back to the previous child unless already
	 * at the first, and in that case no listener is notified.
	 */
	public void previous() {
		try {
			int i = displayStack.pop();
			vf.setDisplayedChild(i);
			displayedChild = vf.getDisplayedChild();
			QuestionBoxView boxView2 = questionViews.get(displayedChild);
            if (boxView2.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckBox")) {
                nextListener.OnNextListener(boxView2);
            }
            if (boxView2.getClass().toString().equals("class cn.com.dranomex.sva.question.view.RadioBoxTest")) {
                nextListener.OnNextListener(boxView2);
            }


            if (boxView2.getClass().toString().equals("class cn.com.dranomex.sva.question.view.RadioBox")) {
                nextListener1.OnNextListener1(boxView2);
            }

				qvbNextListener.OnQvbNextListener(boxView2);
			if(qvbNextListener2!=null){
				qvbNextListener2.OnQvbNextListener2(boxView2);
			}
			if (nextListener2 != null) {
				nextListener2.OnNextListener2(boxView2);
			}
			Log.e("qvbNextListener", "qvbNextListener=" +4444);
			Log.e("displayedChild", "displayedChild=" + displayedChild);
		} catch (EmptyStackException e) {
			e.printStackTrace();
			if (!isFirstQuestion()) {
				vf.showPrevious();
			}
		}
    }

	/**
	 * True only when the displayed child is the flipper's last child; hidden questions after the
	 * current one do not make it the last. It also refreshes displayedChild, and the logging
	 * expects questionViews to be non-empty.
	 */
	public boolean isLastQuestion() {
		int count = vf.getChildCount();
		Log.e("displayedChild", "displayedChild=" + displayedChild);
		Log.e("count", "count=" + count);
		Log.e("questionViews.get", "questionViews.get=" + questionViews.get(questionViews.size() - 1).getQuestionVisiable());
		int j = 0;
		displayedChild = vf.getDisplayedChild();
		if (questionViews.size() > displayedChild) {
			for (int k = displayedChild; k < questionViews.size(); k++) {
				if (!questionViews.get(k).getQuestionVisiable()) {
					j++;
				}
			}
		}
		Log.e("questionViews.get", "questionViews.get=" + j);
		Log.e("questionViews.get", "questionViews.get=" + displayedChild);
		Log.e("questionViews.get", "questionViews.get=" + (count - 1));
		if (displayedChild != (count - 1)) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isFirstQuestion() {
		int i = vf.getDisplayedChild();
		if (i == 0) {
			return true;
		}
		return false;
	}

    /**
     * For the one fixed project name in tempProjectName, every RadioBoxTest view must have an
     * answer; otherwise a toast names the question and nothing is saved. getProjectName must not
     * be null here.
     */
    public void finish() {
        Log.e("jsonObject", "exam" + exam.getTitle());

		Log.e("jsonObject","getProjectName"+getProjectName());
 		if(getProjectName().equals(tempProjectName)){
			for (QuestionBoxView boxView:
					questionViews) {
				if(boxView!=null){
					if(boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.RadioBoxTest")
							&&(boxView.getAnswers()==null||boxView.getAnswers().equals(""))){
						NewToast.makeText(boxView.getNo()+"题没有填写答案");
						return;
					}
					if(boxView.getAnswers()!=null)
						Log.e("jsonObject",boxView.getNo()+"::"+boxView.getAnswers().toString());
				}
			}
		}
		// Type 3 converts the file map back to JSON to find the file numbered "20000" and requests
		// an upload ticket with stype 2 and sid deduAnswerId; TicketCallBack then uploads the file
		// and updateAnswer records its path. exit runs right away, not after the upload completes.
		if (type == 3) {
			String filemapString = JSON.toJSONString(fileMap.values());
			Log.e("viewListtostring", "ansdata" + filemapString);
			JSONArray fileMaps=JSON.parseArray(filemapString);
			getTempAnswers();
			String ansdatafile="";
			for (int i = 0; i < fileMaps.size(); i++) {
				JSONObject fileMaob=fileMaps.getJSONObject(i);
				if(fileMaob.getString("no").equals("20000")){
					ansdatafile=fileMaob.getString("filePath");
				}
			}

			RequestParams params = new RequestParams();
			params.addBodyParameter("stype", String.valueOf(2));
			params.addBodyParameter("sid", deduAnswerId);
			final File uploadFile = new File(ansdatafile);
			NetTool.send("file", "getticket", params, new TicketCallBack(uploadFile));
			Log.e("viewListtostring", "getid" + deduAnswerId);
			Log.e("viewListtostring", "getid" + getId());
			Log.e("viewListtostring", "ansdatafile" + ansdatafile);
			Log.e("viewListtostring", "ansdata" + filemapString);
			exit();
			return;
		} else if (submitData()) {
			sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
			sweetAlertDialog.setTitleText("完成")
					.setContentText("您已完成此次问卷调查，感谢您的参与！是否立即上传答案？")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sWeetAlertDialog) {
							UploadManager uploadManager = UploadManager.getInstance();
							if (answerBeenList != null && answerBeenList.size() > 0) {
								uploadManager.sendList(answerBeenList);
							}
							sWeetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
							sWeetAlertDialog.setTitleText("答案上传中");
							sWeetAlertDialog.setContentText("")
									.showCancelButton(false)
									.showContentText(false);

						}
					}).setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sWeetAlertDialog) {
							exit();
						}
			});
			sweetAlertDialog.show();

			/**
			 * 清除本地临时保存的问卷信息
			 */
			Log.i("UpLoAd", String.valueOf(QuestionOffline.deleteTempAnswer(taskId+ukey)));

			SharedPreferenceUtil.removeData(activity,"short_question", "1"+taskId);

			String jsonquestionOfflineList = new Gson().toJson(Constant.questionOfflineList);
			SharedPreferenceUtil.saveData(activity,"short_question", "questionOffList"+taskId, jsonquestionOfflineList);
		} else {
			// Saving failed; the activity stays open so the user can try again.
			new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
					.setTitleText("保存失败")
					.show();
		}
	}

	/**
	 * Collects every view's answers into the shared tempAnswers object and stamps end_time in Unix
	 * seconds; callers all get this same instance. The list is first filled with one null per
	 * view, and each view's answers are then inserted at position no-1, or at 0 for type 3. A
	 * question number that cannot be parsed throws NumberFormatException.
	 */
	public TempAnswers getTempAnswers() {
		int size = questionViews.size();
		Log.e("question_show_relate","size" + size);
        Log.e("question_show_relate","quesl" + questionViews.toString());
        List<List<QuestionAnswer>> lists = new ArrayList<List<QuestionAnswer>>();
		for (int i=0;i<size;i++) {
			lists.add(null);
		}
		for (QuestionBoxView questionBoxView : questionViews) {
			Log.e("question_show_relate",questionBoxView.toString());
			String questionBoxViewNo;
			try {
				questionBoxViewNo = questionBoxView.getNo();
			} catch (NullPointerException e) {
				NewToast.makeText("问卷编写有误，错误题号:"+(tempQnum+1));
				getActivity().finish();
				return tempAnswers;
			}
			tempQnum = Integer.parseInt(questionBoxViewNo);
			Log.e("question_show_relate",questionBoxViewNo);

			List<QuestionAnswer> questionAnswers = questionBoxView.getAnswers();
			if (type == 3) {
				lists.add(0,questionAnswers);
			} else {
				lists.add(Integer.parseInt(questionBoxViewNo)-1,questionAnswers);
			}

		}
		Log.e("question_show_relate","lists:" + lists.toString());

		tempAnswers.setEnd_time((int) (new Date().getTime() / 1000));
		tempAnswers.setAnswers(lists);
		Log.e("tttttttempAnswers","tempAnswers:" +tempAnswers.getAnswers().toString());
		return tempAnswers;
	}

	public void setTemp2(){
		QuestionBoxView boxView = questionViews.get(displayedChild);
		Log.e("tttttttempAnswers", boxView.toString());

		String questionBoxViewNo = boxView.getNo();
		Integer.parseInt(questionBoxViewNo);
		boxView.getAnswers();
	}

	int tempQnum = 0;
	/**
	 * Builds the current answers for temporary storage. Logger.json failures are caught so that
	 * logging can never make a save fail.
	 */
	public TempAnswers saveData() {
		TempAnswers tempAnswers = getTempAnswers();
		setTemp2();

		Log.e("question_show_relate",JSON.toJSONString(tempAnswers));
		try {
			Logger.json(JSON.toJSONString(tempAnswers));
		} catch (Exception e) {
			Log.e("question_show_relate","bbbbEr:"+e.toString());
		}
		return tempAnswers;
	}

	public String getFinishMsg() {
		return finishMsg;
	}

	public void setFinishMsg(String finishMsg) {
		this.finishMsg = finishMsg;
	}

	/**
	 * Saves the finished answer locally and updates task state. It returns true only when the DAO
	 * returns a positive row id; when the old row cannot be deleted it returns false before any
	 * status, dot or event change.
	 */
	public boolean submitData() {
		// Cleared so the upload started from finish sends only this answer.
		answerBeenList.clear();

		AnswerDao answerdao = new AnswerDao(activity);

		TempAnswers tempAnswers = getTempAnswers();
		/**
		 * 将跳题目清空
		 */
		Log.e("question_show_relate", "tempAnswers1" + JSON.toJSONString(tempAnswers));
		// Answers of skipped questions are emptied before saving, except in the fixed project,
		// where they are kept.
		for (int i = 0; i < tempAnswers.getAnswers().size(); i++) {

			if (tempAnswers.getAnswers().get(i) != null
					&& tempAnswers.getAnswers().get(i).size() > 0
					&& tempAnswers.getAnswers().get(i).get(0).isSkip()) {
				Log.e("submitDatatoclear", "tempAnswers.getAnswers()" + tempAnswers.getAnswers().get(i).toString());

				if(!getProjectName().equals(tempProjectName)){
					Log.e("submitDatatoclear","i"+i);
					tempAnswers.getAnswers().get(i).clear();
				}
			}
		}

		AnswerBean answer = new AnswerBean();
		answer.setUkey(tempAnswers.getUkey());
		answer.setProjectId(String.valueOf(tempAnswers.getPid()));
		answer.setTaskId(String.valueOf(tempAnswers.getTid()));
		answer.setAnswerId(String.valueOf(0));
		answer.setProjectName(projectName);
		answer.setQtype(qtype);
		answer.setVersion(exam.getVersion());
		answer.setTime(Tools.getTimeFormat1());
        Log.e("sub", "getTemptime():" + getTemptime());
		/**
		 * 插入文件路径字符串
		 */
        Log.i("sub", "fileMap:" + fileMap.toString());
		// The file list is stored as JSON inside the answer; the Gson copy below is kept per task
		// and ukey so the files can be restored from preferences.
		answer.setFilePath(JSON.toJSONString(fileMap.values()));
        Log.i("sub", "fileMapvalue:" + JSON.toJSONString(fileMap.values()));


		String fileMapgson = new Gson().toJson(fileMap);
		Log.e("answerOff", "teskOffFileMap:" + fileMapgson);
		SharedPreferenceUtil.saveData(activity, "short_question", "fileMap"+  taskId + ukey , fileMapgson);

		((Integer) SharedPreferenceUtil.getData(activity, "short_question","1"+taskId, 0)).intValue();

		Log.e("question_show_relate", "tempAnswers" + JSON.toJSONString(tempAnswers));

		answer.setAnswerData(JSON.toJSONString(tempAnswers));
		answer.setLatitude(String.valueOf(latitude));
		// The longitude field also carries temptime after a "%": longitude 116.4 with temptime
		// "35" gives "116.4%35". The AnswerBackBean copy below stores the plain longitude.
		answer.setLongitude(String.valueOf(longitude) + "%" + getTemptime());
		answer.setAddress(address);
		answer.setLocation_describe(location_describe);
		answer.setSite_name(tempAnswers.getSiteName());

		FLog.fw("保存答案信息：", answer);
		Log.i("answer33333444", "ansid1:" + answer.getId());

		answerBeenList.add(answer);
		Log.i("answer33333444", "ansid2:" + answer.getId());

		long ansid = 0;
		// Type 1 adds a new row; any other type must first delete the stored row id, and a failed
		// delete aborts the save.
		if (type == 1) {
			ansid = answerdao.save(answer);
			Log.i("answer33333444", "1111");
		} else {
			List<AnswerBean> answerBeans = new ArrayList<>();
			answerBeans.add(answer);
			boolean isDelete = answerdao.delete(id);
			if (isDelete) {
				ansid = answerdao.save(answer);
				Log.i("answer33333444", "2222");
			} else {
				Log.i("answer33333444", "3333");
				return false;
			}

		}

		Log.i("answer33333444", "save:" + ansid);


		/**
		 * 改变任务状态
		 */
		boolean bool = BeginProjectBean.changeStatus(answer.getUkey(), 1);



		/**
		 * 保存隐藏小点id
		 */
		String str = (String) SharedPreferenceUtil.getData(getActivity(), "hide_dot", tempAnswers.getPid()+"hidedot", "");


        // The task ids to hide are kept per project as a comma-joined list: an empty value becomes
        // "5", and a later task 7 gives "5,7".
        Log.e("Pid+Tid", "Pid=" + tempAnswers.getPid() + ",Tid=" + tempAnswers.getTid() + ",str=" + str);
        if (str != null && !str.equals("")) {
            SharedPreferenceUtil.saveData(getActivity(), "hide_dot", tempAnswers.getPid() + "hidedot", str+ "," + tempAnswers.getTid());
        }else{
            SharedPreferenceUtil.saveData(getActivity(), "hide_dot", tempAnswers.getPid()+"hidedot", tempAnswers.getTid()+"");
        }

		EventBus.getDefault().post(new HideDotEvent());


		Log.e("bool", "bool=" + bool);
		// A second copy of the answer, stored with the login user's uid, so a logged-in user is
		// required here.
		AnswerBackBean answerBackBean = new AnswerBackBean();
		answerBackBean.setProjectId(String.valueOf(tempAnswers.getPid()));
		answerBackBean.setTaskId(String.valueOf(tempAnswers.getTid()));
		answerBackBean.setAnswerId(String.valueOf(0));
		answerBackBean.setProjectName(projectName);
		answerBackBean.setQtype(qtype);
		answerBackBean.setVersion(exam.getVersion());
		answerBackBean.setTime(Tools.getTimeFormat1());

		/**
		 * 插入文件路径字符串
		 */
		answerBackBean.setFilePath(JSON.toJSONString(fileMap.values()));




		answerBackBean.setAnswerData(JSON.toJSONString(tempAnswers));
		answerBackBean.setLatitude(String.valueOf(latitude));
		answerBackBean.setLongitude(String.valueOf(longitude));
		answerBackBean.setAddress(address);
		answerBackBean.setLocation_describe(location_describe);

		answerBackBean.setUid(SvaApplication.getInstance().getLoginUser().getUid());
		answerBackBean.save();

		/**
		 * 通知刷新答案列表
		 */
		if (type == 1) {
			EventBus.getDefault().post(new UpdateTaskListEvent());
		} else {
			EventBus.getDefault().post(new AnswerUnUploadEvent());
		}



		// Stores false under the task id in the "short_question" store.
		SharedPreferenceUtil.saveData(getActivity(), "short_question", String.valueOf(tempAnswers.getTid()), false);

		ExecuteLog.fw(getProjectName(), projectId, taskId + ";; ukey:" + ukey, "完成执行");

		ExecuteLog.fw("", "", "", "");
		return ansid>0;
	}



	/**
	 * Each registered handler gets every result and must check requestCode itself.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("AudioApiTestsss","test:"+onActivityResultList.size());
		for (OnActivityResult onActivityResult : onActivityResultList) {
			onActivityResult.onActivityResult(requestCode, resultCode, data);
		}
	}


	private QuestionFactory questionFactory = new QuestionFactory();

	public List<QuestionBoxView> questionViews;

	/**
	 * Replaces questionViews with one view per question in exam order, built in the default ("")
	 * mode.
	 */
	public List<QuestionBoxView> buildQuestionViews() {
		List<Question> questions = exam.getQuestions();
		Log.e("viewListtostring","questions.size:"+questions.size());
		Log.e("viewListtostring","questions:"+questions.toString());
		questionViews = new ArrayList<QuestionBoxView>();
		for (Question question : questions) {
			Log.e("viewListtostring","q:"+question.getQid());
			QuestionBoxView questionBoxView = questionFactory.createQuestionView(question, this, mutexBeanaccumlist,"");
			Log.i("questionsssss","ques:"+question.toString());
			questionViews.add(questionBoxView);
		}
		return questionViews;
	}

	/**
	 * Appends views for the questions from index 10 on to the existing list, so one build method
	 * must have run first; an exam with 10 or fewer questions adds nothing.
	 */
	public List<QuestionBoxView> buildQuestionViewsForDouble() {
		List<Question> questions = exam.getQuestions();
		for (int i = 10; i < questions.size(); i++ ) {
			Question question = questions.get(i);
			QuestionBoxView questionBoxView = questionFactory.createQuestionView(question, this, mutexBeanaccumlist,"");
			Log.i("questionsssss","ques:"+question.toString());
			questionViews.add(questionBoxView);
		}
		return questionViews;
	}

	/**
	 * Builds views only for questions whose number is in strings, kept in exam order and created
	 * in "dedu" mode. A number listed twice yields two views for that question.
	 */
	public List<QuestionBoxView> buildQuestionViews(List<String> strings) {
		List<Question> questions = exam.getQuestions();
		Log.e("viewListtostring","questions.size:"+questions.size());
		Log.e("viewListtostring","questions:"+questions.toString());
		questionViews = new ArrayList<QuestionBoxView>();
		for (Question question : questions) {
			for (String num :
					strings) {
				if (question.getNo().equals(num)) {
					Log.e("viewListtostring","q:"+question.getQid());
					QuestionBoxView questionBoxView = questionFactory.createQuestionView(question, this, mutexBeanaccumlist,"dedu");
					Log.i("questionsssss","ques:"+question.toString());
					questionViews.add(questionBoxView);
				}
			}
		}
		return questionViews;
	}

	public List<QuestionBoxView> getQuestionViews() {
		return questionViews;
	}

	public void registerOnActivityResult(OnActivityResult onActivityResult) {
		onActivityResultList.add(onActivityResult);
	}

	public void startActivity(Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * A file with a number already in use replaces the earlier entry.
	 */
	public void addFile(String fileNo, FileBean fileBean) {
		fileMap.put(fileNo, fileBean);
	}

	public void setFileMap(Map<String, FileBean> fileMap) {
		this.fileMap = fileMap;
	}

	/**
	 * Returns true when no file is stored under that number, which is the test
	 * startGlobalRecorderAudio uses to find a free slot.
	 */
	public boolean getFile(String fileNo) {
		boolean flag = fileMap.get(fileNo) == null ? true : false;
		Log.e("answerOff", "getFileFlg:" + flag);
		return flag;
	}

	public void removeFile(String fileNo) {

		fileMap.remove(fileNo);
	}

	public ActionManage getActionManage() {
		return actionManage;
	}

	public Map<String, FileBean> getFileMap() {
		return fileMap;
	}

	protected TempAnswers tempAnswers;

	public void setTempAnswers(TempAnswers tempAnswers) {
		Log.e("tttttttempAnswers","setTempAnswers");
		this.tempAnswers = tempAnswers;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}


	/**
	 * 关联问题
	 * @param qids
	 */
	public void setFeatureQids(List<String> qids) {
		// Null or empty input is ignored. When the current list is empty the caller's list object
		// itself is adopted, so later additions also change the caller's list; otherwise only qids
		// not yet present are appended.
		if (qids != null && qids.size() > 0 ) {
			Log.e("QuestionBoxView","ofeatureQids:"+qids.toString());
			if (featureQids != null && featureQids.size() > 0) {
				Log.e("QuestionBoxView","featureQids2:"+featureQids.toString());
				for (int i = 0; i < qids.size(); i++) {
					if (!featureQids.contains(qids.get(i))) {
						Log.e("QuestionBoxView","ofeatureQids2:"+qids.get(i));
						featureQids.add(qids.get(i));
						Log.e("QuestionBoxView","featureQids3:"+featureQids.toString());
					}
				}
			} else {
				this.featureQids = qids;
			}
			Log.e("QuestionBoxView","featureQids4:"+featureQids.toString());
		}
	}
	/**
	 * 关联选项
	 * @param qids
	 */
	public void setFeatureCheckQids(List<String> qids) {
		if (qids != null && qids.size() > 0 ) {
			Log.e("QuestionBoxView","ofeatureQids:"+qids.toString());
			if (featureCheckQids != null && featureCheckQids.size() > 0) {
				Log.e("QuestionBoxView","featureQids2:"+featureCheckQids.toString());
				for (int i = 0; i < qids.size(); i++) {
					if (!featureCheckQids.contains(qids.get(i))) {
						Log.e("QuestionBoxView","ofeatureQids2:"+qids.get(i));
						featureCheckQids.add(qids.get(i));
						Log.e("QuestionBoxView","featureQids3:"+featureCheckQids.toString());
					}
				}
			} else {
				this.featureCheckQids = qids;
				Log.e("QuestionBoxView","featureQids4:"+featureCheckQids.toString());
			}
		}
	}


	/**
	 * Creates an empty list when none exists, then removes one occurrence of the qid if present;
	 * null is ignored.
	 */
	public void rmFeatureCheckQids(String qid){
		if(qid!=null){
			if(featureCheckQids==null){
				featureCheckQids = new ArrayList<String>();
			}
			if(featureCheckQids.contains(qid)){
				featureCheckQids.remove(qid);
			}
		}
	}

	public void rmFeatureQids(String qid){
		if(qid!=null){
			if(featureQids==null){
				featureQids = new ArrayList<String>();
			}
			if(featureQids.contains(qid)){
				featureQids.remove(qid);
			}
		}
	}

	/**
	 * 关联问题all
	 * @param qid
	 */
	public void addFeatureQidAll(String qid) {
		// Lazily creates the list and adds the qid only once, so the All list acts as a set.
		if (qid != null) {
			if (featureQidsAll == null) {
				featureQidsAll = new ArrayList<String>();
			}
			if (!featureQidsAll.contains(qid)) {
				featureQidsAll.add(qid);
			}
		}
	}
	/**
	 * 关联选项all
	 * @param qid
	 */
	public void addFeatureQidCheckAll(String qid) {
		if (qid != null) {
			if (featureQidsCheckAll == null) {
				featureQidsCheckAll = new ArrayList<String>();
			}
			if (!featureQidsCheckAll.contains(qid)) {
				featureQidsCheckAll.add(qid);
			}
		}
	}
	/**
	 * Same merge rules as setFeatureQids: empty input is ignored, the caller's list is adopted
	 * when the current one is empty, and duplicates are not added.
	 */
	public void setRemoveFeatureQids(List<String> qids) {
		if (qids != null && qids.size() > 0 ) {
			Log.e("QuestionBoxView","ofeatureQids:"+qids.toString());
			if (removefeatureQids != null && removefeatureQids.size() > 0) {
				Log.e("QuestionBoxView","featureQids2:"+removefeatureQids.toString());
				for (int i = 0; i < qids.size(); i++) {
					if (!removefeatureQids.contains(qids.get(i))) {
						Log.e("QuestionBoxView","ofeatureQids2:"+qids.get(i));
						removefeatureQids.add(qids.get(i));
						Log.e("QuestionBoxView","featureQids3:"+removefeatureQids.toString());
					}
				}
			} else {
				this.removefeatureQids = qids;
			}
			Log.e("QuestionBoxView","featureQids4:"+removefeatureQids.toString());
		}
	}
	/**
	 * Same merge rules as setRemoveFeatureQids, without logging.
	 */
	public void setRemoveFeatureCheckQids(List<String> qids) {
		if (qids != null && qids.size() > 0 ) {
			if (removefeatureCheckQids != null && removefeatureCheckQids.size() > 0) {
				for (int i = 0; i < qids.size(); i++) {
					if (!removefeatureCheckQids.contains(qids.get(i))) {
						removefeatureCheckQids.add(qids.get(i));
					}
				}
			} else {
				this.removefeatureCheckQids = qids;
			}
		}
	}
	public void rmRemoveFeatureCheckQids(String qid){
		if(qid!=null){
			if(removefeatureCheckQids==null){
				removefeatureCheckQids = new ArrayList<String>();
			}
			if(removefeatureCheckQids.contains(qid)){
				removefeatureCheckQids.remove(qid);
			}
		}
	}

	public void rmRemoveFeatureQids(String qid){
		if(qid!=null){
			if(removefeatureQids==null){
				removefeatureQids = new ArrayList<String>();
			}
			if(removefeatureQids.contains(qid)){
				removefeatureQids.remove(qid);
			}
		}
	}


	/**
	 * 去除题干关联问题all
	 * @param qid
	 */
	public void addRemoveFeatureQidAll(String qid) {
		if (qid != null) {
			if (removefeatureQidsAll == null) {
				removefeatureQidsAll = new ArrayList<String>();
			}
			if (!removefeatureQidsAll.contains(qid)) {
				removefeatureQidsAll.add(qid);
			}
		}
	}

	/**
	 * 去除选项关联问题all
	 * @param qid
	 */
	public void addRemoveFeatureQidCheckAll(String qid) {
		if (qid != null) {
			if (removefeatureQidsCheckAll == null) {
				removefeatureQidsCheckAll = new ArrayList<String>();
			}
			if (!removefeatureQidsCheckAll.contains(qid)) {
				removefeatureQidsCheckAll.add(qid);
			}
		}
	}


	public List<String> getFeatureQids() {
		return featureQids;
	}

	public List<String> getFeatureCheckQids() {
		return featureCheckQids;
	}

	public List<String> getFeatureQidsAll() {
		return featureQidsAll;
	}

	public List<String> getFeatureQidsCheckAll() {
		return featureQidsCheckAll;
	}

	public List<String> getRemoveFeatureQids() {
		return removefeatureQids;
	}

	public List<String> getRemoveFeatureCheckQids() {
		return removefeatureCheckQids;
	}

	public List<String> getRemoveFeatureQidsAll() {
		return removefeatureQidsAll;
	}

	public List<String> getRemoveFeatureQidsCheckAll() {
		return removefeatureQidsCheckAll;
	}

	/**
	 * 显示
	 *
	 * @param qids
	 */
	public void setLowGradeReasonQidsShow(List<String> qids) {
		// Null clears the whole list; the first non-null call adopts the caller's list, and later
		// calls append every entry, duplicates included.
		if (qids == null) {
			lowGradeReasonQidsShow = null;
		} else if (lowGradeReasonQidsShow == null) {
			lowGradeReasonQidsShow = qids;
		} else {
			lowGradeReasonQidsShow.addAll(qids);
		}
	}
	public void addLowGradeReasonQidsHide(String qid) {
		// Null clears the hide list; any other qid is added once to a lazily created list.
		if (qid == null) {
			lowGradeReasonQidsHide = null;
		} else {
			if (lowGradeReasonQidsHide == null) {
				lowGradeReasonQidsHide = new ArrayList<>();
			}
			if (!lowGradeReasonQidsHide.contains(qid)) {
				lowGradeReasonQidsHide.add(qid);
			}
		}
	}
	public List<String> getLowGradeReasonQidsHide() {
		return lowGradeReasonQidsHide;
	}
	public List<String> getLowGradeReasonQidsShow() {
		return lowGradeReasonQidsShow;
	}

	/**
	 * Ends without saving: the dialog's confirm button exits, while the temporary answer and the
	 * "1"+taskId key are cleared at once, exactly as after a successful save.
	 */
	public void exitNoSave() {
		sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
		sweetAlertDialog.setTitleText("完成")
						.setContentText("您的回答不满足此次问卷填写要求")
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sWeetAlertDialog) {
								exit();
							}
						});
		sweetAlertDialog.show();
		/**
		 * 清除本地临时保存的问卷信息
		 */
		Log.i("UpLoAd", String.valueOf(QuestionOffline.deleteTempAnswer(taskId+ukey)));

		SharedPreferenceUtil.removeData(activity,"short_question", "1"+taskId);
		String jsonquestionOfflineList = new Gson().toJson(Constant.questionOfflineList);
		SharedPreferenceUtil.saveData(activity,"short_question", "questionOffList"+taskId, jsonquestionOfflineList);
}
	/**
	 * Stops the recorder before finishing so the audio file is closed.
	 */
	public void exit() {
		stopRecorderAudio();
		activity.finish();
	}

	private NextListener nextListener;
	private NextListener1 nextListener1;
    private NextListener2 nextListener2;
	private QvbNextListener qvbNextListener;
    private QvbNextListener2 qvbNextListener2;
	/**
	 * Receives the newly shown view after moves involving check, radio-test and text boxes.
	 */
	public interface NextListener {
		public void OnNextListener(QuestionBoxView questionView);

	}

    /**
     * Optional; called with the shown view after each move when registered.
     */
    public interface NextListener2 {
        public void OnNextListener2(QuestionBoxView questionView);

    }

	/**
	 * Receives the newly shown view when a RadioBox is involved in the move.
	 */
	public interface NextListener1 {
		public void OnNextListener1(QuestionBoxView questionView);

	}


	/**
	 * Required listener, called after every successful move.
	 */
	public interface QvbNextListener {
		public void OnQvbNextListener(QuestionBoxView questionView);
	}

	/**
	 * Optional; called after every move when registered.
	 */
	public interface QvbNextListener2 {
		public void OnQvbNextListener2(QuestionBoxView questionView);
	}

	public void setOnNextListener(NextListener listener) {
		this.nextListener = listener;
	}

    public void setOnNextListener2(NextListener2 listener) {
        this.nextListener2 = listener;
    }

	public void setOnNextListener1(NextListener1 listener) {
		this.nextListener1 = listener;
	}

	public void setOnQvbNextListener(QvbNextListener listener) {
		this.qvbNextListener = listener;
	}

	public void setOnQvbNextListener2(QvbNextListener2 listener) {
		this.qvbNextListener2 = listener;
	}
	private SweetAlertDialog sweetAlertDialog;


	/**
	 * Handles the ticket request from finish: on success it reads "ticket" and uploads the file
	 * with the login user's uid, sending progress and the result to sendFileCallBack. Failure is
	 * left to the base class.
	 */
	class TicketCallBack extends NetToolCallBack {
		private File uploadFile;

		public TicketCallBack(File uploadFile) {
			this.uploadFile = uploadFile;
		}

		@Override
		protected void onSuccess(JSONObject jo) {
			Log.e("更新了path1", "更新了path1");
			String ticket = jo.getString("ticket");
			UserBean u = SvaApplication.getInstance().getLoginUser();
			BigFileUploadTool bigFileUploadTool = new BigFileUploadTool(getActivity());
			bigFileUploadTool.uploadFile(uploadFile, String.valueOf(u.getUid()), ticket, sendFileCallBack);
		}

		@Override
		public void onFailure(String msg) {
			super.onFailure(msg);
		}
	}


	/**
	 * Receives the type 3 recording upload: a success passes the server path to updateAnswer. In
	 * onError a null exception means the server reported msg, and any other exception is shown as
	 * a connection problem.
	 */
	private BigFileUploadTool.SendFileCallBack sendFileCallBack = new BigFileUploadTool.SendFileCallBack() {
		@Override
		public void onSending(long count, long progress) {
			Log.e("position","position="+progress+",length="+count + ",num =" + Math.floor((double)((progress/count)*100)));
		}

		@Override
		public void onSuccess(String path) {
			Log.e("updateAnswer","updateAnswer"+path);
			updateAnswer(path);
		}

		@Override
		public void onError(Exception e, String msg) {
			if (e == null) {
				NewToast.makeText(getActivity(), msg + "来自服务器的错误");
			} else {
				NewToast.makeText(getActivity(), "连接异常");
				e.printStackTrace();
			}
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onStart() {

		}
	};

	//更新录音path
	private void updateAnswer(String path) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("task_id", taskId);
		params.addBodyParameter("answer_id", deduAnswerId);
		params.addBodyParameter("question_no", "20000");
		params.addBodyParameter("answer_data", path);

		NetTool.send("survey", "saveAnswerData", params, new NetToolCallBack() {
			@Override
			protected void onSuccess(JSONObject jo) {
				NewToast.makeText(getActivity(), "上传录音成功");
			}

			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				NewToast.makeText(getActivity(), "上传录音有误");
			}
		});
	}

	/**
	 * Called after an upload finishes: only a dialog that is still showing is turned into a
	 * success message, whose button closes it and exits.
	 */
	public void dismissDialog() {
		if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
			sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
			sweetAlertDialog.setTitleText("数据上传成功");
			sweetAlertDialog.showCancelButton(false).setConfirmText("确定")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
							exit();
						}
					});
		}
	}

	/**
	 * Failure counterpart of dismissDialog: the same dialog shows an error, and its button also
	 * exits.
	 */
	public void dismissErrorDialog() {
		if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
			sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
			sweetAlertDialog.setTitleText("数据上传失败");
			sweetAlertDialog.showCancelButton(false).setConfirmText("确定")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
							exit();
						}
					});
		}
	}

	public int offindex=1;
	public  int ifcity=0;

	public List<DefaultAns> defaultAnsList = new ArrayList<>();

    /**
     * Fixed project name compared in finish and submitData; for that project every RadioBoxTest
     * answer is required and skipped answers are kept.
     */
    public String tempProjectName = "城市管理第三方考评指标目录题测试";

	public List<String> martixRemoveQid = new ArrayList<>();

	/**
	 * 互斥选项系列
	 */
	private List<MutexBean> mutexBeanaccumlist = new ArrayList<>();

	private int x = 0;

	/**
	 * Answers saved by the latest submitData, handed to UploadManager when the user confirms the
	 * upload.
	 */
	private List<AnswerBean> answerBeenList = new ArrayList<>();
	/**
	 * Overwritten in both constructors from the "PersonalSetPhotoFile" and
	 * "PersonalSetPhotoPrecision" preferences.
	 */
	public boolean photo_file_set_boolean = false;
	public boolean photo_precision_set_boolean = false;
}
