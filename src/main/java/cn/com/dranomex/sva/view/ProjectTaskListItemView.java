/*
 * Shows one project-task row in a list and turns taps on its two buttons into the launch of a
 * questionnaire screen. A host fills the row through setters. setTaskId should come before
 * setType, because setType reads a per-task flag from shared preferences to choose which buttons
 * to show. setNum should come before setComplete_question so the done/target label can be drawn.
 * Both button listeners share one click timer and derive a location status code from lat, lng, the
 * threshold in distance and the parsed display distance distance1, then pass it on as the
 * location_describe extra.
 */
package cn.com.dranomex.sva.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.QuestionActivity;
import cn.com.dranomex.sva.activity.ShortQuestionActivity;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zhy.autolayout.AutoLinearLayout;

/**
 * 项目作业列表子item
 */
public class ProjectTaskListItemView extends AutoLinearLayout {
    /**
     * Minimum gap in milliseconds between accepted taps, 10000 ms, shared by both buttons through
     * mLastClickTime.
     */
    private static final int MIN_CLICK_DELAY_TIME = 10000;
    /**
     * Raw completed-count text, built as "" + value, so a null argument becomes the four-character
     * string "null"; the long button parses it with Integer.valueOf in the appointment path.
     */
    private String tvcompleteNumString = "";//存放完成问题数
    /**
     * Target-count text set by setNum; it stays "" until then, and Integer.valueOf("") in the long
     * button's appointment path would throw NumberFormatException.
     */
    private String tvNumString = "";//存放目标问题数
    /**
     * Status code sent as the location_describe extra: "1" within threshold, "2" or "4" when the
     * user forces opening while out of range, "3" when coordinates or threshold are missing or
     * zero, "" on the type-1 long-button path.
     */
    private String location_describe = "";//位置情况标志
    private TextView tvTitle;// 标题
    private TextView tvTargetNum;// 目标问卷数
    private TextView tvPassNum;// 剩余问卷数
    private TextView tvTaskDays;// 作业天数
    private TextView tvLatticeName;// 采集格名称
    private TextView tvIf;
    private TextView tvDistance;// 距离
    private Button btnBegin;//短卷按钮
    private Button btnLong;//长卷按钮
    /**
     * Set by setType: true when type is null, empty, 4 or 5, which routes long-button taps through
     * the target quota check.
     */
    private boolean isYuyue;//true是预约该页面
    /**
     * Set by setType: true when type is null, empty or 1. It is read only after isYuyue is false,
     * so it takes effect only for type "1".
     */
    private boolean issmgk;
    private String havedays;//返回的作业天数
    private String type;//返回的问卷类型
    private String questionid;//返回的分配的问卷id
    private LinearLayout yuyuerenwu;
    private String taskId;// 采集格id
    private String lat;
    private String lng;
    /**
     * Threshold string parsed with Double.parseDouble on every tap; null, empty or a value of zero
     * sends the flow straight to code "3".
     */
    private String distance; // 与distance2比较的距离阈值（米）
    /**
     * Display distance also shown in tvDistance; its last two characters are cut off before
     * parsing, and null means no distance is known, which turns the forced-open code into "4"
     * instead of "2".
     */
    private String distance1;
    private String complete_short;
    private String taskData;//要查看项目的数据
    /**
     * Parsed distance in the same scale as distance, starting at 100000. It keeps its last value
     * when distance1 is null, so a row with no distance1 compares 100000 against the threshold and
     * lands in the out-of-range dialog unless the threshold exceeds that.
     */
    private double distance2 = 100000;
    private String projectname;//项目名

    /**
     * Time of the last tap on either button, written on every tap, accepted or not, so repeated
     * rapid tapping keeps pushing the next allowed time forward.
     */
    private long mLastClickTime = 0;


    /**
     * All four constructors defer to the matching super constructor and then run init, so the
     * child views exist before any setter touches them.
     */
    public ProjectTaskListItemView(Context context) {
        super(context);
        init();
    }

    public ProjectTaskListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProjectTaskListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ProjectTaskListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    //获取作业天数
    public String getHavedays() {
        return havedays;
    }

    //设置作业天数
    public void setHavedays(String havedays) {
        // String concatenation with "" turns a null argument into the text "null" rather than
        // clearing the label.
        this.havedays = havedays;
        tvTaskDays.setText(havedays + "");
    }

    //获取分配问卷的类型
    public String getType() {
        return type;
    }

