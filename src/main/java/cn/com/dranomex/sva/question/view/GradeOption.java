package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.adapter.QuestionSpinnerAdapter;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;

import java.util.ArrayList;

public class GradeOption extends QuestionOption {
    protected final TextView tvTitle;
    protected final Spinner spValue;
    protected final ArrayList<String> answerList;
    private int limit = 0;
    private int start = 1, end = 5;

    public GradeOption(Option option, ActionManage actionManage, Context context) {
        super(option, actionManage);
        rootView = (RelativeLayout) View.inflate(context, R.layout.question_grade, null);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        spValue = (Spinner) rootView.findViewById(R.id.spValue);
        // Without usable data the defaults apply: grades 1 to 5 with a refuse entry and a limit of
        // 0.
        Object data = option.getOtherData().get("data");
        boolean hiddenRefuse = true;
        // "data" is "start,end,refuseFlag[,limit]"
        if (data != null && !data.toString().isEmpty()) {
            try {
                String[] dataStrs = data.toString().split(",");
                // At least three fields are needed before anything is applied. If start or end
                // fails to parse, the outer catch keeps the defaults for whatever was not yet set,
                // and the refuse flag stays true.
                if (dataStrs.length > 2) {
                    start = Integer.parseInt(dataStrs[0]);
                    end = Integer.parseInt(dataStrs[1]);
                    // Only "1" keeps the refuse entry; any other third field hides it.
                    hiddenRefuse = dataStrs[2].equals("1");
                    try {
                        // The fourth field is optional; when it is absent the index error is
                        // swallowed and the limit stays 0.
                        limit = Integer.parseInt(dataStrs[3]);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
        }
        answerList = new ArrayList<String>();
        // The placeholder always comes first at index 0, so a fresh spinner shows it selected.
        // Example: data "0,10,1" gives the placeholder, 0 through 10, and then the refuse entry,
        // 13 items.
        answerList.add("请打分");
        // If start is greater than end, no grades are added and only the placeholder and possibly
        // the refuse entry remain.
        for (int i = start; i <= end; i++) {
            answerList.add(String.valueOf(i));
        }
        if (hiddenRefuse) {
            answerList.add("拒答");
        }

        spValue.setAdapter(new QuestionSpinnerAdapter(answerList));
        tvTitle.setText(option.getTitle());

    }

    @Override
    protected String getTitno() {
        return null;
    }

    @Override
    protected String getValue() {
        // Returns the placeholder text when nothing has been chosen, which the low-grade check
        // treats as not low.
        return spValue.getSelectedItem().toString();
    }

    @Override
    protected boolean getIsSkip() {
        return false;
    }

    @Override
    protected String getTitle() {
        return tvTitle.getText().toString();
    }

    @Override
    protected String getQid() {
        return option.getQoId();
    }

    @Override
    public void setAnswer(QuestionAnswer answer) {
        if (answer != null) {
            String value = answer.getValue();
            // A stored value is restored only when its title matches this option's title text, so
            // answers are matched by title rather than by position.
            if (value != null && getTitle() != null && getTitle().equals(answer.getTitle())) {
                int index = answerList.indexOf(value);
                // A value missing from the current list gives index -1, which is passed to
                // setSelection unchanged.
                spValue.setSelection(index);
            }
        }
        if (answer != null) {
            answer.setQid(getQid());
        }
    }

    @Override
    protected void setCheck() {

    }
}
