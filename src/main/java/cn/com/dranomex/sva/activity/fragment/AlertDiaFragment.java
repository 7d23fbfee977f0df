/*
 * A dialog fragment with a round image and two text buttons, which reports clicks through
 * ConfirmListener. onCreateView reads the "content" and "flag" arguments, inflates the layout,
 * strips the title and background, and then wires the clicks and fills the views. The image is
 * loaded with Glide through GlideCircleTransform, using the context captured in onAttach. Clicks
 * before setOnConfirmListener, or with no listener, do nothing.
 */
package cn.com.dranomex.sva.activity.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;

public class AlertDiaFragment extends DialogFragment implements View.OnClickListener {
    private View view;
    private TextView fag_tv1, fag_tv2, fag_tv;
    private ImageView fag_iv_avat;
    private String content;
    /**
     * A value of 1 relabels the two buttons. Any other value keeps the labels from the layout.
     */
    private int flag;

    /**
     * fag_tv1 calls onConfirmComplete1 and fag_tv2 calls onConfirmComplete2. onClick does not
     * dismiss the dialog.
     */
    public interface ConfirmListener{
        /**
         * confirmed ok
         */
        public void onConfirmComplete1();
        /**
         * confirmed cancel
         */
        public void onConfirmComplete2();

    }

    private Context context;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for GlideCircleTransform in initContent.
        this.context = activity;
    }

    private ConfirmListener confirmListener;
    public void setOnConfirmListener(ConfirmListener confirmListener){
        this.confirmListener = confirmListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, content stays null and flag stays 0, so no image is loaded and the
        // default labels remain.
        if(bundle!=null) {
            content = bundle.getString("content");
            flag=bundle.getInt("flag",0);
        }
        view = inflater.inflate(R.layout.fragment_alertdia,
                container, false);
        // Removes the dialog's title bar. This is done here because a window feature must be
        // requested before the dialog's content is set, and DialogFragment sets the content only
        // after this view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background, so only the inflated layout's own drawing is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        fag_tv1 = (TextView) view.findViewById(R.id.fag_tv1);
        fag_tv2 = (TextView) view.findViewById(R.id.fag_tv2);
        fag_tv = (TextView) view.findViewById(R.id.fag_tv);
        fag_iv_avat = (ImageView) view.findViewById(R.id.fag_iv_avat);
        initEvent();
        initContent();
        return view;
    }

    private void initEvent() {
        fag_tv1.setOnClickListener(this);
        fag_tv2.setOnClickListener(this);
    }

    private void initContent() {
        // A null or empty content skips loading, leaving whatever the layout gives the ImageView.
        if(content!=null&&!content.equals("")){

            Glide.with(getActivity())
                    .load(content)
                    .transform(new GlideCircleTransform(context))
                    .into(fag_iv_avat);
        }
        // Fixed labels used only when flag is 1.
        if(flag==1){
            fag_tv1.setText("确定");
            fag_tv2.setText("取消");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fag_tv1:
                if(confirmListener!=null){
                    confirmListener.onConfirmComplete1();
                }
                break;
            case R.id.fag_tv2:
                if(confirmListener!=null){
                    confirmListener.onConfirmComplete2();
                }
                break;
        }
    }
}