    //设置分配问卷的类型
    public void setType(String type) {
        this.type = type;
        Log.e("jsonObject", "type=" + type);


        // Null or empty type short-circuits before parseInt; any other non-numeric type throws
        // NumberFormatException here. For type "1" the short button is shown, and the per-task
        // flag stored under taskId decides between the first-visit and repeat-visit layouts.
        if (type == null || type.equals("") || (Integer.parseInt(type)) == 1) {
            btnBegin.setVisibility(VISIBLE);
            // Reads a boolean kept per taskId in the "short_question" preferences, defaulting to
            // false, so taskId must already be set or the lookup uses a null key.
            boolean service_question = (boolean) SharedPreferenceUtil.getData(getContext(), "short_question", taskId, false);
            // Flag false: only the short button appears, labelled "签到", and the long button is
            // hidden and disabled, so the long questionnaire cannot be reached before the short
            // one has been run.
            if (!service_question) {
                Log.e("PTLI", "222");
                btnLong.setEnabled(false);
                btnBegin.setText("签到");
                btnBegin.setVisibility(VISIBLE);
                btnLong.setVisibility(GONE);
                btnBegin.setBackgroundResource(R.drawable.btn_blue);
                btnBegin.setTextColor(getResources().getColor(R.color.white));
                tvIf.setVisibility(GONE);
            } else {
                Log.e("PTLI", "111");
                btnLong.setEnabled(true);
                btnBegin.setText("再次签到");
                btnBegin.setVisibility(VISIBLE);
                btnLong.setVisibility(VISIBLE);
                btnBegin.setBackgroundResource(R.drawable.btn_details_left);
                btnLong.setBackgroundResource(R.drawable.btn_details_right);
                btnBegin.setTextColor(getResources().getColor(R.color.view_bule));
                btnLong.setTextColor(getResources().getColor(R.color.white));
                tvIf.setVisibility(VISIBLE);
            }

        } else {
            // Any type other than null, empty or 1 shows only the long button, which takes the
            // full-width blue style.
            Log.e("PTLI", "333");
            btnBegin.setVisibility(GONE);
            btnLong.setVisibility(VISIBLE);

            btnLong.setBackgroundResource(R.drawable.btn_blue);
            btnLong.setTextColor(getResources().getColor(R.color.white));
            tvIf.setVisibility(GONE);

        }
        // Null or empty also counts as an appointment type here, so isYuyue and issmgk are both
        // true for it; the long button checks isYuyue first.
        if (type == null || type.equals("") || (Integer.parseInt(type)) == 4 || (Integer.parseInt(type)) == 5) {
            yuyuerenwu.setVisibility(VISIBLE);
            isYuyue = true;
        } else {
            yuyuerenwu.setVisibility(GONE);
            isYuyue = false;
        }

        if (type == null || type.equals("") || (Integer.parseInt(type)) == 1) {
            issmgk = true;
        } else {
            issmgk = false;
        }


    }

    //获取分配问卷的id
    public String getQuestionid() {
        return questionid;
    }

