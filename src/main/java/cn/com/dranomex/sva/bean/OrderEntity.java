/*
 * Holds one ranked option: its number, its title and, in answer, the rank as text, for example "2"
 * for the option put second.
 */
package cn.com.dranomex.sva.bean;

/**
 * One option of an ordering question and the rank given to it.
 */
public class OrderEntity {
    private String no;
    private String answer;
    private String title;

    public void setNo(String no) {
        this.no = no;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
