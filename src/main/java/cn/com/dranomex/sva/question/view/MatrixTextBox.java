/*
 * Shows a matrix question whose cells are text fields and validates what was typed. MatrixBox
 * drives the layout. addMatrixItemBefore supplies the container held in matrixLayout, and
 * createMatrixOption builds one MatrixOption per cell from a border code. checkAnswer runs the
 * base check and requires a counted cell in every row group. It then cross-checks four numbers,
 * read from fixed row titles, against each other and against another question's answer, and
 * rewrites the jump actions of two rows.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.DensityUtil;
import cn.com.dranomex.sva.utils.SvaApplication;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class MatrixTextBox extends MatrixBox {
    public MatrixTextBox(Context context) {
        super(context);
    }

    public MatrixTextBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatrixTextBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MatrixTextBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void addMatrixItemBefore(String title, JSONArray config) {
        // Attaches a fresh container under questionContent and stores it in the inherited
        // matrixLayout field, so whatever MatrixBox adds through that field lands inside it.
        LinearLayout radioGroupLayout = (LinearLayout) View.inflate(getContext(), R.layout.question_radio_group, null);
        questionContent.addView(radioGroupLayout);
        matrixLayout = radioGroupLayout;
    }
    /**
     * Skip state shared by every cell through getIsSkip; nothing in this class sets it.
     */
    public boolean flag = false;
    @Override
    protected QuestionOption createMatrixOption(Option option, int border) {
        return new MatrixOption(option, getActionManage(), getContext(), border);
    }

    /**
     * One text cell that keeps TextOption behaviour but replaces its root view with the matrix
     * cell layout and sizing.
     */
    protected class MatrixOption extends TextOption {
        EditText matrixEdit;

        public MatrixOption(Option option, ActionManage actionManage, Context context, int border) {
            super(option, actionManage, context);
            rootView = (RelativeLayout) View.inflate(context, R.layout.question_text_juzhen, null);
            matrixEdit = (EditText) rootView.findViewById(R.id.et_option_extra);
            RelativeLayout.LayoutParams layoutParams;
            // A non-empty width is taken as whole dp and converted to pixels, so 120 becomes
            // dip2px(context, 120), and a non-integer width makes parseInt throw out of the
            // constructor. Height -1 is MATCH_PARENT, and the rule value -1 is
            // RelativeLayout.TRUE.
            if(option.getWidth() != null && !option.getWidth().equals("")){
                layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(MatrixTextBox.this.getContext(),Integer.parseInt(option.getWidth())), -1);
            }else {
                layoutParams = new RelativeLayout.LayoutParams(SvaApplication.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.size_matrrix250), -1);
            }

            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            rootView.setLayoutParams(layoutParams);

            // Codes 1 and 5 both drop the bottom and right edges, 2 drops the bottom and 3 the
            // right. Any other code, 4 and 0 included, keeps the full border.
            if (border == 1) {
                rootView.setBackgroundResource(R.drawable.matrixborder_nobottomandright);
            } else if (border == 2) {
                rootView.setBackgroundResource(R.drawable.matrixborder_nobottom);
            } else if (border == 3) {
                rootView.setBackgroundResource(R.drawable.matrixborder_noright);
            } else if (border == 5) {
                rootView.setBackgroundResource(R.drawable.matrixborder_nobottomandright);
            } else {
                rootView.setBackgroundResource(R.drawable.matrixborder);
            }
            // Runs last so loading sees the replaced rootView and its layout parameters.
            loadData(option);
        }

        @Override
        protected void setCheck() {
            Log.e("textquestion", "setCheck" );
        }

        /**
         * Sets the inherited edflg when the saved answer's value equals this option's number; a
         * non-matching answer leaves edflg unchanged rather than clearing it.
         */
        @Override
        public void setAnswer(QuestionAnswer answer) {
            Log.e("textquestion", "setAnswer" );
            if (option.getNo().equals(answer.getValue())) {
                edflg = true;
            }
        }

        protected void loadData(Option option) {
            Log.e("textquestion", "loadData"+option.getTitle() );
            Log.e("textquestion", "loadData2"+option.getNo() );
            super.loadData(MatrixTextBox.this.getContext());
        }

        @Override
        protected String getTitno() {
            Log.e("textquestion", "getTitno" );
            return null;
        }

        /**
         * Every cell returns the same outer flag, so skipping covers the whole matrix at once.
         */
        @Override
        protected boolean getIsSkip() {
            Log.e("textquestion", "getIsSkip" );
            return MatrixTextBox.this.flag;
        }

        @Override
        protected String getValue() {
            Log.e("textquestion", "getValue" );
            return super.getValue();
        }
    }

    /**
     * Stops at the first QuestionException, in this order: base check, per-group requirement,
     * numeric cross-checks, comparison with another question. Only when all of these pass does it
     * rewrite the action strings of two rows, so calling it changes those options' actions and not
     * just whether the answer is accepted.
     */
    @Override
    public void checkAnswer() throws QuestionException {
        super.checkAnswer();
        String Str1 ="";
        String  Str2="";
        String  Str3="";
        String  Str4="";
        // Becomes 1 once any cell title contains one of the four fixed prompts, and only then do
        // the numeric checks below run.
        int g = 0;
        if (optionViews.size() > 0 && question.isRequired()) {
            if(rows!=null) {
                int a = 0;
                // a is recounted for each inner list of lists, and one list with no counted cell
                // fails the question. Every entry is cast to MatrixOption, so lists must hold only
                // cells from createMatrixOption.
                for (List<QuestionOption> questionOptions : lists) {
                    a = 0;
                    for (QuestionOption qusetions : questionOptions) {

                        MatrixOption matrixOption = (MatrixOption) qusetions;

                        Log.e("questionsssss","qusetionsss.getValue()="+matrixOption.getValue() );
                        // A cell counts when it has a value and a title other than the one
                        // excluded title. A group holding an empty cell and 3 counts one and
                        // passes, while an all-empty group throws.
                        if(qusetions.getValue()!=null&&!qusetions.getValue().equals("")&&
                                qusetions.getTitle()!=null&&!qusetions.getTitle().equals("")&&
                                !qusetions.getTitle().equals("1 基层或生产一线员工")) {
                            a++;
                        }
                        if(qusetions.getValue()!=null&&qusetions.getValue().equals("各层名称")){

                            Log.e("questionsssss","qusetionsss.getTitle()="+matrixOption.getTitle() );
                            if(qusetions.getTitle()==null||!qusetions.getTitle().equals("1 基层或生产一线员工")) {
                                a++;
                            }
                        }
                        Log.e("questionsssss","a="+a );
                        // The number typed for these rows is appended to the row title
                        if(qusetions.getTitle()!=null) {
                            if (qusetions.getTitle().contains("R14您有几个孩子（不包括领养子女）？")) {
                                // Cutting the prompt and ASCII colons leaves the typed number, so
                                // the prompt followed by :4 leaves 4. If several cells contain the
                                // same prompt, the last one wins.
                                Str1 = qusetions.getTitle().replace("R14您有几个孩子（不包括领养子女）？", "").replace(":", "");
                                g=1;
                            }
                            if (qusetions.getTitle().contains("R15包括您在内，目前您家中共有多少人？")) {
                                Str2 = qusetions.getTitle().replace("R15包括您在内，目前您家中共有多少人？", "").replace(":", "");
                                g=1;
                            }
                            if (qusetions.getTitle().contains("R16其中，有固定收入的有多少人？")) {
                                Str3 = qusetions.getTitle().replace("R16其中，有固定收入的有多少人？", "").replace(":", "");
                                g=1;
                            }
                            if (qusetions.getTitle().contains("R19您家中有没有需要他人照料的家庭成员，如老年人、残障人士、病人、婴幼儿等？几人")) {
                                Str4 = qusetions.getTitle().replace("R19您家中有没有需要他人照料的家庭成员，如老年人、残障人士、病人、婴幼儿等？几人", "").replace(":", "");
                                g=1;
                            }
                        }
                    }
                    if (a== 0) {
                        throw new QuestionException("该题目必须填写");
                    }
                }
                // All four strings are parsed once any prompt was seen, so a missing row leaves an
                // empty string that parseInt rejects. R15num 4 with R16num 5, or with R19num 6,
                // fails; R15num 4 with 2 and 2 passes.
                if(g==1) {
                    int R14num;
                    int R15num;
                    try {
                        R14num = Integer.parseInt(Str1);
                        R15num = Integer.parseInt(Str2);
                        int R16num = Integer.parseInt(Str3);
                        int R19num = Integer.parseInt(Str4);
                        if (R15num < R16num) {
                            throw new QuestionException("该题目填写有误");
                        }
                        if (R15num < R19num) {
                            throw new QuestionException("该题目填写有误");
                        }
                    }catch (Exception e){
                        throw new QuestionException("该题目填写有误");
                    }



                    // Finds the question with the fixed qid and compares its answer under the
                    // fixed option title with R15num. A value of 6 against R15num 4 throws with 6
                    // in the message, while 4 against 4 passes.
                    for (int a1 = 0; a1 < examManage.questionViews.size(); a1++) {
                        if (examManage.questionViews.get(a1).getQid().equals("1505369918312")) {
                            Log.e("questionsssss","3" );
                            List<QuestionAnswer> anwers = examManage.questionViews.get(a1).getAnswers();
                            for (QuestionAnswer anwer : anwers) {
                                if (anwer.getTitle().equals("选项1")) {
                                    int c3num = Integer.parseInt(anwer.getValue());
                                    Log.e("questionsssss","c3num:"+c3num);
                                    Log.e("questionsssss","num22:"+R15num);
                                    if(c3num>R15num) {
                                        throw new QuestionException("B1题答案" + c3num + "大于R15题");
                                    }
                                }
                            }
                        }
                    }
                    for (QuestionOption qusetions : optionViews) {
                        MatrixOption matrixOption = (MatrixOption) qusetions;

                        // Only visible cells are rewritten, and matching here is exact equality on
                        // the option's own title, not the contains test used above.
                        if (((MatrixOption) qusetions).rootView.getVisibility()==View.VISIBLE) {
                            Log.e("textquestion", "1");
                            // R14num of 3 or less sets the fixed go- action and anything larger
                            // clears it to an empty string, so 2 sets it and 5 clears it.
                            if (matrixOption.option.getTitle().equals("R14您有几个孩子（不包括领养子女）？")) {
                                if(R14num<=3){
                                    matrixOption.option.setAction("go-1505297889069");
                                }else {
                                    matrixOption.option.setAction("");
                                }
                            }
                            if (matrixOption.option.getTitle().equals("R15包括您在内，目前您家中共有多少人？")) {
                                // This branch compares R15num against 10.
                                if(R15num<=10){
                                    matrixOption.option.setAction("go-1505297889069");
                                }else {
                                    matrixOption.option.setAction("");
                                }
                            }
                        }
                        }

                    }
                }


        }
}
}
