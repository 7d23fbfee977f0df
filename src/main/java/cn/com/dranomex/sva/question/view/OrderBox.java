/*
 * Implements an ordering question. Each option is shown as a tappable label, and tapping it opens
 * a dialog of position numbers for swapping with another position. Each new OrderOption appends an
 * OrderEntity to orderEntityList1, keeping that list index-aligned with the option views. loadData
 * and getOptionSize copy the visible entries into orderEntityList, which holds the current order,
 * and give each visible option its 1-based position n. Each option's value is read from
 * orderEntityList at its position, and a listener on ExamManage resets labels and fl so the next
 * tap rebuilds the order.
 */
package cn.com.dranomex.sva.question.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.OrderEntity;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.ExamManage;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;

import java.util.ArrayList;
import java.util.List;

public class OrderBox extends QuestionBoxView {

    /**
     * Current order, where entry k is the item at visible position k+1. It shares entity objects
     * with orderEntityList1, so the setAnswer and setNo calls made during rebuilds change those
     * too.
     */
    private List<OrderEntity> orderEntityList = new ArrayList<>();
    /**
     * Holds one entity per created option, appended in the constructor, so index i matches
     * getOptionViews index i; the rebuild loops rely on that.
     */
    private List<OrderEntity> orderEntityList1 = new ArrayList<>();
    /**
     * Comma-led titles of the visible options at the previous load, such as ,A,C; a different
     * visible set at the next load resets the order.
     */
    private String optionstring = "";
    /**
     * Visible options in display order, indexed by position minus one in the swap dialog.
     */
    private List<QuestionOption> questionOptionList = new ArrayList<>();
    public OrderBox(Context context) {
        super(context);
    }

    public OrderBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OrderBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    private String no;
    /**
     * Dialog labels 1 to the number of visible options.
     */
    private String[] mItems;
    @Override
    public void loadData(Question question, List<QuestionAnswer> answers) {
        super.loadData(question, answers);
        Log.e("orderBoxView","questionqid="+question.getQid());
        Log.e("orderBoxView","questionno="+question.getNo());
        Log.e("orderBoxView","question="+question.toString());

        no = question.getNo();
        for (Option option : question.getOptions()) {
            addOption(createOption(option));
        }
        List<QuestionOption> questionOptions = getOptionViews();
        String string = "";
        // Filled only on the first load; later loads keep the earlier value to compare against.
        if(optionstring==null||optionstring.equals("")) {
            Log.e("OrderBox", "OrderBox333");
            for(int i=0;i<questionOptions.size();i++){
                if(questionOptions.get(i).getView().getVisibility()==View.VISIBLE) {
                    optionstring += "," + questionOptions.get(i).getTitle();
                }
            }
        }
        Log.e("orderBoxView","optionstring"+optionstring);
        int mSize = 0;
        questionOptionList.clear();
        for(int i=0;i<questionOptions.size();i++){
            if(questionOptions.get(i).getView().getVisibility()==View.VISIBLE) {
                mSize++;
                string += "," + questionOptions.get(i).getTitle();
                questionOptionList.add(questionOptions.get(i));
            }
        }
        Log.e("OrderBox","questionOptionList=="+questionOptionList.size());
        Log.e("OrderBox","OrderBox11=="+optionstring+string);
        // When visibility has changed since the last load, such as ,A,B,C before and ,A,C now, the
        // order is dropped and every label goes back to its own title, so the rebuild below starts
        // from scratch.
        if(!string.equals(optionstring)) {
            Log.e("OrderBox", "OrderBox22==");
            orderEntityList.clear();
            for (int i = 0; i < questionOptions.size(); i++) {
                ((OrderOption) questionOptions.get(i)).setTitle();
            }
            optionstring = string;
        }

        Log.e("OrderBox","OrderBox");
        mItems = new String[mSize];
        int m=0;
        for(int i=0;i<questionOptions.size();i++){
            if(questionOptions.get(i).getView().getVisibility()==View.VISIBLE) {
                // The index m is evaluated before ++m, so this writes mItems[0] = 1, mItems[1] =
                // 2, and so on.
                mItems[m] = String.valueOf(++m);
            }
        }
        // Rebuilds only when no order exists. With options A, B, C and B hidden, orderEntityList
        // becomes [A, C] with answers and numbers 1 and 2, A gets n 1 and C gets n 2.
        if(orderEntityList.size()<1) {
            int a = 0;
            for (int i = 0; i < questionOptions.size(); i++) {
                if (questionOptions.get(i).getView().getVisibility() == View.VISIBLE) {
                    if (!orderEntityList.contains(orderEntityList1.get(i))) {
                        orderEntityList.add(orderEntityList1.get(i));
                        orderEntityList.get(a).setAnswer(String.valueOf(a+1));
                        orderEntityList.get(a).setNo(String.valueOf(a+1));
                    }
                    ((OrderOption) questionOptions.get(i)).setN(++a);
                }
            }
        }
        Log.e("orderBoxView","orderEntityList="+orderEntityList.size());
        Log.e("OrderBox","OrderBox");
        // Registered on every load. When moving on, an OrderBox gets its visible labels reset to
        // their own titles, and fl is set to 0 on whatever view is passed in, so the next tap in
        // that box discards its order.
        examManage.setOnNextListener2(new ExamManage.NextListener2() {
            @Override
          public void OnNextListener2(QuestionBoxView questionBoxView) {
             Log.e("orderBoxView","questionno2="+questionBoxView.question.getNo());
             Log.e("orderBoxView","questionno2="+examManage.getQuestionViews().size());
                        // The class name is compared exactly, so subclasses of OrderBox are not
                        // matched.
                        if(questionBoxView!=null&&questionBoxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.OrderBox")) {

                            List<QuestionOption> questionOptions = questionBoxView.getOptionViews();
                            Log.e("orderBoxView", "questionOptions=" + questionOptions.size());
                            for (QuestionOption questionOption : questionOptions) {
                                if (questionOption.getView().getVisibility() == View.VISIBLE) {
                                    Log.e("orderBoxView", "option.getTitle()=" + questionOption.getTitle());
                                    ((OrderOption) questionOption).setTitle();
                                }
                            }
                        }

             questionBoxView.fl = 0;
            }
        });
    }

