/*
 * The state number is the index into BUTTONS, so the array order fixes which radio button means
 * which filter. selectedState outlives the RadioGroup, which exists only after onCreate on the
 * first show, so setSelectedState may be called before the dialog is shown.
 */
package cn.com.dranomex.sva.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.event.SetTaskSelectStateEvent;
import de.greenrobot.event.EventBus;

/**
 * Filter for the task list: all tasks (0), tasks in progress (1) or finished ones (2). A choice
 * is sent as SetTaskSelectStateEvent and closes the dialog.
 */
public class TaskSelectDialog extends Dialog {

    private static final int[] BUTTONS = {R.id.task_select_all, R.id.task_select_doing, R.id.task_select_done};

    private RadioGroup group;
    private int selectedState = 0;

    public TaskSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_task_select);
        group = (RadioGroup) findViewById(R.id.task_select_group);
        // check runs before the listener is set, so restoring the saved choice posts no event.
        group.check(BUTTONS[selectedState]);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                for (int state = 0; state < BUTTONS.length; state++) {
                    // Posting only when the state differs means that re-checking the current
                    // button, as setSelectedState does after onCreate, sends no event and does not
                    // close the dialog.
                    if (BUTTONS[state] == checkedId && state != selectedState) {
                        selectedState = state;
                        EventBus.getDefault().post(new SetTaskSelectStateEvent(state));
                        dismiss();
                    }
                }
            }
        });
    }

    /** Marks the filter the list uses now; a state outside 0 to 2 marks "all". */
    public void setSelectedState(int state) {
        selectedState = state >= 0 && state < BUTTONS.length ? state : 0;
        if (group != null) {
            group.check(BUTTONS[selectedState]);
        }
    }
}
