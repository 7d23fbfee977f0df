/*
 * Builds a task entry form whose project and channel pickers open as popup lists. init fills the
 * time and user fields and builds 20 projects with 10 channels each. It then wires both spinner
 * views to showPopup with a type code: 1 for project, 2 for channel. The shared item listener uses
 * that code to apply a choice. Picking a project fills the supervisor, phone and brokerage fields
 * and sets channelBeans, which the channel picker needs before it will open.
 */
package cn.com.dranomex.sva.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.ChannelBean;
import cn.com.dranomex.sva.bean.ProjectBean;
import cn.com.dranomex.sva.bean.TaskBean;
import cn.com.dranomex.sva.utils.IDropdownItemClickListener;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.SpinnerPopupWindow;
import cn.com.dranomex.sva.utils.Tools;
import cn.com.dranomex.sva.view.SavSpinnerView;
import cn.com.dranomex.sva.view.SavTextView;
import cn.com.dranomex.sva.view.TitleBarView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class TaskAddActivity extends BaseActivity {

    @ViewInject(R.id.title_bar)
    private TitleBarView titleBarView;

    @ViewInject(R.id.task_username)
    private SavTextView savUserName;
    @ViewInject(R.id.task_userno)
    private SavTextView savUserNo;
    @ViewInject(R.id.task_time)
    private SavTextView savTime;
    @ViewInject(R.id.task_project)
    private SavSpinnerView savProject;
    @ViewInject(R.id.task_supervisor)
    private SavTextView savSupervisor;
    @ViewInject(R.id.task_supervisor_tel)
    private SavTextView savSupervisorTel;
    @ViewInject(R.id.task_channel)
    private SavSpinnerView savChannel;
    @ViewInject(R.id.task_address)
    private SavTextView savAddress;
    @ViewInject(R.id.task_brokerage)
    private SavTextView savBrokerage;

    /**
     * projectBeans is built in init. channelBeans stays null until a project is picked, then
     * refers to that project's channel list.
     */
    private List<ProjectBean> projectBeans;
    private List<ChannelBean> channelBeans;

    private ProjectBean projectBean;
    private ChannelBean channelBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_add);
        ViewUtils.inject(this);
        titleBarView.setActivity(this);
        init();
    }

    private void init() {

        savTime.setContent(Tools.getDateFormat());

        savUserName.setContent("小王");
        savUserNo.setContent("110");
        projectBeans = new ArrayList<>();

        // Names are suffixed with the loop indexes: project 3 is "项目名称3", and its channel j=7
        // concatenates both indexes into "网点37". Brokerage is "100" for every project.
        for (int i = 0; i < 20; i++) {
            ProjectBean projectSpBean = new ProjectBean();
            projectSpBean.setName("" + "项目名称" + i);
            projectSpBean.setAddress("" + "地址" + i);
            projectSpBean.setBrokerage("" + 100);
            projectSpBean.setSupervisor("" + "督导" + i);
            projectSpBean.setSupervisorTel("" + "1550111111" + i);

            List<ChannelBean> channelSpBeans = new ArrayList<>();
            for (int j = 0; j < 10; j++) {
                ChannelBean channelSpannerBean = new ChannelBean();
                channelSpannerBean.setName("" + "网点" + i + j);
                channelSpannerBean.setAddress("" + "地址" + i + j);
                channelSpBeans.add(channelSpannerBean);
            }
            projectSpBean.setChannelBeans(channelSpBeans);

            projectBeans.add(projectSpBean);
        }

        // The spinner texts are set directly and nothing counts as selected yet, so channelBeans
        // stays null until a project is chosen.
        savProject.getSpinner().setText("项目名称" + 0);
        savChannel.getSpinner().setText("网站" + 0 + 1);


        savProject.getSpinner().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v, projectBeans, 1);
            }
        });

        savChannel.getSpinner().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel popup is refused with a toast until a project choice has filled
                // channelBeans.
                if (channelBeans == null || channelBeans.size() == 0) {
                    NewToast.makeText(getApplicationContext(), "请先选择项目");
                    return;
                }
                showPopup(v, channelBeans, 2);
            }
        });


    }

    /**
     * 弹出popup
     *
     * @param v
     * @param dropdownList
     * @param type
     */
    private void showPopup(View v, List<?> dropdownList, int type) {
        // type is passed to the popup and returned in onItemClick, so one listener can tell which
        // spinner the choice belongs to.
        SpinnerPopupWindow popupWindow = new SpinnerPopupWindow(this, dropdownList, type);

        int[] location = new int[2];
        // 获取这个View的绝对位置信息
        // v表示原先的View，就是点击哪个View的时候，弹出选项，或者是哪个edittext，拉出建议栏
        v.getLocationInWindow(location);
        // 在Y上把这个View的高度加上去，确保弹出列表不会盖在文本框上
        location[1] += v.getHeight();
        // 显示，同时为ListPop设置宽度为v的宽度
        popupWindow.showAt(location, v.getWidth(), v.getHeight());
        popupWindow.setItemClickListener(iDropdownItemClickListener);
    }


    private IDropdownItemClickListener iDropdownItemClickListener = new IDropdownItemClickListener() {

        @Override
        public void onItemClick(String address, int position, int type) {

            // For type 1, position indexes projectBeans directly, so the popup list must keep the
            // same order as projectBeans (0 to 19).
            if (1 == type) {
                savProject.getSpinner().setText(address);
                projectBean = projectBeans.get(position);
                savSupervisor.setContent(projectBean.getSupervisor());
                savSupervisorTel.setContent(projectBean.getSupervisorTel());
                savBrokerage.setContent(projectBean.getBrokerage());
                // Switching the project repoints channelBeans to the new project's list, and the
                // channel spinner text is reset from that list's first entry.
                channelBeans = projectBean.getChannelBeans();
                savChannel.getSpinner().setText("" + channelBeans.get(0));
            } else if (2 == type) {
                // For a channel pick only the spinner text changes; channelBean and the address
                // field keep their previous values.
                savChannel.getSpinner().setText(address);
            }
        }
    };

    /**
     * Does the same project update as type 1 in the popup listener, but leaves the channel spinner
     * text alone.
     */
    private AdapterView.OnItemSelectedListener projectSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            projectBean = projectBeans.get(i);
            savSupervisor.setContent(projectBean.getSupervisor());
            savSupervisorTel.setContent(projectBean.getSupervisorTel());
            savBrokerage.setContent(projectBean.getBrokerage());
            channelBeans = projectBean.getChannelBeans();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Takes channelBean by index from the current channelBeans and shows its address, so a project
     * must be chosen first.
     */
    private AdapterView.OnItemSelectedListener channelSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            channelBean = channelBeans.get(i);
            savAddress.setContent(channelBean.getAddress());
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };


    /**
     * Returns a new TaskBean; none of the form values are copied into it.
     */
    private TaskBean getTaskBean() {
        return new TaskBean();
    }
}
