/*
 * Builds the view for one survey question. createQuestionView stores its arguments in fields, then
 * maps the question's type id to a QuestionBoxView subclass through getQuestionBoxView. After that
 * it attaches the ExamManage and loads the question into the view. The mutex list and the kind
 * string go only to the view types whose constructors take them. Any exception during creation,
 * attaching or loading is caught, and an UnKonwBox is returned in place of the failed view.
 */
package cn.com.dranomex.sva.question;

import android.content.Context;
import android.util.Log;

import cn.com.dranomex.sva.bean.MutexBean;
import cn.com.dranomex.sva.question.view.AllCityBox;
import cn.com.dranomex.sva.question.view.AllCityBox2;
import cn.com.dranomex.sva.question.view.AllTextBox;
import cn.com.dranomex.sva.question.view.AudioApiBox;
import cn.com.dranomex.sva.question.view.BankCardBox;
import cn.com.dranomex.sva.question.view.CascadeBox;
import cn.com.dranomex.sva.question.view.CheckBox;
import cn.com.dranomex.sva.question.view.CheckPhotoBox;
import cn.com.dranomex.sva.question.view.ChooseLocationBox;
import cn.com.dranomex.sva.question.view.ContactTextBox;
import cn.com.dranomex.sva.question.view.FileUploadBox;
import cn.com.dranomex.sva.question.view.GradeBoxNew;
import cn.com.dranomex.sva.question.view.GradeOnlyBox;
import cn.com.dranomex.sva.question.view.HybridBox;
import cn.com.dranomex.sva.question.view.IdCardBox;
import cn.com.dranomex.sva.question.view.InfoBox;
import cn.com.dranomex.sva.question.view.LocationBox;
import cn.com.dranomex.sva.question.view.LocationDegreeBox;
import cn.com.dranomex.sva.question.view.MatrixCheckBox;
import cn.com.dranomex.sva.question.view.MatrixRadioBox;
import cn.com.dranomex.sva.question.view.MatrixTextBox;
import cn.com.dranomex.sva.question.view.OrderBox;
import cn.com.dranomex.sva.question.view.PhotoAllGridBox;
import cn.com.dranomex.sva.question.view.PhotoBox;
import cn.com.dranomex.sva.question.view.QuestionBoxView;
import cn.com.dranomex.sva.question.view.RadioBox;
import cn.com.dranomex.sva.question.view.RadioBoxTest;
import cn.com.dranomex.sva.question.view.RecordTestBox;
import cn.com.dranomex.sva.question.view.SignatureTestBox;
import cn.com.dranomex.sva.question.view.TextBox;
import cn.com.dranomex.sva.question.view.UnKonwBox;
import cn.com.dranomex.sva.question.view.VideoBox;
import cn.com.dranomex.sva.question.vo.Question;

import java.util.ArrayList;
import java.util.List;

public class QuestionFactory {


    /**
     * Set by each createQuestionView call; supplies the activity used as every view's context.
     */
    private ExamManage mexamManage;
    private Question mquestion;
    /**
     * Handed to the q_radio, q_yes_no, q_check and q_check_photo views. It starts empty and is
     * replaced by the list passed to createQuestionView, so getQuestionBoxView sees the caller's
     * list only after that assignment.
     */
    private List<MutexBean> mutexBeanaccumlist=new ArrayList<>();


    public QuestionFactory() {

    }

    /**
     * 创建问题视图
     *
     * @param question 问题
     * @return 返回问题视图
     */

    public QuestionBoxView createQuestionView(Question question, ExamManage examManage, List<MutexBean>  mutexBeanaccumlist,String kind) {
        // Fields are assigned before the view is built because getQuestionBoxView reads
        // mutexBeanaccumlist from the field, not from a parameter.
        this.mutexBeanaccumlist = mutexBeanaccumlist;
        this.mexamManage = examManage;
        this.mquestion = question;
        try {
            // The context comes from examManage.getActivity(); kind is forwarded so that some
            // types can build their dedu variant.
            QuestionBoxView questionBoxView = getQuestionBoxView(question.getqTypeId(), mexamManage.getActivity(),kind);
            questionBoxView.setExamManage(examManage);
            questionBoxView.loadData(question);
            return questionBoxView;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("斗破苍穹++抛出异常" + e.getMessage());
            // This fallback UnKonwBox gets neither setExamManage nor loadData, unlike the one
            // built by the default case, which goes through both.
            return new UnKonwBox(examManage.getActivity());
        }
    }


