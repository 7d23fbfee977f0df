/*
 * Shows the upload manager's in-progress list with the submit button relabelled, and redraws the
 * list on every AnswerUploadingEvent.
 */
package cn.com.dranomex.sva.activity.fragment;

import cn.com.dranomex.sva.event.AnswerUploadingEvent;

public class UploadingFragment extends UploadFragment {
    @Override
    protected void init() {
        // Set before super.init() so the list is already in place when the base initialisation
        // runs.
        answerBeanList = uploadManager.getUploadingList();
        super.init();
        btnSubmit.setText("取消上传");
    }

    @Override
    public void onSubmitClick() {
        super.onSubmitClick();
        selectBeanList.clear();
    }

    public void onEventMainThread(AnswerUploadingEvent event) {
        adapter.notifyDataSetChanged();
    }

}