    //设置分配问卷的id
    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }

    //获取q项目的名字
    public String getProjectname() {
        return projectname;
    }

    //设置项目名字
    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }


    //距上次点击超过间隔时返回true，并记录本次点击时间
    public boolean isFastClick() {
        // Returns true when at least MIN_CLICK_DELAY_TIME has passed since the previous tap. For
        // example, a tap at t=0 after a long idle returns true; a tap at t=4000 returns false and
        // moves mLastClickTime to 4000, so the next tap must come at 14000 or later.
        long curClickTime = System.currentTimeMillis();
        boolean flag;
        if ((curClickTime - mLastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        } else {
            flag = false;
        }
        // The timestamp is stored even for rejected taps, which makes the wait restart on each
        // early tap.
        mLastClickTime = curClickTime;
        Log.e("project_task", "flag:" + flag);
        return flag;
    }

    /**
     * Inflates the row layout with this view as root, looks up the child views once, and attaches
     * both click listeners; every setter relies on these fields being non-null.
     */
    protected void init() {
        View view = View.inflate(getContext(), R.layout.project_task_list_item2, this);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        yuyuerenwu = (LinearLayout) view.findViewById(R.id.yuyuerenwu);
        tvTargetNum = (TextView) view.findViewById(R.id.targetNum);
        tvPassNum = (TextView) view.findViewById(R.id.residueNum);
        tvTaskDays = (TextView) view.findViewById(R.id.tv_task_days);
        tvLatticeName = (TextView) view.findViewById(R.id.latticeName);
        tvIf = (TextView) view.findViewById(R.id.tv_if);
        tvDistance = (TextView) view.findViewById(R.id.distance);
        btnBegin = (Button) view.findViewById(R.id.btnShort);
        btnLong = (Button) view.findViewById(R.id.btnLong);
        btnBegin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap accepted by the shared timer proceeds; otherwise a toast asks the
                // user to wait.
                if (isFastClick()) {
                    if (!(distance1 == null)) {
                        // Drops the last two characters of distance1 and scales by 1000. A value
                        // whose numeric part is 0.25 gives distance2 = 250.0. A string shorter
                        // than two characters makes substring throw, and leftover non-numeric text
                        // makes parseDouble throw.
                        String str1 = distance1.substring(0, distance1.length() - 2);
                        Log.e("str1", "str1=" + str1);
                        distance2 = Double.parseDouble(str1) * 1000;
                    }
                    // Same per-task flag that setType used; when it is set, the short
                    // questionnaire has been run before and the user must confirm a repeat first.
                    boolean service_question = (boolean) SharedPreferenceUtil.getData(getContext(), "short_question", taskId, false);
                    if (service_question) {
                        // Confirmation dialog for a repeat run. Its confirm listener repeats the
                        // location decision below, and pressing cancel closes it without launching
                        // anything.
                        final SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText("提示")
                                .setContentText("短卷已执行过，是否再次执行")
                                .setConfirmText("确定")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // Any of lat, lng or threshold missing, empty or exactly
                                        // zero skips the distance check and opens the short
                                        // questionnaire with code "3".
                                        if (lat == null || lat.equals("") || Double.parseDouble(lat) == 0 || lng == null || lng.equals("") || Double.parseDouble(lng) == 0 || distance == null || distance.equals("") || Double.parseDouble(distance) == 0) {
                                            location_describe = "3";

                                            Intent intent = new Intent(getContext(), ShortQuestionActivity.class);
                                            intent.putExtra("task_id", taskId);
                                            intent.putExtra("questionid", questionid);
                                            intent.putExtra("jsonData", taskData);
                                            intent.putExtra("title", "短卷");
                                            intent.putExtra("location_describe", location_describe);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            getContext().startActivity(intent);
                                        } else {
                                            // Strictly less than the threshold counts as on site;
                                            // equal or greater goes to the warning dialog.
                                            if (distance2 < Double.parseDouble(distance)) {
                                                location_describe = "1";

                                                Intent intent = new Intent(getContext(), ShortQuestionActivity.class);
                                                intent.putExtra("task_id", taskId);
                                                intent.putExtra("questionid", questionid);
                                                intent.putExtra("jsonData", taskData);
                                                intent.putExtra("title", "短卷");
                                                intent.putExtra("location_describe", location_describe);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                getContext().startActivity(intent);
                                            } else {
                                                // Out-of-range warning. Its confirm button, "就是要打开",
                                                // still opens the questionnaire, while its cancel
                                                // button, also labelled "确定", only closes the
                                                // dialog.
                                                final SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                                        .setTitleText("请抵达指定地点后，再次打开问卷!")//设置文本
                                                        .setConfirmText("就是要打开")//按钮的文字
                                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {//确定按钮的点击事件
                                                            @Override
                                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                sweetAlertDialog.dismiss();
                                                                // distance1 is read when the user confirms, not when
                                                                // the dialog was built, so a setter call in between
                                                                // changes the code.
                                                                if (distance1 == null) {
                                                                    location_describe = "4";
                                                                } else {
                                                                    location_describe = "2";
                                                                }

                                                                Intent intent = new Intent(getContext(), ShortQuestionActivity.class);
                                                                intent.putExtra("task_id", taskId);
                                                                intent.putExtra("questionid", questionid);
                                                                intent.putExtra("jsonData", taskData);
                                                                intent.putExtra("title", "短卷");
                                                                intent.putExtra("location_describe", location_describe);
                                                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                                getContext().startActivity(intent);
                                                            }
                                                        })
                                                        .setCancelText("确定");
                                                // Not cancelable, so the back key or an outside
                                                // touch cannot dismiss the warning; one of its two
                                                // buttons must be used.
                                                dialog.setCancelable(false);
                                                dialog.show();
                                            }
                                        }
                                    }
                                })
                                .setCancelText("取消");
                        dialog.show();
                        // Ends the handler so the direct launch below does not also run while the
                        // confirmation dialog is open.
                        return;
                    }
                    // First-run path: the same three-way location decision as inside the
                    // confirmation, without asking for confirmation.
                    if (lat == null || lat.equals("") || Double.parseDouble(lat) == 0 || lng == null || lng.equals("") || Double.parseDouble(lng) == 0 || distance == null || distance.equals("") || Double.parseDouble(distance) == 0) {
                        location_describe = "3";

                        // Short questionnaire extras: task id, assigned question id, raw task
                        // JSON, fixed title "短卷" and the location code. FLAG_ACTIVITY_SINGLE_TOP
                        // reuses an instance already at the top of the stack instead of stacking
                        // another.
                        Intent intent = new Intent(getContext(), ShortQuestionActivity.class);
                        intent.putExtra("task_id", taskId);
                        intent.putExtra("questionid", questionid);
                        intent.putExtra("jsonData", taskData);
                        intent.putExtra("title", "短卷");
                        intent.putExtra("location_describe", location_describe);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        getContext().startActivity(intent);
                    } else {
                        // Example: threshold "500" with distance2 250.0 gives code "1" and an
                        // immediate launch; distance2 750.0 opens the warning instead.
                        if (distance2 < Double.parseDouble(distance)) {
                            location_describe = "1";

                            Intent intent = new Intent(getContext(), ShortQuestionActivity.class);
                            intent.putExtra("task_id", taskId);
                            intent.putExtra("questionid", questionid);
                            intent.putExtra("jsonData", taskData);
                            intent.putExtra("title", "短卷");
                            intent.putExtra("location_describe", location_describe);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            getContext().startActivity(intent);
                        } else {
                            // Cancel here only closes the dialog, leaving location_describe
                            // unchanged from before.
                            final SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("请抵达指定地点后，再次打开问卷!")//设置文本
                                    .setConfirmText("就是要打开")//按钮的文字
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {//确定按钮的点击事件
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            if (distance1 == null) {
                                                location_describe = "4";
                                            } else {
                                                location_describe = "2";
                                            }

                                            Intent intent = new Intent(getContext(), ShortQuestionActivity.class);
                                            intent.putExtra("task_id", taskId);
                                            intent.putExtra("questionid", questionid);
                                            intent.putExtra("jsonData", taskData);
                                            intent.putExtra("title", "短卷");
                                            intent.putExtra("location_describe", location_describe);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            getContext().startActivity(intent);
                                        }
                                    })
                                    .setCancelText("确定");
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }

                } else {
                    // The toast text names a wait of five seconds, while the shared gap is
                    // MIN_CLICK_DELAY_TIME milliseconds.
                    NewToast.makeText("已点击过执行，请等待五秒再点击执行");
                }
            }
        });

        btnLong.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    // Appointment types (null, empty, 4, 5) first check the completed count
                    // against the target. Only a count below the target continues to the location
                    // check, so 3 done of 5 proceeds and 5 of 5 shows the over-quota error.
                    if (isYuyue) {//预约任务
                        // Throws NumberFormatException when setNum was never called or was given a
                        // non-numeric value.
                        int mubiao = Integer.valueOf(tvNumString);
                        int question_short = 0;
                        // A missing completed count is treated as zero, so an empty count with
                        // target 1 still proceeds.
                        if (tvcompleteNumString == null || "".equals(tvcompleteNumString)) {
                            question_short = 0;
                        } else {
                            Log.e("question_num","tvcompleteNumString:"+tvcompleteNumString);
                            question_short = Integer.valueOf(tvcompleteNumString);
                        }
                        Log.e("question_num","mubiao="+mubiao+"question_short="+question_short);
                        if (mubiao > question_short) {
                            if (!(distance1 == null)) {
                                String str1 = distance1.substring(0, distance1.length() - 2);
                                Log.e("str1", "str1=" + str1);
                                distance2 = Double.parseDouble(str1) * 1000;
                            }
                            if (lat == null || lat.equals("") || Double.parseDouble(lat) == 0 || lng == null || lng.equals("") || Double.parseDouble(lng) == 0 || distance == null || distance.equals("") || Double.parseDouble(distance) == 0) {
                                location_describe = "3";

                                // Long questionnaire extras: fixed type 1, the raw questionnaire
                                // type as qtype, question id, task id, the project name as title,
                                // task JSON, location code, and the ukey stored under "ukey" +
                                // taskId in the same preferences file, defaulting to "".
                                Intent intent = new Intent(getContext(), QuestionActivity.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("qtype", type);
                                intent.putExtra("questionid", questionid);
                                intent.putExtra("task_id", taskId);
                                Log.e("task_id", "task_id=" + taskId);
                                intent.putExtra("title", projectname);
                                intent.putExtra("jsonData", taskData);
                                intent.putExtra("location_describe", location_describe);
                                intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(getContext(), "short_question", "ukey" + taskId, ""));
                                getContext().startActivity(intent);
                            } else {

                                // Same strict less-than comparison as the short button: distance2
                                // must be below the threshold to count as on site.
                                if (distance2 < Double.parseDouble(distance)) {
                                    location_describe = "1";

                                    Intent intent = new Intent(getContext(), QuestionActivity.class);
                                    intent.putExtra("type", 1);
                                    intent.putExtra("qtype", type);
                                    intent.putExtra("questionid", questionid);
                                    intent.putExtra("task_id", taskId);
                                    Log.e("task_id", "task_id=" + taskId);
                                    intent.putExtra("title", projectname);
                                    intent.putExtra("jsonData", taskData);
                                    intent.putExtra("location_describe", location_describe);
                                    intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(getContext(), "short_question", "ukey" + taskId, ""));
                                    getContext().startActivity(intent);
                                } else {
                                    final SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("请抵达指定地点后，再次打开问卷!")//设置文本
                                            .setConfirmText("就是要打开")//按钮的文字
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {//确定按钮的点击事件
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismiss();
                                                    if (distance1 == null) {
                                                        location_describe = "4";
                                                    } else {
                                                        location_describe = "2";
                                                    }

                                                    Intent intent = new Intent(getContext(), QuestionActivity.class);
                                                    intent.putExtra("type", 1);
                                                    intent.putExtra("qtype", type);
                                                    intent.putExtra("questionid", questionid);
                                                    intent.putExtra("task_id", taskId);
                                                    Log.e("task_id", "task_id=" + taskId);
                                                    intent.putExtra("title", projectname);
                                                    intent.putExtra("jsonData", taskData);
                                                    intent.putExtra("location_describe", location_describe);
                                                    intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(getContext(), "short_question", "ukey" + taskId, ""));
                                                    getContext().startActivity(intent);
                                                    Log.e("location_describe", "location_describe=" + location_describe + "," + distance + "," + distance1 + "," + distance2);
                                                }
                                            })
                                            .setCancelText("确定");
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                            }

                        } else {
                            // Shown when the completed count has reached or passed the target;
                            // nothing is launched.
                            new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("问卷超标")
                                    .setContentText("请先去删除旧的问卷再来添加")
                                    .setConfirmText("确定")
                                    .show();
                        }
                    } else if (issmgk) {

                        location_describe = "";
                        Intent intent = new Intent(getContext(), QuestionActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("qtype", type);
                        intent.putExtra("questionid", questionid);
                        intent.putExtra("task_id", taskId);
                        Log.e("task_id", "task_id=" + taskId);
                        intent.putExtra("title", projectname);
                        intent.putExtra("jsonData", taskData);
                        intent.putExtra("location_describe", location_describe);
                        intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(getContext(), "short_question", "ukey" + taskId, ""));
                        getContext().startActivity(intent);

                    } else {
                        // Remaining types (neither appointment nor 1) use the location check
                        // without the quota check.
                        if (!(distance1 == null)) {
                            String str1 = distance1.substring(0, distance1.length() - 2);
                            Log.e("str1", "str1=" + str1);
                            distance2 = Double.parseDouble(str1) * 1000;
                        }
                        // Same missing-location rule as elsewhere: any of the three values absent
                        // or zero gives code "3".
                        if (lat == null || lat.equals("") || Double.parseDouble(lat) == 0 || lng == null || lng.equals("") || Double.parseDouble(lng) == 0 || distance == null || distance.equals("") || Double.parseDouble(distance) == 0) {
                            location_describe = "3";

                            Intent intent = new Intent(getContext(), QuestionActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("qtype", type);
                            intent.putExtra("questionid", questionid);
                            intent.putExtra("task_id", taskId);
                            Log.e("task_id", "task_id=" + taskId);
                            intent.putExtra("title", projectname);
                            intent.putExtra("jsonData", taskData);
                            intent.putExtra("location_describe", location_describe);
                            intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(getContext(), "short_question", "ukey" + taskId, ""));
                            getContext().startActivity(intent);
                        } else {
                            if (distance2 < Double.parseDouble(distance)) {
                                location_describe = "1";

                                Intent intent = new Intent(getContext(), QuestionActivity.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("qtype", type);
                                intent.putExtra("questionid", questionid);
                                intent.putExtra("task_id", taskId);
                                Log.e("task_id", "task_id=" + taskId);
                                intent.putExtra("title", projectname);
                                intent.putExtra("jsonData", taskData);
                                intent.putExtra("location_describe", location_describe);
                                intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(getContext(), "short_question", "ukey" + taskId, ""));
                                getContext().startActivity(intent);
                            } else {

                                // Same forced-open dialog as in the appointment branch, giving
                                // code "2", or "4" when distance1 is null.
                                final SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("请抵达指定地点后，再次打开问卷!")//设置文本
                                        .setConfirmText("就是要打开")//按钮的文字
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {//确定按钮的点击事件
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                                if (distance1 == null) {
                                                    location_describe = "4";
                                                } else {
                                                    location_describe = "2";
                                                }

                                                Intent intent = new Intent(getContext(), QuestionActivity.class);
                                                intent.putExtra("type", 1);
                                                intent.putExtra("qtype", type);
                                                intent.putExtra("questionid", questionid);
                                                intent.putExtra("task_id", taskId);
                                                Log.e("task_id", "task_id=" + taskId);
                                                intent.putExtra("title", projectname);
                                                intent.putExtra("jsonData", taskData);
                                                intent.putExtra("location_describe", location_describe);
                                                intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(getContext(), "short_question", "ukey" + taskId, ""));
                                                getContext().startActivity(intent);
                                                Log.e("location_describe", "location_describe=" + location_describe + "," + distance + "," + distance1 + "," + distance2);
                                            }
                                        })
                                        .setCancelText("确定");
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                        }
                    }
                    // Runs right after a dialog is shown, before the user answers, so on the
                    // warning path it logs the location code left over from an earlier tap.
                    Log.e("location_describe", "location_describe=" + location_describe + "," + distance + "," + distance1 + "," + distance2);
                } else {
                    NewToast.makeText("已点击过执行，请等待五秒再点击执行");
                }
            }
        });
    }

    public String getComplete_short() {
        return complete_short;
    }

    public void setComplete_short(String complete_short) {
    }

    public void setComplete_question(String complete) {
        Log.e("question_num","com1:"+complete);
        // Concatenation keeps the raw text; the label below is written only when both the target
        // and the completed strings are non-empty.
        tvcompleteNumString = "" + complete;
        Log.e("question_num", "tvcompleteNumString3333:" + tvNumString);
        Log.e("question_num", "tvcompleteNumString2222:" + tvcompleteNumString);
        if (!tvNumString.equals("") && !tvcompleteNumString.equals("")) {
            // Shown as "completed/target", e.g. "3/5". If setNum is called after this, the label
            // is not refreshed until setComplete_question runs again.
            tvTargetNum.setText(tvcompleteNumString + "/" + tvNumString);
            Log.e("question_num", tvTargetNum.getText().toString());
        }
    }

    public void setFrom_time(String from_time) {
    }

    public void setTo_time(String to_time) {
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        // setType looks up the per-task flag with this id, so it must be set first.
        this.taskId = taskId;
    }

    public String getTaskData() {
        return taskData;
    }

    public void setTaskData(String taskData) {
        // Passed unchanged to both questionnaire screens as the jsonData extra.
        this.taskData = taskData;
    }

    public void setSite_name(String site_name) {
        tvTitle.setText(site_name);
    }

    public void setPass_num(String pass_num) {
        // Concatenation with "" shows "null" when given null.
        tvPassNum.setText(pass_num + "");
    }

    public void setNum(String num) {
        // Only stored, not displayed; the target/completed label is drawn by setComplete_question.
        tvNumString = "" + num;
        Log.e("question_num", "tvcompleteNumString1111:" + tvNumString);
    }

    public void setAddress(String address) {
        tvLatticeName.setText(address);
    }

    public void setDistance1(String distance1) {
        // The same string is shown to the user and later parsed at tap time by dropping its last
        // two characters and multiplying by 1000.
        tvDistance.setText(distance1);
        this.distance1 = distance1;
    }

    public void setDistance(String distance) {
        // Parsed with Double.parseDouble at tap time; a zero or empty value disables the distance
        // comparison and gives code "3".
        this.distance = distance;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        // A null, empty or zero latitude, like the longitude, is enough to skip the distance
        // comparison.
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