    /**
     * 获取问题视图
     *
     * @param qTypeId 问题类型
     * @param context 上下文
     * @return 返回问题视图
     */
    protected QuestionBoxView getQuestionBoxView(String qTypeId, Context context,String kind) {
        // Maps qTypeId to a new view by exact, case-sensitive string match; each call constructs a
        // fresh view and nothing is cached.
        QuestionBoxView questionView;
        Log.e("question_show_relate", "type:" + qTypeId);
        // A null qTypeId makes this switch throw NullPointerException, which createQuestionView
        // catches.
        switch (qTypeId) {
            case "q_radio"://多选一
                // kind is compared only for q_radio, q_text_some, q_text and q_photo; the value
                // dedu selects the constructor that takes kind, and any other value selects the
                // plain one. Example: q_photo with kind dedu builds new PhotoBox(context, "dedu").
                if (kind.equals("dedu")){
                    // Both q_radio branches build RadioBoxTest; only the extra kind argument
                    // differs.
                    questionView = new RadioBoxTest(context,mutexBeanaccumlist,kind);
                }else {
                    questionView = new RadioBoxTest(context,mutexBeanaccumlist);
                }
                break;
            case "q_yes_no":
                // q_yes_no also gets the mutex list but builds RadioBox, with no kind variant.
                questionView = new RadioBox(context,mutexBeanaccumlist);
                break;
            case "q_text_some"://多填一
                if (kind.equals("dedu")){
                    questionView = new TextBox(context, kind);
                }else{
                    questionView = new TextBox(context);
                }
                break;
            case "q_text"://全填
                if (kind.equals("dedu")){
                    questionView = new AllTextBox(context, kind);
                }else {
                    questionView = new AllTextBox(context);
                }
                break;
            case "q_text_radio_mix":

                questionView = new HybridBox(context);
                break;
            case "q_text_contact":
                questionView = new ContactTextBox(context);

                break;
            case "q_info":
                questionView = new InfoBox(context);

                break;
            case "q_check":
                // q_check and q_check_photo are the remaining two of the four types that receive
                // the mutex list.
                questionView = new CheckBox(context,mutexBeanaccumlist);
                break;
            case "q_check_photo":
                questionView = new CheckPhotoBox(context,mutexBeanaccumlist);
                break;
            case "q_photo":
                if (kind.equals("dedu")){
                    questionView = new PhotoBox(context, kind);
                }else {
                    questionView = new PhotoBox(context);
                }

                break;
            case "q_photos":

                questionView = new PhotoAllGridBox(context);

                break;
            case "q_identity_scan":
                questionView = new IdCardBox(context);
                break;
            case "q_bank_scan":
                questionView = new BankCardBox(context);
                break;
            case "q_sign":
                questionView = new SignatureTestBox(context);
                break;
            case "q_location":

                questionView = new LocationBox(context);

                break;
            case "q_location_special":

                questionView = new LocationDegreeBox(context);
                break;
            case "q_map":
                questionView = new ChooseLocationBox(context);
                break;
            case "q_grade":
                questionView = new GradeBoxNew(context);
                break;
            case "q_video":
                questionView = new VideoBox(context);
                break;
            case "q_matrix_checkbox":
                questionView = new MatrixCheckBox(context);
                break;
            case "q_matrix_text":
                questionView = new MatrixTextBox(context);
                break;
            case "q_matrix_radio":
                questionView = new MatrixRadioBox(context);

                break;
            case "q_condition":
                questionView = new GradeOnlyBox(context);

                break;
            case "q_file_upload":
                questionView = new FileUploadBox(context);

                break;
            case "q_audio":
                questionView = new RecordTestBox(context);
                break;
            case "q_audio_text":
                questionView = new AudioApiBox(context);
                break;
            case "q_city":
                questionView = new AllCityBox(context);
                break;
            case "q_city2":
                questionView = new AllCityBox2(context);
                break;
            case "q_cascade":
                questionView = new CascadeBox(context);
                break;
            case "q_order":
                questionView = new OrderBox(context);
                break;
            // Unrecognised type ids fall back to UnKonwBox, which createQuestionView still wires
            // to the manager and loads with the question.
            default:
                questionView = new UnKonwBox(context);
        }

        return questionView;
    }
}
