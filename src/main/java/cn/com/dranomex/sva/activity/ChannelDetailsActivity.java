/*
 * Shows one site's fields read-only. It parses the JSON string from the channel extra, as sent by
 * ChannelActivity, into a ChannelBean and copies each field into its labelled row.
 */
package cn.com.dranomex.sva.activity;

import android.os.Bundle;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.ChannelBean;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.view.SavShowView;
import cn.com.dranomex.sva.view.TitleBarView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ChannelDetailsActivity extends BaseActivity {
    @ViewInject(R.id.channel_title)
    private SavShowView svTitle;
    @ViewInject(R.id.channel_no)
    private SavShowView svNo;
    @ViewInject(R.id.channel_address)
    private SavShowView svAddress;
    @ViewInject(R.id.channel_province)
    private SavShowView svProvince;
    @ViewInject(R.id.channel_city)
    private SavShowView svCity;
    @ViewInject(R.id.channel_town)
    private SavShowView svTown;
    @ViewInject(R.id.channel_type)
    private SavShowView svType;
    @ViewInject(R.id.channel_from)
    private SavShowView svFrom;
    @ViewInject(R.id.title_bar)
    private TitleBarView titleBarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_info);
        ViewUtils.inject(this);
        titleBarView.setActivity(this);
        // The channel extra must be present and must parse to a ChannelBean, because loadData
        // reads from the result directly.
        loadData(JSON.parseObject(getIntent().getStringExtra("channel"), ChannelBean.class));
    }

    //填充数据
    private void loadData(ChannelBean channel){
       svTitle.setContent(channel.getName());
       svNo.setContent(channel.getCode());
       svAddress.setContent(channel.getAddress());
       svProvince.setContent(channel.getProvince());
       svCity.setContent(channel.getCity());
       svTown.setContent(channel.getTown());
       svType.setContent(channel.getStype());
        // Unlike the rows above, this row takes the logged-in user's company name from the
        // application singleton, not from the channel.
        svFrom.setContent(SvaApplication.getInstance().getLoginUser().getCompanyName());
    }
}
