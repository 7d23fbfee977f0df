/*
 * Provides the shared base for one answer control: it keeps the option data, its ActionManage and
 * a root view that subclasses build, and turns subclass getters into a QuestionAnswer. Values set
 * through setValue, setTitle and setQid override the getters when getAnswer builds the answer.
 */
package cn.com.dranomex.sva.question.view;

import android.util.Log;
import android.view.ViewGroup;

import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;

/**
 *	控件选项类,每个控件代表了所有平台的控件以及相应的操作方法
 */
public abstract class QuestionOption {
    /**
     * Assigned by subclasses, as PhotoOption inflates its layout; getView returns null until then.
     */
    protected ViewGroup rootView;
    protected Option option;
    protected ActionManage actionManage;

    protected int isVisible = 1; //是否显示
    protected int ifGone= 1; //是否隐藏

    /**
     * When non-null these override getValue, getTitle and getQid in getAnswer.
     */
    private String value; //答案
    private String title; //答案名称
    protected int	num;	//选中答案顺序第几
    private String qid;
    protected abstract String getTitle();
    protected abstract String getQid();
    protected abstract String getValue();
    protected abstract String getTitno();

    public void setValue(String _value){ this.value = _value;}
    public void setTitle(String _title){ this.title = _title;}
    public void setQid(String _qid){ this.qid = _qid;}

    public int getIsVisible() {return isVisible;}
    public void setIsVisible(int isvisible) {this.isVisible = isvisible;}



    public QuestionOption(Option option,ActionManage actionManage){
        this.option = option;
        this.actionManage = actionManage;
    }

    public int getIfGone() {return ifGone;}
    public void setIfGone(int igone) {this.ifGone = igone;}

    public int getNum() { return num;}
    public void setNum(int num) { this.num = num;  }

    /**
     * 执行控件动作
     * @return 是否跳转 true:跳转  false:阻塞
     */
    public boolean execAction(){
        // The decision comes from ActionManage, given this option's action.
        return actionManage.execAction(option.getAction());
    }

    /**
     * 执行控件跳转
     * @return 是否跳转 true:跳转  false:阻塞
     */
    public boolean execSkip(){
        return actionManage.execSkip(option.getSkip());
    }


    /**
     * 获得控件值
     */
    public QuestionAnswer getAnswer() {
        // No answer is produced when both the set value and getValue are null or empty; an empty
        // but non-null set value still overrides a non-empty getValue, so the answer's value
        // becomes "".
        if((getValue() == null || getValue().equals("")) && (this.value == null || this.value.equals("")) ){
            return null;
        }

        QuestionAnswer answer = new QuestionAnswer();
        answer.setIsSkip(getIsSkip());
        answer.setTitle(this.title == null ? getTitle() : this.title);
        answer.setValue(this.value == null ? getValue() : this.value);
        answer.setIsSkip(getIsSkip());
        answer.setQid(this.qid == null ? getQid() : this.qid);
        answer.setIsVisble(getIsVisible());

        // The title number always comes from the subclass, never from a setter.
        answer.setTitno(getTitno());

        Log.e("question_show_relate","title:" +title);
        Log.e("question_show_relate","value:" +value);
        Log.e("question_show_relate","qid:" +qid);
        Log.e("question_show_relate","answer:" +answer);

        return answer;
    }
    protected abstract boolean getIsSkip();
    /**
     * 控件赋值方法
     */
    public abstract void setAnswer(QuestionAnswer answer);

    /**
     * 控件特定答案逻辑
     */
    protected abstract void setCheck();

    /**
     * 获取控件视图
     */
    public ViewGroup getView() {
        return rootView;
    }

    /**
     * 控件检查用户数据是否填写
     * @throws QuestionException
     */
    public void checkAnswer() throws QuestionException{
    };

    public void overAnswer(String answer, String dis){ }

}