    /**
     * Runs on every tap before the dialog opens and refreshes questionOptionList and mItems from
     * current visibility. When fl is 0 it throws the order away and rebuilds it as loadData does,
     * then increments fl so later taps keep the swaps made since.
     */
    public void getOptionSize(){
        int a = 0;
        List<QuestionOption> questionOptions = getOptionViews();
        int mSize = 0;
        questionOptionList.clear();
        for(QuestionOption optionp:questionOptions){
            if(optionp.getView().getVisibility()==View.VISIBLE) {
                mSize++;
                questionOptionList.add(optionp);
            }
        }
        mItems = new String[mSize];
        int m=0;
        for(QuestionOption optionp:questionOptions){
            if(optionp.getView().getVisibility()==View.VISIBLE) {
                mItems[m] = String.valueOf(++m);
            }
        }
        if(fl==0){
            orderEntityList.clear();
        }
        if(orderEntityList.size()<1) {
            for (int i = 0; i < questionOptions.size(); i++) {
                if (questionOptions.get(i).getView().getVisibility() == View.VISIBLE) {
                    if (!orderEntityList.contains(orderEntityList1.get(i))) {
                        orderEntityList.add(orderEntityList1.get(i));
                        orderEntityList.get(a).setAnswer(String.valueOf(a+1));
                        orderEntityList.get(a).setNo(String.valueOf(a+1));
                    }
                    ((OrderOption) questionOptions.get(i)).setN(++a);
                }
            }
            fl++;

        }
        Log.e("orderBoxView","questionOptions="+questionOptions.size());
        Log.e("orderBoxView","no="+no);
        Log.e("orderBoxView","orderEntityList="+orderEntityList.size());

    }
    @Override
    protected void initAfter() {
        super.initAfter();
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new OrderOption(option, getActionManage());
    }
    //跳答标志
    public boolean flag=false;

    /**
     * One item of the ordering question; n is its 1-based position among visible options and stays
     * -1 until a rebuild assigns it.
     */
    protected class OrderOption extends QuestionOption {
        private int n=-1;
        private TextView tv_order;
        private String qid;
        public int getN() {
            return n;
        }

