/*
 * Edits three on/off settings kept in the "dy" shared preferences: location, photo file and photo
 * precision. It also offers a button that restores removed unuploaded answers. onCreate injects
 * the views, attaches one click listener to the rows and the save button, then setToBoo copies the
 * stored values into the checkboxes. Tapping a row only flips its checkbox. Nothing is written
 * until save, which stores all three checkbox states at once, so leaving without saving discards
 * the changes.
 */
package cn.com.dranomex.sva.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.dao.AnswerDao;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

public class PersonalSetActivity extends BaseActivity {
    /**
     * The application's base context, used only to build the AnswerDao.
     */
    private Context context;

    @ViewInject(R.id.save_personalset_button)
    private Button save_button;
    @ViewInject(R.id.location_set)
    private AutoRelativeLayout location_set;//定位
    @ViewInject(R.id.location_set_check)
    private CheckBox location_set_check;
    @ViewInject(R.id.location_set_text)
    private TextView location_set_text;
    @ViewInject(R.id.location_recover)
    private AutoRelativeLayout location_recover;//恢复
    @ViewInject(R.id.location_recover_text)
    private TextView loaction_recover_text;
    @ViewInject(R.id.photo_file_set)
    private AutoRelativeLayout photo_file_set;
    @ViewInject(R.id.photo_file_set_check)
    private CheckBox photo_file_set_check;
    @ViewInject(R.id.photo_file_set_text)
    private TextView photo_file_set_text;
    @ViewInject(R.id.photo_precision_set)
    private AutoRelativeLayout photo_precision_set;
    @ViewInject(R.id.photo_precision_set_check)
    private CheckBox photo_precision_set_check;
    @ViewInject(R.id.photo_precision_set_text)
    private TextView photo_precision_set_text;

    /**
     * setToBoo fills these from preferences. The save path reads the checkboxes instead, so these
     * fields are not updated after a change.
     */
    boolean location_set_boolean = false;
    boolean photo_file_set_boolean = false;
    boolean photo_precision_set_boolean = false;
    private AnswerDao answerDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_set);
        ViewUtils.inject(this);

        location_set.setOnClickListener(onClickListener);
        location_set_check.setOnClickListener(onClickListener);
        location_recover.setOnClickListener(onClickListener);
        photo_file_set.setOnClickListener(onClickListener);
        photo_precision_set.setOnClickListener(onClickListener);
        save_button.setOnClickListener(onClickListener);

        context = SvaApplication.getInstance().getBaseContext();
        answerDao = new AnswerDao(context);

        // Runs last, so the checkboxes show the stored values before any click can arrive.
        setToBoo();

    }

    public void setToBoo(){

        // Missing keys default to false for location and photo file but to true for photo
        // precision. On a fresh install, precision shows checked and the other two unchecked.
        location_set_boolean = (Boolean) SharedPreferenceUtil.getData(this, "dy", "PersonalSetLocationBoo", false);
        if (location_set_boolean) {
            location_set_check.setChecked(true);
        } else {
            location_set_check.setChecked(false);
        }
        // Reads the preference a second time, only for the log line.
        Log.e("examJson", "1"+(Boolean) SharedPreferenceUtil.getData(this, "dy", "PersonalSetLocationBoo", false));

        photo_file_set_boolean = (Boolean) SharedPreferenceUtil.getData(this, "dy", "PersonalSetPhotoFile", false);
        if (photo_file_set_boolean) {
            photo_file_set_check.setChecked(true);
        } else {
            photo_file_set_check.setChecked(false);
        }
        Log.e("examJson", "2"+(Boolean) SharedPreferenceUtil.getData(this, "dy", "PersonalSetPhotoFile", false));

        photo_precision_set_boolean = (Boolean) SharedPreferenceUtil.getData(this, "dy", "PersonalSetPhotoPrecision", true);
        if (photo_precision_set_boolean) {
            photo_precision_set_check.setChecked(true);
        } else {
            photo_precision_set_check.setChecked(false);
        }
        Log.e("examJson", "3"+(Boolean) SharedPreferenceUtil.getData(this, "dy", "PersonalSetPhotoPrecision", true));
    }

    /**
     * Five views share this listener. location_set_check is registered too but has no case below,
     * so tapping the box itself toggles it only through the CheckBox's own click handling.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {


                // Writes each checkbox's current state to its key, then shows the 保存成功 toast. For
                // example, an unchecked precision box stores false under
                // PersonalSetPhotoPrecision.
                case R.id.save_personalset_button:
                    if (photo_file_set_check.isChecked()) {
                        SharedPreferenceUtil.saveData(PersonalSetActivity.this, "dy", "PersonalSetPhotoFile", true);
                    } else {
                        SharedPreferenceUtil.saveData(PersonalSetActivity.this, "dy", "PersonalSetPhotoFile", false);
                    }
                    if (photo_precision_set_check.isChecked()) {
                        SharedPreferenceUtil.saveData(PersonalSetActivity.this, "dy", "PersonalSetPhotoPrecision", true);
                    } else {
                        SharedPreferenceUtil.saveData(PersonalSetActivity.this, "dy", "PersonalSetPhotoPrecision", false);
                    }
                    if (location_set_check.isChecked()) {
                        SharedPreferenceUtil.saveData(PersonalSetActivity.this, "dy", "PersonalSetLocationBoo", true);
                    } else {
                        SharedPreferenceUtil.saveData(PersonalSetActivity.this, "dy", "PersonalSetLocationBoo", false);
                    }
                    NewToast.makeText("保存成功");
                    break;

                // A row tap inverts its checkbox. The preference stays unchanged until save is
                // pressed.
                case R.id.location_set:
                    if (location_set_check.isChecked()) {
                        location_set_check.setChecked(false);
                    } else {
                        location_set_check.setChecked(true);
                    }
                    break;

                case R.id.location_recover:
                    // 将被移除的未上传答卷恢复为未上传状态
                    try {
                        // Each answer returned here gets state 1 and is deselected, then saved one
                        // at a time.
                        List<AnswerBean> removeList = answerDao.findRemoveUnUpload();
                        Log.e("uploadAnswer", "removeList:" + removeList.toString());
                        for (AnswerBean answerBean : removeList) {
                            answerBean.setState(1);
                            answerBean.setSelected(false);
                            answerBean.save();
                        }
                        new SweetAlertDialog(PersonalSetActivity.this, SweetAlertDialog.SUCCESS_TYPE).setTitleText("恢复成功").setConfirmText("确定").show();
                    } catch (Exception e) {
                        new SweetAlertDialog(PersonalSetActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("恢复失败").setConfirmText("确定").show();
                    }
                    break;

                // The photo rows work like the location row: a tap flips the checkbox and persists
                // nothing until save.
                case R.id.photo_file_set:
                    if (photo_file_set_check.isChecked()) {
                        photo_file_set_check.setChecked(false);
                    } else {
                        photo_file_set_check.setChecked(true);
                    }
                    break;
                case R.id.photo_precision_set:
                    if (photo_precision_set_check.isChecked()) {
                        photo_precision_set_check.setChecked(false);
                    } else {
                        photo_precision_set_check.setChecked(true);
                    }
                    break;
            }
        }
    };
}