        public void setN(int n) {
            this.n = n;
        }

        public OrderOption(Option option, ActionManage actionManage) {
            super(option, actionManage);
            rootView = (RelativeLayout) View.inflate(OrderBox.this.getContext(), R.layout.question_order, null);
            // Creating any option clears the shared skip flag, so a reload starts unskipped until
            // setAnswer restores a skipped answer.
            OrderBox.this.flag=false;
            tv_order = (TextView) rootView.findViewById(R.id.tv_order);
            tv_order.setText(option.getTitle());
            // Starts with number and answer equal to the option number; a rebuild overwrites both
            // with the position.
            OrderEntity orderEntity = new OrderEntity();
            orderEntity.setNo(option.getNo());
            orderEntity.setAnswer(option.getNo());
            orderEntity.setTitle(option.getTitle());
            orderEntityList1.add(orderEntity);
            tv_order.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    getOptionSize();
                    Log.e("orderBoxView","no="+no);
                    Log.e("orderBoxView","n="+n+",orderEntityList="+orderEntityList.size());
                    Log.e("orderBoxView","thisEx=");
                    Log.e("orderBoxView","n="+n+",orderEntityList1="+orderEntityList1.size());
                    // n is captured when the dialog opens, and the swap uses this position.
                    final int finalN = n;

                        new AlertDialog.Builder(examManage.getActivity()).setTitle("请选择进行交换的排序选项").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(mItems, 0, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.e("orderonclick","which="+(which+1));
                                Log.e("orderonclick","finalN="+finalN);

                                Log.e("orderonclick","1="+orderEntityList.get(which).toString());
                                Log.e("orderonclick","2="+orderEntityList.get(finalN-1).toString());
                                // Swap the displayed titles and the ordered entries of the two positions
                                TextView t1= (TextView) questionOptionList.get(finalN-1).getView().getChildAt(0);
                                TextView t2= (TextView) questionOptionList.get(which).getView().getChildAt(0);
                                t1.setText(orderEntityList.get(which).getTitle());
                                t2.setText(orderEntityList.get(finalN-1).getTitle());
                                // Swapping the entries is what changes getValue. After A at
                                // position 1 is swapped with C at position 2, the option at
                                // position 1 reads C's answer 2.
                                OrderEntity orderEntity1th =orderEntityList.get(which);
                                OrderEntity orderEntitythis =orderEntityList.get(finalN-1);
                                orderEntityList.set(which,orderEntitythis);
                                orderEntityList.set(finalN-1,orderEntity1th);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();

                }
            });
        }



        /**
         * All options report the one box-wide flag.
         */
        @Override
        protected boolean getIsSkip() {
            return OrderBox.this.flag;
        }

        /**
         * Hidden or unpositioned options report null. Otherwise the value is the answer of the
         * entity at this option's position, which is that item's position from the last rebuild,
         * so after the swap above position 1 yields 2 and position 2 yields 1.
         */
        @Override
        protected String getValue() {
            Log.e("orderBoxView","getVisibility="+ getView().getVisibility());
            Log.e("orderBoxView","n="+ n);
            Log.e("orderBoxView","orderEntityList="+ orderEntityList.size());
            return getView().getVisibility() == View.VISIBLE&&n>0&&orderEntityList.size() >n-1?orderEntityList.get(n-1).getAnswer():null;
        }

        @Override
        protected void setCheck() {

        }

        @Override
        protected String getTitle() {
            return option.getTitle();
        }
        /**
         * Restores the label to the option's own title, undoing any swapped text.
         */
        public void setTitle(){
            tv_order.setText(option.getTitle());
        }
        @Override
        protected String getQid() {
            return option.getQoId();
        }

        /**
         * A saved value equal to this option's number is shown as the label text, and a skipped
         * answer turns on the shared skip flag for the whole box.
         */
        @Override
        public void setAnswer(QuestionAnswer answer) {
               String optionNo = answer.getValue();
               if(optionNo!=null&&optionNo.equals(option.getNo())) {
                   tv_order.setText(optionNo);
               }
            if(answer!=null&&answer.isSkip()){
                OrderBox.this.flag=true;
            }
        }

        @Override
        protected String getTitno() {
            return null;
        }


    }


}
